/*
 * A RecyclerView view holder that finds child views of its item by id and keeps them in a
 * SparseArray, so findViewById runs once per id per holder. Most helpers pass through get and
 * display(int, int). The boolean display variants map false to INVISIBLE, and the toggle variants
 * map false to GONE. The text helpers also set the text, but only when it is non-null. The holder
 * can carry the binder that filled it, and the static get(View) reuses a holder kept in a view's
 * tag.
 */
package com.velrora.ranzhi.views.widgets;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

public class CommonRecyclerViewHolder extends RecyclerView.ViewHolder {


    public final View parentView;
    /**
     * Cache keyed by view id and filled lazily by get. An id that is not found is stored as null,
     * which reads as a miss, so it is searched again on every call.
     */
    public final SparseArray<View> views;


    private ICommonRecyclerViewBinder binder;


    public CommonRecyclerViewHolder(View itemView) {
        super(itemView);

        this.parentView = itemView;
        this.views = new SparseArray<>();
    }

    public CommonRecyclerViewHolder(View itemView, ICommonRecyclerViewBinder binder) {
        this(itemView);
        this.binder =  binder;
    }

    public ICommonRecyclerViewBinder getBinder()
    {
        return this.binder;
    }
    public void setBinder(ICommonRecyclerViewBinder binder)
    {
        this.binder = binder;
    }

    /**
     * Unchecked cast: the caller's target type decides T, so a wrong type fails with
     * ClassCastException at the call site. An id that is absent from the item yields null.
     */
    public <T extends View> T get(int viewId)
    {
        View view = views.get(viewId);

        if(view==null)
        {
            view = parentView.findViewById(viewId);
            views.put(viewId, view);
        }


        return (T)view;
    }

    public <T extends View> T display(int viewId, boolean visible)
    {
        return display(viewId, visible ? View.VISIBLE : View.INVISIBLE);
    }

    public <T extends View> T toggle(int viewId, boolean visible)
    {
        return display(viewId, visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The id must exist in the item view; otherwise get returns null and setVisibility throws
     * NullPointerException.
     */
    public <T extends View> T display(int viewId, int visibility)
    {
        T view = get(viewId);
        view.setVisibility(visibility);

        return view;
    }

    public  <T extends View> T show(int viewId) {

        return display(viewId, View.VISIBLE);
    }

    public  <T extends View> T hide(int viewId) {
        return display(viewId, View.INVISIBLE);
    }

    public  <T extends View> T remove(int viewId) {
        return display(viewId, View.GONE);
    }

    public TextView getTextView(int viewId)
    {
        return get(viewId);
    }

    public TextView displayTextView(int viewId, boolean visible)
    {
        return displayTextView(viewId, visible ? View.VISIBLE : View.INVISIBLE);
    }
    /**
     * Goes through the generic display, the same path as toggle, with false mapped to GONE.
     */
    public TextView toggleTextView(int viewId, boolean visible)
    {
        return display(viewId, visible ? View.VISIBLE : View.GONE);
    }

    public TextView displayTextView(int viewId, int visibility)
    {
        return display(viewId, visibility);
    }

    /**
     * Null content hides the view with INVISIBLE but keeps its previous text. A recycled holder
     * can therefore still hold text from an earlier bind.
     */
    public TextView displayTextInTextView(int viewId, String content)
    {
        TextView textView = displayTextView(viewId, content!=null);
        if(content!=null)
            textView.setText(content);

        return textView;
    }

    public TextView displayTextInTextView(int viewId, String content, int color)
    {
        TextView textView = displayTextView(viewId, content!=null);
        if(content!=null)
            textView.setText(content);

        // A colour of 0 leaves the current text colour unchanged.
        if (color != 0) {
            textView.setTextColor(color);
        }

        return textView;
    }

    public TextView toggleTextInTextView(int viewId, String content)
    {
        TextView textView = toggleTextView(viewId, content!=null);
        if(content!=null)
            textView.setText(content);

        return textView;
    }

    public TextView toggleTextInTextView(int viewId, String content, int color)
    {
        TextView textView = toggleTextView(viewId, content!=null);
        if(content!=null)
            textView.setText(content);
        // Unlike the display variant, the colour is applied even when it is 0, and an ARGB value
        // of 0 is fully transparent.
        textView.setTextColor(color);
        return textView;
    }

    public TextView showTextView(int viewId)
    {
        return displayTextView(viewId, View.VISIBLE);
    }

    public TextView hideTextView(int viewId)
    {
        return displayTextView(viewId, View.INVISIBLE);
    }

    public TextView removeTextView(int viewId)
    {
        return displayTextView(viewId, View.GONE);
    }


    /**
     * Reuses the holder stored in the view's tag, or creates one and stores it there. The tag must
     * hold nothing else, or the cast throws ClassCastException.
     */
    public static CommonRecyclerViewHolder get(View convertView) {
        CommonRecyclerViewHolder viewHolder = (CommonRecyclerViewHolder) convertView.getTag();
        if (viewHolder == null) {
            viewHolder = new CommonRecyclerViewHolder(convertView);
            convertView.setTag(viewHolder);
        }
        return viewHolder;
    }
}
