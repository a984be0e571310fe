/*
 * Base fragment for list screens: onCreateView inflates a layout whose root is the
 * SwipeRefreshLayout, fills its vertical RecyclerView with an optional divider and the adapter a
 * subclass returns from createAdapter, and wires the pull gesture to refreshFromRemote. onCreate
 * must run first, because it fetches the application's event bus that refreshFromRemote posts to.
 * Subclasses tune the screen through hooks: useSwipeRefreshLayout, getItemDivider,
 * getRefreshSyncTaskType and createRefreshSyncTask. The refresh task is built on the first request
 * and reused for every later one.
 */
package com.velrora.ranzhi.fragments;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velrora.ranzhi.App;
import com.velrora.ranzhi.R;
import com.velrora.ranzhi.events.SyncRequestEvent;
import com.velrora.ranzhi.network.SyncRequestTask;
import com.velrora.ranzhi.views.widgets.DividerItemDecoration;

import org.greenrobot.eventbus.EventBus;

public abstract class CommonListFragment extends Fragment {

    private static final int COLUMN_COUNT = 1;

    private EventBus bus;

    private RecyclerView.Adapter adapter;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Built on the first refresh and kept for the fragment's lifetime, so every refresh posts this
     * same task object.
     */
    private SyncRequestTask syncRequestTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Get the application's event bus
        bus = ((App) getActivity().getApplicationContext()).getBus();
    }

    /**
     * Hook: returning false disables the layout, so no pull gesture can start a refresh.
     */
    protected boolean useSwipeRefreshLayout() {
        return true;
    }

    /**
     * Hook: returning null makes onCreateView add no divider.
     */
    protected RecyclerView.ItemDecoration getItemDivider(Context context)
    {
        return new DividerItemDecoration(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_common_list, container, false);

        // Set the adapter
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.list);
        Context context = view.getContext();
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        RecyclerView.ItemDecoration divider = getItemDivider(context);
        if (divider != null) {
            recyclerView.addItemDecoration(divider);
        }

        adapter = createAdapter();
        recyclerView.setAdapter(adapter);

        // The layout root must itself be the SwipeRefreshLayout, or this cast throws
        // ClassCastException.
        swipeRefreshLayout = (SwipeRefreshLayout) view;
        if (useSwipeRefreshLayout()) {
            swipeRefreshLayout.setColorSchemeResources(
                    R.color.primary, R.color.accent, R.color.green_500, R.color.pink_500);
            swipeRefreshLayout.setOnRefreshListener(this::refreshFromRemote);
        }
        else {
            swipeRefreshLayout.setEnabled(false);
        }

        return view;
    }


    /**
     * Called once per onCreateView; the result is kept in the adapter field and returned by
     * getAdapter.
     */
    protected abstract RecyclerView.Adapter createAdapter();


    protected int getRefreshSyncTaskType()
    {
        return SyncRequestTask.TYPE_SYNC;
    }

    /**
     * The default callback ignores the boolean result and only stops the spinner, so it needs
     * onCreateView to have set swipeRefreshLayout.
     */
    protected SyncRequestTask createRefreshSyncTask() {
        return new SyncRequestTask(
                getRefreshSyncTaskType(),
                (Boolean _result) -> swipeRefreshLayout.setRefreshing(false));
    }

    public void refreshFromRemote() {

        // Because the task is cached, overrides of createRefreshSyncTask and
        // getRefreshSyncTaskType take effect only on the first refresh.
        if (syncRequestTask == null) {
            syncRequestTask = createRefreshSyncTask();
        }

        // send one sync request event anyway
        bus.post(new SyncRequestEvent(syncRequestTask));
    }

    public EventBus getBus() {
        return bus;
    }

    public RecyclerView.Adapter getAdapter() {
        return adapter;
    }

    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return swipeRefreshLayout;
    }
}
