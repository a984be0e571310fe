/*
 * Shows one stored entity in a collapsing-header screen with tabs, a floating action button and
 * action items in the options menu. onCreate reads an entity key from the launching intent, loads
 * the record from DataStore, builds the tab pager, fills the header and subscribes to record
 * changes so the header and actions redraw when data changes; it also posts a detail sync request,
 * again on each pull-to-refresh. setActionsIcons turns the entity's permitted actions into one
 * primary button plus menu items, and handleAction runs a chosen action, confirming first when
 * required.
 */
package com.velrora.ranzhi.activities;

import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.joanzapata.iconify.IconDrawable;
import com.orhanobut.logger.Logger;
import com.velrora.ranzhi.R;
import com.velrora.ranzhi.events.SyncRequestEvent;
import com.velrora.ranzhi.models.ActionType;
import com.velrora.ranzhi.models.DataStore;
import com.velrora.ranzhi.models.Entity;
import com.velrora.ranzhi.models.IHaveActions;
import com.velrora.ranzhi.models.User;
import com.velrora.ranzhi.network.SyncRequestTask;
import com.velrora.ranzhi.network.form.EntityAction;
import com.velrora.ranzhi.network.form.WebActionHandler;
import com.velrora.ranzhi.utils.Helper;
import com.velrora.ranzhi.views.adapters.EntityDetailFragmentPagerAdapter;
import com.velrora.ranzhi.views.widgets.AppBarStateChangeListener;
import com.velrora.ranzhi.views.widgets.EntityDetailHeaderViewData;

import io.realm.RealmChangeListener;
import io.realm.RealmObject;

import java.util.List;

public class EntityDetailActivity extends BaseAppActivity {
    public static final String ARG_ENTITY = "ARG_ENTITY";

    private EntityDetailFragmentPagerAdapter adapter;
    /**
     * Set once setActionsIcons has run against a real menu; onCreateOptionsMenu checks it so
     * actions are not built a second time when the header already built them.
     */
    private Boolean isActionIconMenuSetted = false;
    private RealmObject entity;
    private Entity entityTag;
    private RealmChangeListener entityChangeListener;
    private Menu menu;
    /**
     * Created on the first refresh and reused for every later one, so all refreshes share the same
     * callback and bundle.
     */
    private SyncRequestTask syncTask;

    @Bind(R.id.toolbar)
    Toolbar toolbar;

    @Bind(R.id.fab)
    FloatingActionButton fab;

    @Bind(R.id.toolbar_layout)
    CollapsingToolbarLayout toolbarLayout;

    @Bind(R.id.app_bar)
    AppBarLayout appBar;

    @Bind(R.id.tabs_nav_view_pager)
    ViewPager pager;

    @Bind(R.id.tabs_nav)
    TabLayout tabs;

    @Bind(R.id.text_head_title)
    TextView headTitle;

    @Bind(R.id.text_subtitle)
    TextView subTitle;

    @Bind(R.id.text_icon)
    TextView textIcon;

    @Bind(R.id.icon)
    TextView backIcon;

