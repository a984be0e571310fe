/*
 * Gives a list row its layout id and fills that layout's views.
 */
package com.velrora.ranzhi.views.widgets;

/**
 * 定义每条记录的绑定
 */
public interface ICommonRecyclerViewBinder {
    int getLayoutResId();

    void bind(CommonRecyclerViewHolder viewHolder, int position);
}
