/*
 * Shows a change history with one row per History record, using the attribute row layout. Each
 * bind creates a fresh HTML binder from the record and lets it fill the holder, so no binder is
 * kept between binds.
 */
package com.velrora.ranzhi.views.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velrora.ranzhi.R;
import com.velrora.ranzhi.models.ActionType;
import com.velrora.ranzhi.models.History;
import com.velrora.ranzhi.utils.DateFormatType;
import com.velrora.ranzhi.utils.DateHelper;
import com.velrora.ranzhi.utils.StringHelper;
import com.velrora.ranzhi.views.widgets.AttributeRecyclerViewBinder;
import com.velrora.ranzhi.views.widgets.CommonRecyclerViewHolder;
import com.velrora.ranzhi.views.widgets.HtmlAttributeRecyclerViewBinder;

import io.realm.RealmList;

import java.util.AbstractList;

public class HistoryListRecyclerViewAdapter extends RecyclerView.Adapter<CommonRecyclerViewHolder> {

    private final AbstractList<History> histories;
    private final Context context;

    /**
     * The RealmList is kept as the adapter's list, and the size and positions come straight from
     * it.
     */
    public HistoryListRecyclerViewAdapter(Context context, RealmList<History> dataset) {
        histories = dataset;
        this.context = context;
    }

    @Override
    public CommonRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_attribute_view_item, parent, false);
        // The holder is built without a binder, because onBindViewHolder supplies one for each
        // row.
        return new CommonRecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final CommonRecyclerViewHolder holder, final int position) {
        final History history = histories.get(position);
        final ActionType actionType = history.getActionType();
        // Only these three entities are unescaped, e.g. "&lt;b&gt;" becomes "<b>". The HTML binder
        // then renders it as markup instead of literal text.
        String historyContent = history.getHistory()
                .replace("&lt;", "<")
                .replace("&gt;", ">")
                .replace("&quot;", "\"");

        // The row body joins the comment and the unescaped history text with an HTML line break,
        // so they render on separate lines. The icon comes from the record's action type.
        AttributeRecyclerViewBinder<String> binder = new
                HtmlAttributeRecyclerViewBinder(
                history.getFriendlyTitle() ,
                history.getComment() + "<br/>" + historyContent,
                StringHelper.formatIcon(actionType.getIcon()));
        // The record's date, formatted as date and time, is shown as the title info.
        binder.setTitleInfo(DateHelper.formatDate(history.getDate(), DateFormatType.DateTime));
        binder.bind(holder, position);
    }

    @Override
    public int getItemCount() {
        return histories.size();
    }

}
