/*
 * Drives a RecyclerView in which each row comes from a binder that supplies the layout and fills
 * the holder. Subclasses add binders in initBinderList, which first runs lazily from
 * getBinderList. That way the rows are built only after subclass constructors have stored their
 * data.
 */
package com.velrora.ranzhi.views.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velrora.ranzhi.App;
import com.velrora.ranzhi.views.widgets.CommonRecyclerViewHolder;
import com.velrora.ranzhi.views.widgets.ICommonRecyclerViewBinder;

import java.util.ArrayList;
import java.util.List;

public class CommonListFragmentRecyclerViewAdapter extends RecyclerView.Adapter<CommonRecyclerViewHolder> {

    private Context context;
    private List<ICommonRecyclerViewBinder> binderList = null;

    public CommonListFragmentRecyclerViewAdapter(Context context) {
        this.context = context;
    }

    public CommonListFragmentRecyclerViewAdapter(Context context, List<ICommonRecyclerViewBinder> binderList) {
        this.context = context;
        this.binderList = binderList;
    }

    protected Context getContext() {
        return context;
    }

    /**
     * The base initBinderList adds no binders, so without an override the list stays empty and no
     * rows show.
     */
    protected List<ICommonRecyclerViewBinder> getBinderList() {
        if (binderList == null) {
            binderList = new ArrayList<>();
            initBinderList(binderList);
        }
        return binderList;
    }

    protected App getApp() {
        return (App) getContext().getApplicationContext();
    }

    protected Activity getActivity() {
        return (Activity) getContext();
    }

    @Override
    public CommonRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ICommonRecyclerViewBinder binder = getBinderList().get(viewType);
        View view = LayoutInflater.from(parent.getContext()).inflate(binder.getLayoutResId(), parent, false);
        return new CommonRecyclerViewHolder(view, binder);
    }

    protected void initBinderList(List<ICommonRecyclerViewBinder> binderList) {
        this.binderList = binderList;
    }

    /**
     * Refills the same list from the current data and redraws all rows. getBinderList must have
     * run before this, since binderList is read directly.
     */
    public void notifyChangeBinderList(){
        binderList.clear();
        initBinderList(binderList);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(CommonRecyclerViewHolder holder, int position) {
        ICommonRecyclerViewBinder binder = getBinderList().get(position);
        binder.bind(holder, position);
    }

    @Override
    public int getItemCount() {
        return getBinderList().size();
    }

    /**
     * Each position is its own view type, so onCreateViewHolder picks the binder by viewType and
     * inflates that binder's layout. A holder is reused only for the same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

}
