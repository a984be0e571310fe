/*
 * Robolectric tests that run the real app against the office server stub, each signing in and
 * deep-syncing first. The first test reloads the stored user, checks the login screen it fills,
 * and checks that MainActivity brings the user online and starts AppSyncService. The second binds
 * a history entry that has an image and checks its text and image tag. The third drives a project
 * comment from the detail screen's menu, through the form, until the store shows it.
 */
package com.velrora.ranzhi;

import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.velrora.ranzhi.activities.BaseFormActivity;
import com.velrora.ranzhi.activities.EntityDetailActivity;
import com.velrora.ranzhi.activities.LoginActivity;
import com.velrora.ranzhi.activities.MainActivity;
import com.velrora.ranzhi.models.ActionType;
import com.velrora.ranzhi.models.DataStore;
import com.velrora.ranzhi.models.Entity;
import com.velrora.ranzhi.models.EntityType;
import com.velrora.ranzhi.models.History;
import com.velrora.ranzhi.models.Project;
import com.velrora.ranzhi.models.Task;
import com.velrora.ranzhi.models.User;
import com.velrora.ranzhi.network.Synchronizer;
import com.velrora.ranzhi.services.AppSyncService;
import com.velrora.ranzhi.views.adapters.HistoryListRecyclerViewAdapter;
import com.velrora.ranzhi.views.widgets.CommonRecyclerViewHolder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Places where the app's parts did not meet, now joined. */
public class MendsTest extends AppTestSupport {

    @Test
    public void storedUserIsCurrentAfterARestartAndSignsInAgain() {
        signInAndSync();
        User before = app.getUser();
        // Returns a fresh object read back from storage, not yet online.
        User restored = app.loadUser(); // what App.onCreate does after a restart
        assertNotSame(before, restored);
        assertEquals("demo", restored.getAccount());
        assertFalse(restored.isOnline());

        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity screen = login.get();
        assertEquals("demo", text(screen.findViewById(R.id.user_account)));
        assertEquals(server.getAddress(), text(screen.findViewById(R.id.user_address)));
        // The password field holds the stored form of the password, with its prefix, not the typed
        // text.
        assertEquals("{MD5}e10adc3949ba59abbe56e057f20f883e", text(screen.findViewById(R.id.user_password)));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.button_login_offline).getVisibility());
        login.pause().stop().destroy();

        // Clears earlier service starts, so the next one read is the one caused by MainActivity.
        shadowOf(app).clearStartedServices();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Going online happens off the main thread, so the test polls the main looper until it
        // does.
        await(() -> app.getUser().isOnline());
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(AppSyncService.class.getName(), service.getComponent().getClassName());
        // MainActivity started no other screen.
        assertEquals(null, shadowOf(main.get()).getNextStartedActivity());
        main.pause().stop().destroy();
    }

    @Test
    public void historyWithAnImageKeepsTheTextAfterIt() {
        signInAndSync();
        // SimpleDraweeView needs Fresco initialised; the guard avoids initialising it twice across
        // tests.
        if (!Fresco.hasBeenInitialized()) Fresco.initialize(app);
        Task task = DataStore.get(EntityType.Task, 1);
        HistoryListRecyclerViewAdapter adapter = new HistoryListRecyclerViewAdapter(app, task.getHistories());
        CommonRecyclerViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(app), 0);
        // Position 1 is the history entry of task 1 that has an image in its text.
        adapter.onBindViewHolder(holder, 1);

        String content = text(holder.get(R.id.text_content));
        // The image becomes a numbered placeholder inside the text, and the text after it is kept.
        assertTrue(content, content.endsWith("草图如下：[图片 1] 以草图为准。"));
        LinearLayout images = holder.get(R.id.extra_container);
        assertEquals(1, images.getChildCount());
        // Each image view is tagged with its absolute URL: the server address plus the upload
        // path.
        assertEquals(server.getAddress() + "/data/upload/2024/03/login-sketch.png", images.getChildAt(0).getTag());
    }

    @Test
    public void projectCommentOpensItsFormAndReachesTheServer() {
        signInAndSync();
        // Kept alive through the submit and destroyed at the end.
        Synchronizer synchronizer = new Synchronizer(app);
        // The project's detail screen lists its actions as menu items; the comment one opens the form.
        Intent open = new Intent(app, EntityDetailActivity.class).putExtra("ARG_ENTITY", new Entity(EntityType.Project, 1).toString());
        ActivityController<EntityDetailActivity> detail = Robolectric.buildActivity(EntityDetailActivity.class, open).setup();
        Menu menu = shadowOf(detail.get()).getOptionsMenu();
        for (int i = 0; i < menu.size(); i++) {
            // Performs the action of each menu item titled 评论.
            if ("评论".equals(String.valueOf(menu.getItem(i).getTitle()))) menu.performIdentifierAction(menu.getItem(i).getItemId(), 0);
        }
        // peek leaves the intent in place, so the next line can take it.
        await(() -> shadowOf(detail.get()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(detail.get()).getNextStartedActivity();
        assertEquals(BaseFormActivity.class.getName(), intent.getComponent().getClassName());

        ActivityController<BaseFormActivity> form = Robolectric.buildActivity(BaseFormActivity.class, intent).setup();
        assertEquals("评论 项目#1", form.get().getTitle().toString());
        ListView rows = form.get().findViewById(R.id.listview);
        ((EditText) ((LinearLayout) rows.getAdapter().getView(0, null, rows)).getChildAt(1)).setText("进度正常");
        ((LinearLayout) rows.getAdapter().getView(1, null, rows)).getChildAt(0).performClick();
        // The comment was typed into row 0's EditText (child 1, after the label), and row 1's
        // Submit button (child 0) was clicked. The wait ends once a project history with that
        // comment is in the store.
        await(() -> {
            for (History history : DataStore.<Project>get(EntityType.Project, 1).getHistories()) {
                if ("进度正常".equals(history.getComment())) return true;
            }
            return false;
        });
        // Tears down in reverse order of creation, then destroys the test's synchronizer.
        form.pause().stop().destroy();
        detail.pause().stop().destroy();
        synchronizer.destroy();
    }

    /**
     * Throws ClassCastException if the view is not a TextView.
     */
    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
