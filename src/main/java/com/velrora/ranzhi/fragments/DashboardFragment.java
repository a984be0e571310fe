/*
 * Dashboard screen built on the shared list base, with no divider, a background color, 16 dp of
 * top padding and an adapter made from the current user's dashboard config. The adapter rebuilds
 * its binders whenever Realm reports a change to the database and again when a pull-to-refresh
 * sync finishes, before the spinner stops. The Realm listener is registered in createAdapter and
 * removed in onDetach.
 */
package com.velrora.ranzhi.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velrora.ranzhi.App;
import com.velrora.ranzhi.R;
import com.velrora.ranzhi.models.DataStore;
import com.velrora.ranzhi.models.User;
import com.velrora.ranzhi.network.SyncRequestTask;
import com.velrora.ranzhi.utils.Helper;
import com.velrora.ranzhi.views.widgets.DashboardRecyclerViewAdapter;

import io.realm.RealmChangeListener;

public class DashboardFragment extends CommonListFragment {

    /**
     * Holds the same adapter the base class stores, typed concretely so notifyChangeBinderList can
     * be called on it.
     */
    private DashboardRecyclerViewAdapter adapter;

    private RealmChangeListener entityChangeListener;

    public static DashboardFragment newInstance() {
        return new DashboardFragment();
    }

    @Override
    protected RecyclerView.ItemDecoration getItemDivider(Context context) {
        // Null tells the base class to add no divider.
        return null;
    }

    @Override
    protected SyncRequestTask createRefreshSyncTask() {
        return new SyncRequestTask(
                getRefreshSyncTaskType(),
                (Boolean _result) -> {
                    // Rebuild the binders first, so the list shows synced data when the spinner
                    // disappears.
                    adapter.notifyChangeBinderList();
                    getSwipeRefreshLayout().setRefreshing(false);
                });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        if (view != null) {
            view.setBackgroundColor(getActivity().getResources().getColor(R.color.background));
            view.setPadding(0, Helper.convertDpToPx(view.getContext(), 16), 0, 0);
        }
        return view;
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {

        // getUser must return a user here, because its dashboard config is read on the next line.
        User user = ((App)getActivity().getApplication()).getUser();

        adapter = new DashboardRecyclerViewAdapter(getActivity(), user.getDashboardConfig());
        // If DataStore.getRealm yields null, the NullPointerException is swallowed and the adapter
        // is returned with no change listener.
        try {
            // A recreated view drops the listener of the earlier one.
            if (entityChangeListener != null) DataStore.getRealm().removeChangeListener(entityChangeListener);
            entityChangeListener = adapter::notifyChangeBinderList;
            DataStore.getRealm().addChangeListener(entityChangeListener);
        } catch (NullPointerException e) {
            ;
        }

        return adapter;
    }

    @Override
    public void onDetach() {
        // The field is cleared after removal, so a later createAdapter does not try to remove the
        // same listener again.
        if (entityChangeListener != null) {
            DataStore.getRealm().removeChangeListener(entityChangeListener);
            entityChangeListener = null;
        }
        super.onDetach();
    }
}
