/*
 * Looks up the message banner and list view of an inflated form screen by id and stores them in
 * the activity's fields, so they are set before the activity uses them. Unbinding clears both
 * fields again.
 */
package com.velrora.ranzhi.activities;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.velrora.ranzhi.R;

public class BaseFormActivity$$ViewBinder<T extends BaseFormActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A required lookup fails with the quoted field name if the layout lacks this id, rather than
    // leaving the field null.
    view = finder.findRequiredView(source, R.id.messager, "field 'messagerView'");
    target.messagerView = finder.castView(view, R.id.messager, "field 'messagerView'");
    view = finder.findRequiredView(source, R.id.listview, "field 'listView'");
    target.listView = finder.castView(view, R.id.listview, "field 'listView'");
  }

  @Override public void unbind(T target) {
    target.messagerView = null;
    target.listView = null;
  }
}
