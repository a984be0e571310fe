/*
 * Drives the app's network layer against a running server: sign-in with a right and a wrong
 * password, a deep sync followed by an incremental one, the background sync service, and actions
 * sent through WebActionHandler. Every test signs in as demo through AppTestSupport helpers and
 * checks both the server's answer and the local DataStore. Each Synchronizer made here is
 * destroyed at the end of the test that made it.
 */
package com.velrora.ranzhi.network;

import com.velrora.ranzhi.AppTestSupport;
import com.velrora.ranzhi.models.ActionType;
import com.velrora.ranzhi.models.DataStore;
import com.velrora.ranzhi.models.Entity;
import com.velrora.ranzhi.models.EntityType;
import com.velrora.ranzhi.models.Task;
import com.velrora.ranzhi.models.Todo;
import com.velrora.ranzhi.models.User;
import com.velrora.ranzhi.network.form.EntityAction;
import com.velrora.ranzhi.network.form.WebActionHandler;
import com.velrora.ranzhi.services.AppSyncService;
import com.velrora.ranzhi.utils.OperateBundle;
import com.velrora.ranzhi.utils.OperateResult;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Sign-in, deep and incremental sync, the sync service and direct actions. */
public class ServerLinkTest extends AppTestSupport {

    @Test
    public void signInIsAcceptedOrRefusedWithTheServersReason() {
        User user = signIn("demo", "123456");
        assertTrue(user.isOnline());
        assertEquals("演示用户", user.getName());

        User wrong = new User().setAddress(server.getAddress()).setAccount("demo").setPassword("654321");
        OperateBundle<Boolean, User> refused = WebAPI.tryLogin(wrong);
        assertFalse(refused.getResult());
        // A refused login carries code -1, and the server's reason comes back unchanged as the
        // message.
        assertEquals(-1, refused.getCode());
        assertEquals("账号或密码错误。", refused.getMessage());
        // A refused login leaves the user offline.
        assertFalse(wrong.isOnline());
    }

    @Test
    public void deepSyncFillsTheStorePageByPageThenSyncFetchesOnlyChanges() {
        // demo sees 7 todos, 8 tasks (two pages of at most 5), 3 projects and 4 members.
        assertEquals(22, signInAndSync());
        // With at most 5 per page, OfficeServer's getAll answers page 1 with tasks at indexes 0 to
        // 4 and page 2 with indexes 5 to 7, so all 8 arrive only if the second page is fetched.
        assertEquals(8, DataStore.all(Task.class).size());
        // A loose bound: any server time in unix seconds passes, while a zero does not.
        assertTrue(app.getUser().getLastSyncTime() >= 1000);

        // Another signed-in member starts task 2 on the server.
        User dev1 = new User().setAddress(server.getAddress()).setAccount("dev1").setPassword("dev123");
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        // OfficeActions.run refuses with 未知模块 unless app names the module's own app, so it must
        // come from WebAppType for Task.
        params.put("app", WebAppType.from(EntityType.Task).name());
        params.put("module", "Task");
        params.put("method", "start");
        // run looks up the record id under module + "ID" first, then under the lower-case module
        // name + "ID".
        params.put("TaskID", "2");
        params.put("viewType", "json");
        // dev1 needs no sign-in here, because the server authorizes each request from its own
        // Authorization header.
        assertTrue(WebAPI.postData(dev1, params, new HashMap<>()).getResult());

        Synchronizer synchronizer = new Synchronizer(app);
        // Only task 2 changed after the deep sync, so one record comes back.
        assertEquals(1, synchronizer.sync());
        synchronizer.destroy();
        assertEquals("doing", DataStore.<Task>get(EntityType.Task, 2).getStatus());
    }

    @Test
    public void syncServiceStartsTheTimerThatFillsTheStore() {
        signIn("demo", "123456");
        assertEquals(0, DataStore.all(Task.class).size());
        // Only create() is run, so the sync timer must start when the service is created for the
        // store to fill.
        ServiceController<AppSyncService> service = Robolectric.buildService(AppSyncService.class).create();
        // The store was empty just before this line, so reaching both full counts shows that the
        // service alone filled it.
        await(() -> DataStore.all(Task.class).size() == 8 && DataStore.all(Todo.class).size() == 7);
        service.destroy();
    }

    @Test
    public void directActionsChangeTheServerAndSyncBack() {
        signInAndSync();
        Synchronizer synchronizer = new Synchronizer(app);
        AtomicReference<OperateResult<Boolean>> result = new AtomicReference<>();

        WebActionHandler.handle(new EntityAction(ActionType.finish, new Entity(EntityType.Todo, 1), app), result::set);
        // Waits for both the callback and the synced status, because either one alone would not
        // show that the change came back.
        await(() -> result.get() != null && "done".equals(DataStore.<Todo>get(EntityType.Todo, 1).getStatus()));
        assertTrue(result.get().getResult());

        // Cleared so that the next await waits for this action's own callback.
        result.set(null);
        WebActionHandler.handle(new EntityAction(ActionType.delete, new Entity(EntityType.Task, 7), app), result::set);
        await(() -> result.get() != null);
        assertTrue(result.get().getResult());
        assertNull(DataStore.get(EntityType.Task, 7));

        // The server refuses a todo demo may not see (dev1's own); its reason comes back.
        result.set(null);
        WebActionHandler.handle(new EntityAction(ActionType.finish, new Entity(EntityType.Todo, 8), app), result::set);
        await(() -> result.get() != null);
        assertFalse(result.get().getResult());
        assertEquals("记录不存在。", result.get().getMessage());
        synchronizer.destroy();
    }
}
