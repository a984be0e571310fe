/*
 * Lists the history records of one entity named by a tag string in the arguments. onCreate parses
 * the tag; createAdapter, called from the base onCreateView, loads the entity from DataStore,
 * takes its history list and redraws the whole list on any change to the entity. Pull-to-refresh
 * is turned off. The loaded object must implement IHaveHistory, or the cast throws
 * ClassCastException.
 */
package com.velrora.ranzhi.fragments;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.velrora.ranzhi.models.DataStore;
import com.velrora.ranzhi.models.Entity;
import com.velrora.ranzhi.models.History;
import com.velrora.ranzhi.models.IHaveHistory;
import com.velrora.ranzhi.views.adapters.HistoryListRecyclerViewAdapter;

import io.realm.RealmChangeListener;
import io.realm.RealmList;
import io.realm.RealmObject;

public class EntityHistoryFragment extends CommonListFragment {

    private static final String ARG_ENTITY_TAG = "ARG_ENTITY_TAG";

    private RealmObject entity;
    private RealmList<History> dataset;

    private Entity entityTag;
    private RealmChangeListener entityChangeListener;

    @Override
    protected boolean useSwipeRefreshLayout() {
        // No pull gesture here; the list follows local changes to the entity only.
        return false;
    }

    public static EntityHistoryFragment newInstance(Entity entityTag) {
        EntityHistoryFragment fragment = new EntityHistoryFragment();
        Bundle args = new Bundle();
        // onCreate reads this string back with Entity.from, so the tag must round-trip through
        // toString.
        args.putString(ARG_ENTITY_TAG, entityTag.toString());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            entityTag = Entity.from(getArguments().getString(ARG_ENTITY_TAG));
        }
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        // Runs from onCreateView after onCreate, so entityTag is already parsed.
        // A recreated view drops the listener of the earlier one.
        if (entityChangeListener != null) entity.removeChangeListener(entityChangeListener);
        // The entity is fetched again on each view creation, so the listener below watches the
        // current object.
        entity = DataStore.get(entityTag);

        dataset = ((IHaveHistory)entity).getHistories();
        HistoryListRecyclerViewAdapter adapter = new HistoryListRecyclerViewAdapter(getActivity(), dataset);
        // Redraws every row, since the entity listener does not say which history item changed.
        entityChangeListener = () -> adapter.notifyDataSetChanged();
        entity.addChangeListener(entityChangeListener);

        return adapter;
    }

    @Override
    public void onDetach() {
        if (entityChangeListener != null) {
            // Removes the listener from the object last loaded in createAdapter.
            entity.removeChangeListener(entityChangeListener);
        }
        super.onDetach();
    }
}
