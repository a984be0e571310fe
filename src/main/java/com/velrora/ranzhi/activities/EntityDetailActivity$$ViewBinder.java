/*
 * Binds view references for EntityDetailActivity: bind looks up each required view by its resource
 * id in the given source and casts it into the matching activity field, and unbind sets the same
 * eleven fields back to null. Both methods must cover the same fields, so a field added to one
 * needs the same entry in the other.
 */
package com.velrora.ranzhi.activities;

import android.view.View;

import butterknife.ButterKnife;

import com.velrora.ranzhi.R;

public class EntityDetailActivity$$ViewBinder<T extends EntityDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup uses findRequiredView, so a layout missing any of these ids fails at bind time
   * with the quoted field name in the message rather than leaving a null field; castView converts
   * the found view to the field's declared type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.fab, "field 'fab'");
    target.fab = finder.castView(view, R.id.fab, "field 'fab'");
    view = finder.findRequiredView(source, R.id.toolbar_layout, "field 'toolbarLayout'");
    target.toolbarLayout = finder.castView(view, R.id.toolbar_layout, "field 'toolbarLayout'");
    view = finder.findRequiredView(source, R.id.app_bar, "field 'appBar'");
    target.appBar = finder.castView(view, R.id.app_bar, "field 'appBar'");
    view = finder.findRequiredView(source, R.id.tabs_nav_view_pager, "field 'pager'");
    target.pager = finder.castView(view, R.id.tabs_nav_view_pager, "field 'pager'");
    view = finder.findRequiredView(source, R.id.tabs_nav, "field 'tabs'");
    target.tabs = finder.castView(view, R.id.tabs_nav, "field 'tabs'");
    view = finder.findRequiredView(source, R.id.text_head_title, "field 'headTitle'");
    target.headTitle = finder.castView(view, R.id.text_head_title, "field 'headTitle'");
    view = finder.findRequiredView(source, R.id.text_subtitle, "field 'subTitle'");
    target.subTitle = finder.castView(view, R.id.text_subtitle, "field 'subTitle'");
    view = finder.findRequiredView(source, R.id.text_icon, "field 'textIcon'");
    target.textIcon = finder.castView(view, R.id.text_icon, "field 'textIcon'");
    view = finder.findRequiredView(source, R.id.icon, "field 'backIcon'");
    target.backIcon = finder.castView(view, R.id.icon, "field 'backIcon'");
    view = finder.findRequiredView(source, R.id.swipe_refresh, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = finder.castView(view, R.id.swipe_refresh, "field 'swipeRefreshLayout'");
  }

  /**
   * Dropping the references lets the views be released once the activity is torn down; the views
   * themselves are not touched.
   */
  @Override public void unbind(final T target) {
    target.toolbar = null;
    target.fab = null;
    target.toolbarLayout = null;
    target.appBar = null;
    target.pager = null;
    target.tabs = null;
    target.headTitle = null;
    target.subTitle = null;
    target.textIcon = null;
    target.backIcon = null;
    target.swipeRefreshLayout = null;
  }
}
