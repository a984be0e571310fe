/*
 * Runs the main screen: a navigation drawer, a toolbar with an options menu, floating create
 * buttons, and one content fragment in main_container chosen by the current AppNav. Drawer picks,
 * back presses and onResume all go through setFragment. When the nav changes, it updates
 * currentAppNav, the title, the menu and the project attached to the task create action. It then
 * builds a DashboardFragment or a TabListFragment for a query and adds or replaces it. The nav
 * survives recreation through the saved state, and onResume compares the shown fragment's store
 * with DataStore's current one to rebuild it. setFragment with a new nav needs the options menu
 * already inflated.
 */
package com.velrora.ranzhi.activities;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;

import com.facebook.drawee.view.SimpleDraweeView;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.joanzapata.iconify.fonts.MaterialCommunityIcons;
import com.orhanobut.logger.Logger;
import com.velrora.ranzhi.R;
import com.velrora.ranzhi.events.UserLoginFinishEvent;
import com.velrora.ranzhi.fragments.DashboardFragment;
import com.velrora.ranzhi.fragments.TabListFragment;
import com.velrora.ranzhi.models.ActionType;
import com.velrora.ranzhi.models.DataStore;
import com.velrora.ranzhi.models.Entity;
import com.velrora.ranzhi.models.EntityType;
import com.velrora.ranzhi.models.IQueryType;
import com.velrora.ranzhi.models.Project;
import com.velrora.ranzhi.models.QueryTaskOfProject;
import com.velrora.ranzhi.models.User;
import com.velrora.ranzhi.network.form.EntityAction;
import com.velrora.ranzhi.network.form.WebActionHandler;
import com.velrora.ranzhi.utils.Helper;
import com.velrora.ranzhi.utils.OperateBundle;
import com.velrora.ranzhi.utils.OperateResult;
import com.velrora.ranzhi.views.AppNav;
import com.velrora.ranzhi.views.widgets.FloatActionButtonHolder;

import java.util.ArrayList;
import java.util.List;

