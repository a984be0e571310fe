package com.velrora.ranzhi.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velrora.ranzhi.AppTestSupport;
import com.velrora.ranzhi.R;
import com.velrora.ranzhi.models.ActionType;
import com.velrora.ranzhi.models.Entity;
import com.velrora.ranzhi.models.EntityType;
import com.velrora.ranzhi.network.Synchronizer;
import com.velrora.ranzhi.network.WebAPI;
import com.velrora.ranzhi.network.form.EntityAction;
import com.velrora.ranzhi.network.form.WebActionHandler;
import com.velrora.ranzhi.views.AppNav;
import com.velrora.ranzhi.views.adapters.EntityListRecyclerViewAdapter;
import com.velrora.ranzhi.views.widgets.FloatActionButtonHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen: dashboard, drawer, todo, project and task lists, the floating create menu, list refresh. */
public class MainScreensTest extends AppTestSupport {
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    /** The title and tab titles of the shown screen, as "title|tab|tab", set by list(). */
    private String shown;

    @Before
    public void startMain() {
        signInAndSync();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
    }

    @After
    public void stopMain() {
        controller.pause().stop().destroy();
    }

    /** The shown list (the dashboard, or a page of the tab list), laid out. */
    private RecyclerView list(int page) {
        // idle() lets pending fragment changes and adapter updates settle before the list is
        // looked up.
        idle();
        View root = main.findViewById(R.id.main_container);
        ViewPager pager = root.findViewById(R.id.tabs_pager);
        // Without a pager, the list is in the container itself. With one, page indexes the pager's
        // child views.
        RecyclerView list = (pager == null ? root : pager.getChildAt(page)).findViewById(R.id.list);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        // shown is rebuilt on each call and gets tab titles only when a tabs view exists, for
        // example "Title|A|B".
        shown = main.getTitle().toString();
        TabLayout tabs = root.findViewById(R.id.tabs);
        for (int i = 0; tabs != null && i < tabs.getTabCount(); i++) shown += "|" + tabs.getTabAt(i).getText();
        return list;
    }

