/*
 * Tests the entity detail screen. Each test starts MainActivity on a signed-in, synced app, then
 * builds EntityDetailActivity from the intent that main last started. open() and layout() reduce a
 * screen to one string: its tab titles followed by its toolbar menu titles, each ending in "|".
 * texts() flattens a view tree into its visible texts, so the header and the pages can be matched
 * with containsString. Only one detail controller is alive at a time, because open() and
 * stopScreens() tear down the previous one. Private fields are read through ReflectionHelpers to
 * reach an entity's listener list and the swipe layout's refresh listener.
 */
package com.velrora.ranzhi.activities;

import android.app.Fragment;
import android.content.DialogInterface;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.velrora.ranzhi.AppTestSupport;
import com.velrora.ranzhi.R;
import com.velrora.ranzhi.fragments.EntityDetailFragment;
import com.velrora.ranzhi.fragments.EntityHistoryFragment;
import com.velrora.ranzhi.fragments.EntityListFragment;
import com.velrora.ranzhi.fragments.TeamMemberListFragment;
import com.velrora.ranzhi.models.ActionType;
import com.velrora.ranzhi.models.DataStore;
import com.velrora.ranzhi.models.Entity;
import com.velrora.ranzhi.models.EntityType;
import com.velrora.ranzhi.network.Synchronizer;
import com.velrora.ranzhi.network.form.EntityAction;
import com.velrora.ranzhi.network.form.WebActionHandler;
import com.velrora.ranzhi.views.AppNav;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static org.hamcrest.CoreMatchers.containsString;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThat;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The detail screen of a todo, task or project: header, tabs and their pages, actions, refresh. */
public class DetailScreenTest extends AppTestSupport {
    private ActivityController<MainActivity> mainController;
    private MainActivity main;
    /**
     * Rebuilt by each open() and null until the first one, which is why stopScreens() checks it
     * before tearing it down.
     */
    private ActivityController<EntityDetailActivity> controller;
    private EntityDetailActivity detail;

    @Before
    public void startMain() {
        // Runs before MainActivity is built, so the activity starts on a signed-in, synced app.
        signInAndSync();
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        main = mainController.get();
    }

    @After
    public void stopScreens() {
        // The detail screen is torn down before main, the screen that started it.
        if (controller != null) controller.pause().stop().destroy();
        mainController.pause().stop().destroy();
    }

    /** Starts the detail screen of that entity (or the one main asked for) and shows its second tab, so that all
     *  pages are live; returns its tab titles and menu items. */
    private String open(String entity) {
        // With null, the intent that main already started from a tapped row is used. With a tag,
        // app.openEntityDetailActivity makes main start one.
        if (entity != null) app.openEntityDetailActivity(main, Entity.from(entity));
        if (controller != null) controller.pause().stop().destroy();
        // getNextStartedActivity consumes the intent, so each open() needs a fresh start from
        // main.
        controller = Robolectric.buildActivity(EntityDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        detail = controller.get();
        TabLayout tabs = detail.findViewById(R.id.tabs_nav);
        // Selecting tab 1 is what creates the later pages' fragments for texts() to find. A screen
        // with only one tab stays on tab 0.
        if (tabs.getTabCount() > 1) tabs.getTabAt(1).select();
        return layout();
    }

    private String layout() {
        // idle() runs before the layout pass for pending work and after it for whatever the pass
        // posts.
        idle();
        View decor = detail.getWindow().getDecorView();
        // Exact 480x1600 specs give lists a real size. Without one, they bind no rows and show no
        // texts.
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 1600);
        idle();
        String shown = "";
        TabLayout tabs = detail.findViewById(R.id.tabs_nav);
        // Each title gets a trailing "|". For example, tabs A and B plus menu item E give
        // "A|B|E|".
        for (int i = 0; i < tabs.getTabCount(); i++) shown += tabs.getTabAt(i).getText() + "|";
        Menu menu = detail.<Toolbar>findViewById(R.id.toolbar).getMenu();
        for (int i = 0; i < menu.size(); i++) shown += menu.getItem(i).getTitle() + "|";
        return shown;
    }

    /** The texts shown in the page of that class. */
    private String texts(Class<? extends Fragment> page) {
        // Returns the texts of the first fragment of that class. It returns null if the page was
        // never created, which makes a caller's containsString check fail.
        for (Fragment fragment : detail.getFragmentManager().getFragments()) {
            if (page.isInstance(fragment)) return texts(fragment.getView());
        }
        return null;
    }

