/*
 * Lists the results of a query chosen by a tag. newInstance stores the query type's tag under a
 * fixed argument key, onCreate turns it back into an IQueryType through EntityType.getQueryType,
 * and createAdapter runs the query for the current user and builds an adapter for the query's
 * entity type. Changes to the live results redraw the list, and onDetach removes that listener.
 * Pull-to-refresh keeps the base default.
 */
package com.velrora.ranzhi.fragments;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.velrora.ranzhi.App;
import com.velrora.ranzhi.models.DataStore;
import com.velrora.ranzhi.models.EntityType;
import com.velrora.ranzhi.models.IQueryType;
import com.velrora.ranzhi.models.User;
import com.velrora.ranzhi.views.adapters.EntityListRecyclerViewAdapter;

import io.realm.RealmChangeListener;
import io.realm.RealmObject;
import io.realm.RealmResults;

public class EntityListFragment extends CommonListFragment {

    /**
     * Replaced on each view creation; the listener always sits on the latest results.
     */
    private RealmResults<RealmObject> dataset;

    private IQueryType queryType;
    private RealmChangeListener entityChangeListener;

    public static EntityListFragment newInstance(IQueryType queryType) {
        EntityListFragment fragment = new EntityListFragment();
        Bundle args = new Bundle();
        // Same key that onCreate reads; both sides must match.
        args.putString("com.velrora.ranzhi.PageTab", queryType.getTag());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments, queryType stays null and createAdapter runs with it.
            queryType = EntityType.getQueryType(getArguments().getString("com.velrora.ranzhi.PageTab"));
        }
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        User user = ((App)getActivity().getApplication()).getUser();

        // The query runs when the view is created, not in onCreate. The RealmResults it returns
        // stay live and are watched below.
        // A recreated view drops the listener of the earlier one.
        if (entityChangeListener != null) dataset.removeChangeListener(entityChangeListener);
        dataset = DataStore.query(queryType, user);
        EntityListRecyclerViewAdapter adapter = EntityListRecyclerViewAdapter.newInstance(
                getActivity(), queryType.getEntityType(), dataset);
        // Any change to the results redraws every row, since no item range is passed on.
        entityChangeListener = () -> {
            adapter.notifyDataSetChanged();
        };
        dataset.addChangeListener(entityChangeListener);

        return adapter;
    }

    @Override
    public void onDetach() {
        if (entityChangeListener != null) {
            // Detaches from the results of the most recent query only.
            dataset.removeChangeListener(entityChangeListener);
        }
        super.onDetach();
    }
}