    @Bind(R.id.swipe_refresh)
    SwipeRefreshLayout swipeRefreshLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_entity_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Pull-to-refresh is enabled only while the app bar is fully expanded, so a downward drag
        // on a collapsed or partly collapsed bar does not start a refresh.
        appBar.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override public void onStateChanged(AppBarLayout appBarLayout, State state) {
                swipeRefreshLayout.setEnabled(state == State.EXPANDED);
            }
        });

        final Intent intent = getIntent();
        if(intent != null) {
            // The extra holds a string form of the entity key; Entity.from parses it into type and
            // id, and DataStore.get loads the matching record, while entity stays null when there
            // is no intent.
            entityTag = Entity.from(intent.getStringExtra(ARG_ENTITY));
            entity = DataStore.get(entityTag);
        }

        // Without a record nothing else can be set up, so the screen shows an alert and closes
        // when it is dismissed; the return skips the pager, header, listener and sync setup.
        if(entity == null) {
            displayAlert(getString(R.string.message_fail_title), getString(R.string.message_cannot_find_the_content), (dialog, which) -> {
                dialog.cancel();
                finish();
            });
            return;
        }

        // For an entity with id 42 the title is the type's text followed by " #42".
        toolbarLayout.setTitle(Helper.getEnumText(this, entityTag.getEntityType()) + " #" + entityTag.getId());

        setupTabsAndPager();

        displayHeader();

        // Each change to the stored record redraws the header, which in turn rebuilds the action
        // items; onDestroy removes this listener.
        entityChangeListener = () -> displayHeader();
        entity.addChangeListener(entityChangeListener);

        refreshFromRemote();

        swipeRefreshLayout.setColorSchemeResources(R.color.primary, R.color.accent, R.color.green_500, R.color.pink_500);
        swipeRefreshLayout.setOnRefreshListener(() -> refreshFromRemote());

        Logger.v("Entity detail: %s", entity);
    }

    /**
     * The task's callback stops the swipe spinner; the bundle carries the entity key under
     * "entity" so the task knows which record to sync.
     */
    public void refreshFromRemote() {
        if(syncTask == null) {
            syncTask = new SyncRequestTask(SyncRequestTask.TYPE_DETAIL, o -> swipeRefreshLayout.setRefreshing(false));
            Bundle syncTaskBundle = new Bundle();
            syncTaskBundle.putString("entity", entityTag.toString());
            syncTask.setBundle(syncTaskBundle);
        }
        getBus().post(new SyncRequestEvent(syncTask));
    }

    /**
     * EntityDetailHeaderViewData.create may return null, in which case the header and actions are
     * left as they were.
     */
    final void displayHeader() {
        final EntityDetailHeaderViewData model = EntityDetailHeaderViewData.create(this, entity);

        if(model != null){
            headTitle.setText(model.title);
            subTitle.setVisibility(model.subtitle == null ? View.GONE : View.VISIBLE);
            subTitle.setText(model.subtitle);

            textIcon.setText(model.iconText);
            textIcon.setTextColor(model.iconTextColor);

            if(model.icon != null) {
                backIcon.setText(model.icon);
                backIcon.setTextColor(model.iconColor);
            }

            setActionsIcons();
        }
    }

    @Override
    protected void onDestroy() {
        // The listener is only set after the record was found, so a non-null listener means entity
        // is non-null here.
        if(entityChangeListener != null ){
            entity.removeChangeListener(entityChangeListener);
        }

        super.onDestroy();
    }

    private void setupTabsAndPager() {
        final FragmentManager fragmentManager = getFragmentManager();
        adapter = new EntityDetailFragmentPagerAdapter(fragmentManager,this, entity);
        pager.setAdapter(adapter);
        pager.setCurrentItem(0);
        tabs.setupWithViewPager(pager);
        // Up to four tabs share the width in fixed mode; with five or more the tab row scrolls.
        tabs.setTabMode(adapter.getCount() <= 4 ? TabLayout.MODE_FIXED : TabLayout.MODE_SCROLLABLE);
    }

    protected void handleAction(final EntityAction action, final boolean checkConfirm) {
        // With confirmation requested and required, a dialog is shown and its positive button
        // calls this method again with checkConfirm false, which goes straight to execution.
        if(checkConfirm && action.isConfirm()) {
            displayConfirm(getString(R.string.text_confirm_continue),
                    getString(R.string.text_format_action_confirm, action.getDisplayName(EntityDetailActivity.this)),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            handleAction(action, false);
                        }
                    });
        }

        else {
            // The progress bar stays up until the handler's callback runs; a failed result shows
            // the friendly message, and a successful delete closes the screen.
            showProgressbar();
            WebActionHandler.handle(action, result -> {
                if (!result.getResult()) {
                    displayAlert(getString(R.string.message_action_failed), result.getFriendlyMessage(action.getContext()));
                } else {
                    if (action.getActionType() == ActionType.delete) {
                        finish();
                    }
                }
                // A result code of 12 leaves the progress bar visible and the button disabled.
                if (result.getCode() != 12) { hideProgressbar(); fab.setEnabled(true); }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch(requestCode) {
            // Only the form request is handled, by hiding the progress bar and enabling the button.
            case BaseFormActivity.FORM_REQUEST_CODE:
                hideProgressbar();
                fab.setEnabled(true);
                break;
        }
    }

    protected void handleAction(final EntityAction action) {
        handleAction(action, true);

    }

    protected void setActionsIcons() {
        if(menu != null) {
            List<EntityAction> actions = null;
            if (entity != null && entity instanceof IHaveActions) {
                final User user = getApp().getUser();
                final IHaveActions actionEntity = (IHaveActions) entity;
                actions = actionEntity.getActions(this, user);
                // Edit, comment and delete are appended after the entity's own actions in that
                // order, each only when the user is allowed; delete is marked to require
                // confirmation.
                if (actionEntity.isEditable(user)) {
                    actions.add(new EntityAction(ActionType.edit, entity, this));
                }
                if (actionEntity.isCommentable(user)) {
                    actions.add(new EntityAction(ActionType.comment, entity, this));
                }
                if (actionEntity.isDeletable(user)) {
                    actions.add(new EntityAction(ActionType.delete, entity, this).setConfirm());
                }
            }

            EntityAction primaryAction = null;

            // The button and the menu group are reset before rebuilding, so each call replaces the
            // previous actions instead of adding to them.
            fab.setVisibility(View.GONE);
            fab.setEnabled(false);

            menu.removeGroup(R.id.menu_entity_actions_group);

            if (actions != null && actions.size() > 0) {
                int id = 1;
                for (final EntityAction action : actions) {
                    // Only the first primary action goes to the button; any later primary actions
                    // are listed in the menu like the rest.
                    if (action.isPrimary() && primaryAction == null) {
                        primaryAction = action;
                    } else {
                        // Menu item ids start at 1 and their order is id + 1; ids 1 to 3 give 2 to
                        // 4, below 5, so they show on the bar if room allows, while id 4 and later
                        // give 5 or more and get only the collapse flag.
                        menu.add(R.id.menu_entity_actions_group, id, id + 1, action.getDisplayName(EntityDetailActivity.this))
                                .setOnMenuItemClickListener(item -> {
                                    handleAction(action);
                                    return true;
                                })
                                .setIcon(new IconDrawable(EntityDetailActivity.this, action.getIcon()) {{
                                    color(Color.WHITE);
                                    actionBarSize();
                                }})
                                .setShowAsAction(id + 1 < 5 ? MenuItem.SHOW_AS_ACTION_IF_ROOM : MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
                        id++;
                    }
                }

                if (primaryAction != null) {
                    fab.setVisibility(View.VISIBLE);
                    fab.setBackgroundTintList(ColorStateList.valueOf(primaryAction.getAccent().primary().getColor()));
                    fab.setImageDrawable(new IconDrawable(EntityDetailActivity.this, primaryAction.getIcon()) {{
                        color(Color.WHITE);
                        actionBarSize();
                    }});
                    fab.setEnabled(true);
                    // The action is kept in the tag and the click listener reads it from there, so
                    // the listener set on the first build still runs the latest primary action
                    // after rebuilds.
                    fab.setTag(primaryAction);
                    if (!fab.hasOnClickListeners()) {
                        fab.setOnClickListener(v -> {
                            // Disabling the button blocks repeated taps. It is enabled again when
                            // the action completes or the action icons are rebuilt.
                            v.setEnabled(false);
                            handleAction((EntityAction) v.getTag());
                        });
                    }
                }

            }

            isActionIconMenuSetted = true;
        }
    }

    @Override public boolean onCreateOptionsMenu(final Menu menu) {
        super.onCreateOptionsMenu(menu);

        this.menu = menu;

        setTitle(Helper.getEnumText(this, entityTag.getEntityType()));

        // Builds the actions here only if displayHeader ran before the menu existed and so skipped
        // them.
        if(!isActionIconMenuSetted && entity != null){
            setActionsIcons();
        }

        return true;
    }
}