    private static View row(RecyclerView list, int position, int id) {
        // Throws if that position has no laid-out holder. An id of 0 returns the whole row.
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        return id == 0 ? row : row.findViewById(id);
    }

    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position, id)).getText().toString();
    }

    @Test
    public void dashboardCardsSummariseTheStoreAndOpenTheirLists() {
        RecyclerView cards = list(0);
        assertEquals(2, cards.getAdapter().getItemCount());
        assertEquals("2", text(cards, 0, R.id.big_title)); // doing projects
        assertEquals("移动办公客户端", text(cards, 0, R.id.item_title));
        assertEquals("5 个任务", text(cards, 0, R.id.item_caption));
        assertEquals("5", text(cards, 1, R.id.big_title)); // demo's undone todos
        assertEquals("#1 整理本周周报", text(cards, 1, R.id.item_title));
        row(cards, 1, 0).performClick();
        list(0);
        assertEquals("待办|未完成|已完成", shown);
        // Back returns to the dashboard, whose list must be looked up again.
        main.onBackPressed();
        row(list(0), 0, 0).performClick();
        list(0);
        assertEquals("项目|进行中|已挂起|已完成", shown);
    }

    @Test // the shown screen follows the store of an account signed in while it was stopped
    public void aSignInWithAnotherAccountShowsThatAccountsStore() {
        // The state is saved and the activity stopped before another account signs in. Restart and
        // resume then bring back the screen with dev1 as the user.
        controller.pause().saveInstanceState(new Bundle()).stop();
        signIn("dev1", "dev123");
        controller.restart().resume();
        Synchronizer synchronizer = new Synchronizer(app);
        // A direct deep sync fills dev1's store before the cards are read.
        synchronizer.deepSync();
        synchronizer.destroy();
        RecyclerView cards = list(0);
        assertEquals("2", text(cards, 1, R.id.big_title)); // dev1's undone todos
        assertEquals("#4 回复客户邮件", text(cards, 1, R.id.item_title));
    }

    @Test
    public void drawerSwitchesBetweenDashboardTodosAndProjects() {
        Menu drawer = main.<NavigationView>findViewById(R.id.nav_view).getMenu();
        drawer.performIdentifierAction(R.id.nav_todo, 0);
        list(0);
        assertEquals("待办|未完成|已完成", shown);
        drawer.performIdentifierAction(R.id.nav_project, 0);
        list(0);
        assertEquals("项目|进行中|已挂起|已完成", shown);
        controller.recreate(); // the restored list is replaced, not covered
        main = controller.get();
        // One child shows that the restored fragment was replaced, not covered by a second one.
        assertEquals(1, main.<ViewGroup>findViewById(R.id.main_container).getChildCount());
        // The drawer menu is fetched again from the new activity instance.
        drawer = main.<NavigationView>findViewById(R.id.nav_view).getMenu();
        drawer.performIdentifierAction(R.id.nav_dashboard, 0);
        assertEquals(2, list(0).getAdapter().getItemCount());
        assertEquals("团队协作", shown);
    }

    @Test
    public void todoTabsSplitTheUsersTodosAndATickFinishesOneOnTheServer() {
        main.setFragment(AppNav.Todo);
        RecyclerView undone = list(0);
        assertEquals(5, undone.getAdapter().getItemCount()); // 1-5; 8 is dev1's
        EntityListRecyclerViewAdapter done = (EntityListRecyclerViewAdapter) list(1).getAdapter();
        assertEquals(2, done.getItemCount()); // done and closed
        // a row bound again to a finished todo no longer finishes the todo it showed before
        EntityListRecyclerViewAdapter.ViewHolder recycled = (EntityListRecyclerViewAdapter.ViewHolder) undone.findViewHolderForAdapterPosition(1);
        done.onBindViewHolder(recycled, 0);
        assertFalse(recycled.iconText.performClick());
        View box = row(undone, 0, R.id.text_icon);
        int id = (int) box.getTag();
        box.performClick();
        // getSingle asks the server itself, so this passes only once the finish reached the
        // server.
        await(() -> "done".equals(WebAPI.getSingle(app.getUser(), EntityType.Todo, id).getJson().optString("status")));
    }

    @Test
    public void projectOpensItsTaskListWhoseRowsOpenDetailsAndBackWalksUp() {
        main.setFragment(AppNav.Project);
        row(list(0), 0, 0).performClick();
        RecyclerView tasks = list(0);
        assertEquals("移动办公客户端 - 任务|任务", shown);
        // The count excludes sub-tasks, such as task 3 under task 2.
        assertEquals(4, tasks.getAdapter().getItemCount()); // the top-level tasks of project 1
        Menu menu = main.<Toolbar>findViewById(R.id.toolbar).getMenu();
        // The project detail action is visible on a project's task list.
        assertTrue(menu.findItem(R.id.action_project_detail).isVisible());
        menu.performIdentifierAction(R.id.action_project_detail, 0);
        // ARG_ENTITY carries the entity's text form, here "Project#1".
        assertEquals("Project#1", shadowOf(main).getNextStartedActivity().getStringExtra("ARG_ENTITY"));
        row(tasks, 0, 0).performClick();
        idle();
        assertEquals("Task#1", shadowOf(main).getNextStartedActivity().getStringExtra("ARG_ENTITY"));
        // Back walks up: from the task list to the project list, then to the dashboard, then
        // finishes main.
        main.onBackPressed();
        list(0);
        assertEquals("项目|进行中|已挂起|已完成", shown);
        main.onBackPressed();
        list(0);
        assertEquals("团队协作", shown);
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void floatingMenuOpensTheTodoFormAndATaskFormOfTheShownProject() {
        ActivityController<BaseFormActivity> form = Robolectric.buildActivity(BaseFormActivity.class, create("Todo.create")).setup();
        assertEquals("创建待办", form.get().getTitle());
        form.pause().stop().destroy();
        main.setFragment(AppNav.Project);
        row(list(0), 0, 0).performClick();
        list(0);
        // On a project's task list, the task action carries project 1 in the nested bundle.
        assertEquals(1, create("Task.create").getBundleExtra("ARG_ACTION").getBundle("bundle").getInt("project"));
        // the buttons can be set again, and back on the dashboard a task takes no project
        FloatActionButtonHolder holder = ReflectionHelpers.getField(main, "floatActionButtonHolder");
        holder.setActions(holder.getActions());
        main.setFragment(AppNav.Dashboard);
        // On the dashboard the same action has no nested bundle at all.
        assertNull(create("Task.create").getBundleExtra("ARG_ACTION").getBundle("bundle"));
    }

    /** Taps the floating menu's button of that action; returns the form it opens. */
    private Intent create(String actionTag) {
        ViewGroup menu = main.findViewById(R.id.fab_menu);
        for (int i = 0; i < menu.getChildCount(); i++) {
            Object action = menu.getChildAt(i).getTag();
            // Only children tagged with an EntityAction of that tag are clicked. If none matches,
            // nothing starts, so the wait below cannot pass.
            if (action instanceof EntityAction && ((EntityAction) action).getTag().equals(actionTag)) {
                menu.getChildAt(i).performClick();
            }
        }
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        // peek leaves the intent in place for this call, which consumes it.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test // pull-to-refresh on a list
    public void pullToRefreshOnAListSyncsAndStopsTheSpinner() {
        main.setFragment(AppNav.Todo);
        RecyclerView undone = list(0);
        WebActionHandler.handleCommonAction(new EntityAction(ActionType.finish, Entity.from("Todo#1"), main)); // server only
        Synchronizer synchronizer = new Synchronizer(app);
        try {
            // The list's direct parent is its SwipeRefreshLayout.
            SwipeRefreshLayout swipe = (SwipeRefreshLayout) undone.getParent();
            swipe.setRefreshing(true); // as the pull gesture does before it calls the listener
            ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
            await(() -> !swipe.isRefreshing());
        } finally {
            synchronizer.destroy();
        }
        assertEquals(4, undone.getAdapter().getItemCount());
    }
}