    private static String texts(View view) {
        // A visible image adds "<img>|" in place of its content. A hidden one adds nothing.
        if (view instanceof SimpleDraweeView && view.getVisibility() == View.VISIBLE) return "<img>|";
        String text = view instanceof TextView && view.getVisibility() == View.VISIBLE
                ? ((TextView) view).getText().toString().replaceAll("\\p{Co}", "") + "|" : ""; // icon glyphs left out
        // Visibility is checked per view only, so the children of a hidden ViewGroup are still
        // walked.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            text += texts(((ViewGroup) view).getChildAt(i));
        }
        return text;
    }

    private void tapFirstRow() {
        idle();
        RecyclerView list = main.findViewById(R.id.list);
        // A zero spec measures unconstrained. The explicit layout then gives the list full bounds,
        // so position 0 has a view holder to click.
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
    }

    @Test
    public void taskDetailShowsHeaderRowsTeamHistoryAndActions() {
        main.setFragment(AppNav.Project);
        // Each tap uses main's current list. The first tap opens project 1's task list, and the
        // second starts the detail activity that open(null) picks up.
        tapFirstRow(); // project 1
        tapFirstRow(); // its task 1
        // Team shows its member count in parentheses, and the menu titles follow the tab titles.
        assertEquals("详情|团队 (2)|历史|记录工时|指派|创建子任务|取消|编辑|评论|删除|", open(null));
        assertEquals("任务 #1", detail.<CollapsingToolbarLayout>findViewById(R.id.toolbar_layout).getTitle());
        String header = texts(detail.findViewById(R.id.toolbar_layout));
        // The header also holds other texts, so only this run of id, name and type is checked.
        assertTrue(header, header.contains("|1|登录页面开发| 开发|"));
        assertThat(texts(EntityDetailFragment.class), containsString("指派给|演示用户|"));
        assertThat(texts(TeamMemberListFragment.class), containsString("|演|演示用户|@demo||开|开发甲|@dev1|"));
        String history = texts(EntityHistoryFragment.class);
        assertThat(history, containsString("补充了界面草图。\n修改了 desc。\n草图如下：[图片 1] 以草图为准。|<img>|"));
        View fab = detail.findViewById(R.id.fab);
        assertEquals(View.VISIBLE, fab.getVisibility());
        fab.performClick(); // the primary action, finish, opens its form
        // The form starts after the click, so the check waits for a started activity before
        // reading it.
        await(() -> shadowOf(detail).peekNextStartedActivity() != null);
        // Forms receive the action as its ordinal, under actionType inside the ARG_ACTION bundle.
        assertEquals(ActionType.finish.ordinal(), shadowOf(detail).getNextStartedActivity().getBundleExtra("ARG_ACTION").getInt("actionType"));
    }

    @Test // the tabs and actions follow the entity
    public void tabsAndActionsFollowTheEntity() {
        assertEquals("详情|子任务 (1)|历史|完成|取消|指派|记录工时|创建子任务|编辑|评论|删除|", open("Task#2"));
        // The floating button's tag holds the EntityAction it runs.
        assertEquals(ActionType.start, ((EntityAction) detail.findViewById(R.id.fab).getTag()).getActionType());
        assertThat(texts(EntityListFragment.class), containsString("|分页加载|"));
        // Each open() destroys the previous detail controller before building the next one.
        assertEquals("详情|团队 (3)|历史|完成|编辑|评论|", open("Project#1"));
        assertEquals("详情|历史|编辑|评论|删除|", open("Todo#1"));
        open("Task#99"); // not in the store: an alert, and OK closes the screen
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // idle() lets the OK click's handling run before the finishing check.
        idle();
        assertTrue(detail.isFinishing());
    }

    @Test // a page's view made again keeps one listener, and the pages come back after recreation
    public void pagesKeepOneListenerEachAndComeBackAfterRecreation() {
        open("Task#1");
        // The same list instance is read again after the tab changes, so the two sizes compare the
        // live list.
        List<?> listeners = ReflectionHelpers.getField(DataStore.get(EntityType.Task, 1), "listeners");
        int count = listeners.size();
        TabLayout tabs = detail.findViewById(R.id.tabs_nav);
        // Visits the last tab, then the first, then the second again. If a rebuilt page view added
        // another listener, the size would grow.
        for (int tab : new int[] {2, 0, 1}) {
            tabs.getTabAt(tab).select();
            layout();
        }
        assertEquals(count, listeners.size());
        controller.recreate();
        // recreate() makes a new activity instance, so detail must be read again.
        detail = controller.get();
        layout();
        assertThat(texts(EntityDetailFragment.class), containsString("指派给|演示用户|"));
    }

    @Test // pull-to-refresh on a detail screen syncs that item, and only while the app bar is expanded
    public void pullToRefreshSyncsTheItemAndStopsTheSpinner() {
        open("Task#1");
        // Only the server sees the cancel, so the screen keeps the old actions until the refresh
        // syncs Task#1.
        WebActionHandler.handleCommonAction(new EntityAction(ActionType.cancel, Entity.from("Task#1"), detail)); // server only
        SwipeRefreshLayout swipe = detail.findViewById(R.id.swipe_refresh);
        AppBarLayout appBar = detail.findViewById(R.id.app_bar);
        // Passing false skips the animation, so the collapse happens at once and the following
        // layout() applies it.
        appBar.setExpanded(false, false);
        layout();
        assertFalse(swipe.isEnabled());
        appBar.setExpanded(true, false);
        layout();
        assertTrue(swipe.isEnabled());
        // Created for the refresh's sync and destroyed in finally, even if the wait fails.
        Synchronizer synchronizer = new Synchronizer(app);
        try {
            // Marking the spinner as refreshing first, as the gesture does, means the wait passes
            // only once the screen turns it off.
            swipe.setRefreshing(true);
            // mListener is a private field of the support library's SwipeRefreshLayout, so the
            // listener is called directly.
            ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
            await(() -> !swipe.isRefreshing());
        } finally {
            synchronizer.destroy();
        }
        // The refreshed screen now shows the cancelled task's tabs and actions without being
        // reopened.
        assertEquals("详情|团队 (2)|历史|关闭|编辑|评论|删除|", layout());
        assertEquals(ActionType.activate, ((EntityAction) detail.findViewById(R.id.fab).getTag()).getActionType());
    }
}