import io.realm.Realm;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseAppActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Key under which onSaveInstanceState stores the nav's enum name and onCreate reads it back.
     */
    private final String ARG_CURRENT_APP_NAV = "ARG_CURRENT_APP_NAV";
    @Bind(R.id.toolbar) Toolbar toolbar;

    private NavigationView navigationView;
    private AppNav currentAppNav = AppNav.Dashboard;
    private Fragment fragment;
    private Menu menu;
    private Project project;
    private FloatActionButtonHolder floatActionButtonHolder;
    /**
     * Kept apart from the list so setFragment can attach or clear the project bundle on the same
     * object the task button uses.
     */
    private EntityAction taskCreateAction;
    // The store and query the shown fragment was created with.
    private Realm shownRealm;
    private IQueryType shownQueryType;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    protected boolean useFresco() {
        return true;
    }

    @Override
    protected boolean displayBackupButton() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (savedInstanceState != null) {
            // The current nav's name is the default when the key is absent, and AppNav.valueOf
            // throws on a name that matches no constant.
            String currentAppNavName = savedInstanceState.getString(ARG_CURRENT_APP_NAV, currentAppNav.name());
            currentAppNav = AppNav.valueOf(currentAppNavName);
        }
        // currentAppNav already equals the nav passed here, so setFragment skips the title and
        // menu branch. That matters because the options menu is not inflated yet. With fragment
        // still null and no restored fragment, this call takes the add path.
        setFragment(currentAppNav);
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // The toggle is built even without a drawer; only adding the listener needs one.
        if (drawer != null) {
            drawer.addDrawerListener(toggle);
        }
        toggle.syncState();

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        if (navigationView != null) {
            navigationView.setNavigationItemSelectedListener(this);
        }

        floatActionButtonHolder = new FloatActionButtonHolder(
                (ViewGroup) findViewById(R.id.fab_position_container),
                getCreateActions());
        floatActionButtonHolder.setOnActionButtonClickListener((action, button) -> {
            onActionButtonClick(action, button);
        });
    }

    final void onActionButtonClick(EntityAction action, FloatingActionButton btn) {
        // The progress bar shows until onActionButtonResult runs from the WebActionHandler
        // callback with the same action.
        showProgressbar();
        WebActionHandler.handle(action, result -> onActionButtonResult(action, result));
    }

    final void onActionButtonResult(EntityAction action, OperateResult result) {
        // The result is cast to Boolean, so a result holding any other type throws here. A false
        // result shows an alert with the friendly message built from the action's context.
        if (!(Boolean) result.getResult()) {
            displayAlert(getString(R.string.message_action_failed), result.getFriendlyMessage(action.getContext()));
        }
        // With code 12 the bar stays up until another call hides it, such as onActivityResult for
        // the form request code.
        if (result.getCode() != 12) { // result code 12 keeps the progress bar visible
            hideProgressbar();
        }
    }

    private List<EntityAction> getCreateActions() {
        taskCreateAction = new EntityAction(ActionType.create, new Entity(EntityType.Task), this)
                .setDisplayName(getString(R.string.text_format_action_entity,
                        Helper.getEnumText(this, ActionType.create),
                        Helper.getEnumText(this, EntityType.Task)))
                .setIcon(MaterialCommunityIcons.mdi_library_plus);
        Context activity = this;
        // Inside this anonymous list's initializer, this means the list, so the activity is
        // reached through the local activity; getString still resolves to the enclosing activity.
        return new ArrayList<EntityAction>() {{
            add(taskCreateAction);
            add(new EntityAction(ActionType.create, new Entity(EntityType.Todo), activity)
                    .setDisplayName(getString(R.string.text_format_action_entity,
                            Helper.getEnumText(activity, ActionType.create),
                            Helper.getEnumText(activity, EntityType.Todo)))
                    .setIcon(MaterialCommunityIcons.mdi_calendar_plus));
        }};
    }

    @Override
    protected void onResume() {
        super.onResume();
        getApp().checkLogin(this);
        // A sign-in with another account makes another store the current one: show the nav again from it.
        if (shownRealm != DataStore.getRealm()) {
            setFragment(currentAppNav, shownQueryType);
        }
        updateNavigation();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(ARG_CURRENT_APP_NAV, currentAppNav.name());
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else if(currentAppNav != AppNav.Dashboard){
            // No query is passed, so Project comes back with its entity type's default query
            // rather than any earlier one.
            setFragment(currentAppNav == AppNav.Task ? AppNav.Project : AppNav.Dashboard);
        }else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Stored because setFragment shows or hides the project detail item when the nav changes.
        this.menu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        boolean handled = true;
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            getApp().openSettingActivity(this);
        } else if (id == R.id.action_project_detail && project != null) {
            getApp().openEntityDetailActivity(this, new Entity(EntityType.Project, project.getId()));
        } else {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        // Setting opens its own activity and leaves the current nav and fragment as they were.
        AppNav selectNav = AppNav.fromResId(id);
        if (selectNav == AppNav.Setting) {
            getApp().openSettingActivity(this);
        } else {
            setFragment(selectNav);
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        // The drawer closes in both branches, and returning true marks the item selected.
        return true;
    }

    /**
     * MAIN delivers the event on the main thread, so the header views can be updated; a failed
     * login changes nothing here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginFinish(UserLoginFinishEvent event) {
        OperateBundle<Boolean, User> result = event.getOperateBundle();
        if (result.getResult()) {
            updateNavigation();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the form request is handled, by hiding the progress bar. Other results are ignored and
        // super is not called.
        if (requestCode == BaseFormActivity.FORM_REQUEST_CODE) {
            hideProgressbar();
        }
    }

    public void updateNavigation() {
        User user = getApp().getUser();
        if (navigationView != null) {
            // The header is the drawer's first header view. The avatar is loaded only for a
            // non-empty URL, so an empty one leaves the image already shown.
            View headerView = navigationView.getHeaderView(0);
            ((TextView) headerView.findViewById(R.id.text_username)).setText(user.getName());
            ((TextView) headerView.findViewById(R.id.text_user_address)).setText(user.getAddress());
            String avatarUrl = user.getAvatar();
            if (!TextUtils.isEmpty(avatarUrl)) {
                Uri url = Uri.parse(avatarUrl);
                ((SimpleDraweeView) headerView.findViewById(R.id.user_avatar)).setImageURI(url);
            }
        }
    }

    public void onLogout(View view) {
        getApp().logout(this);
    }

    public void setFragment(AppNav nav) {
        // Passing no query lets setFragment use the nav's default query.
        setFragment(nav, null);
    }

    /**
     * Builds and commits the fragment for nav, building a new fragment on every call. The title,
     * menu and project state change only when nav differs from currentAppNav. For example, going
     * from Project to Task with a QueryTaskOfProject whose project is found shows the project
     * title, makes the detail item visible and gives the task action a bundle with that project's
     * id.
     */
    public void setFragment(AppNav nav, IQueryType queryType) {
        // A fragment the fragment manager restored after recreation is replaced, not covered.
        Boolean firstFragment = fragment == null && getFragmentManager().findFragmentById(R.id.main_container) == null;
        Boolean isDiffNav = currentAppNav != nav;
        // The nav before this call, used below to pick the transition.
        AppNav lastNav = currentAppNav;
        if (isDiffNav) {
            currentAppNav = nav;
            setTitle(currentAppNav == AppNav.Dashboard ? getString(R.string.app_name) : Helper.getEnumText(this, currentAppNav));
            Boolean isTaskProjectNav = queryType != null && queryType instanceof QueryTaskOfProject;
            menu.findItem(R.id.action_project_detail).setVisible(isTaskProjectNav);
            // Task creations keep no project from an earlier nav.
            if (taskCreateAction != null) taskCreateAction.setBundle(null);
            if (isTaskProjectNav) {
                QueryTaskOfProject queryTaskOfProject = (QueryTaskOfProject) queryType;
                // The project may be absent from DataStore. In that case the title stays the nav
                // name and the task action gets no project.
                project = (Project) DataStore.get(EntityType.Project, queryTaskOfProject.getProject());
                if (project != null) {
                    setTitle(getString(R.string.text_format_project_task, project.getName()));
                    if (taskCreateAction != null) {
                        Bundle actionBundle = new Bundle();
                        actionBundle.putInt("project", project.getId());
                        taskCreateAction.setBundle(actionBundle);
                    }
                }
            }
        }

        // Reset so a nav with no fragment leaves null rather than the previous fragment object.
        fragment = null;
        switch (currentAppNav) {
            case Dashboard:
                fragment = new DashboardFragment();
                break;
            case Project:
            case Todo:
            case Task:
            case Attend:
                // Without a query, the nav's entity type supplies its default one, and a nav with
                // no entity type gets no fragment.
                if (queryType == null) {
                    EntityType entityType = AppNav.getEntityType(currentAppNav);
                    if (entityType != null) {
                        queryType = entityType.defaultQueryType();
                    }
                }
                if (queryType != null) {
                    fragment = TabListFragment.newInstance(queryType);
                }
                break;
            default:
                break;
        }

        if (fragment == null) {
            // Nothing is committed and the shown store and query stay as before, though
            // currentAppNav, the title and the menu may already have changed above.
            Logger.e("Cant not create the fragment for nav %s", nav.name());
        } else {
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

            // Coming back to Dashboard from another nav uses the close transition; every other
            // change, including Dashboard to Dashboard, uses open.
            if (nav == AppNav.Dashboard && lastNav != AppNav.Dashboard) {
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
            } else {
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            }

            // An empty container gets an add; otherwise the shown fragment is replaced.
            if (firstFragment) {
                fragmentTransaction.remove(fragment);
                fragmentTransaction.add(R.id.main_container, fragment);
            } else {
                fragmentTransaction.replace(R.id.main_container, fragment);
            }
            fragmentTransaction.commit();
            // Recorded only after a commit, for onResume's comparison with the current store.
            shownRealm = DataStore.getRealm();
            shownQueryType = queryType;
        }
    }
}
