/*
 * Tests the model layer after a deep sync from the test server. It covers DataStore queries by
 * query type and user, the parent and project links between tasks, in-place updates from web JSON
 * inside a Realm transaction, and deletion. It checks the actions each model offers by status,
 * where the first action must be primary. It also checks that Entity text and query-type tags turn
 * back into equal values. ids() and actions() reduce results to lists of ids or action names, so
 * whole lists can be compared at once.
 */
package com.velrora.ranzhi.models;

import com.velrora.ranzhi.AppTestSupport;
import com.velrora.ranzhi.network.form.EntityAction;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.realm.Realm;
import io.realm.RealmObject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class DataStoreTest extends AppTestSupport {

    /**
     * Each item is cast to IEntity, so a result that is not one throws here.
     */
    private static List<Integer> ids(List<? extends RealmObject> items) {
        List<Integer> ids = new ArrayList<>();
        for (RealmObject item : items) ids.add(((IEntity) item).getId());
        return ids;
    }

    /**
     * Also asserts that the first action is primary whenever there is one. An empty list passes.
     */
    private List<String> actions(IHaveActions item) {
        List<String> names = new ArrayList<>();
        List<EntityAction> actions = item.getActions(app, app.getUser());
        for (EntityAction action : actions) names.add(action.getActionType().name());
        assertTrue(actions.isEmpty() || actions.get(0).isPrimary());
        return names;
    }

    /** The seed of the office server, synced deeply, shows up in the lists' queries; imports update in place. */
    @Test
    public void syncedDataFillsTheQueries() throws Exception {
        // signInAndSync returns a count, which must be positive after the seed is synced.
        assertTrue(signInAndSync() > 0);
        User user = app.getUser();
        // undone is checked again after the import, where it must reflect the change without a new
        // query.
        List<RealmObject> undone = DataStore.query(Todo.QueryType.undone, user);
        assertEquals(Arrays.asList(1, 2, 3, 4, 5), ids(undone)); // todo 8 is dev1's
        assertEquals(Arrays.asList(6, 7), ids(DataStore.query(Todo.QueryType.done, user)));
        assertEquals(Arrays.asList(1, 2), ids(DataStore.query(Project.QueryType.doing, user)));
        // With one argument the query gives project 1's top-level tasks. With (1, 2) it gives the
        // children of task 2.
        assertEquals(Arrays.asList(1, 2, 4, 5), ids(DataStore.query(new QueryTaskOfProject(1), user)));
        assertEquals(Arrays.asList(3), ids(DataStore.query(new QueryTaskOfProject(1, 2), user)));
        Task parent = DataStore.get(EntityType.Task, 2);
        assertEquals(Arrays.asList(3), ids(parent.getChildren()));
        assertEquals(1, parent.getRelativeProject().getId());
        assertEquals("dev1", DataStore.getMember("dev1").getAccount());

        // A re-import by id changes the instance a screen holds and moves it between the live lists.
        Todo held = DataStore.get(EntityType.Todo, 1);
        Realm realm = DataStore.getRealm();
        realm.beginTransaction();
        RealmObject stored = DataStore.updateItemFromWebJsonData(realm, new JSONObject(
                "{\"id\":1,\"name\":\"改名\",\"type\":\"custom\",\"status\":\"done\",\"assignedTo\":\"demo\",\"createdBy\":\"demo\"}"),
                EntityType.Todo);
        realm.commitTransaction();
        // idle() lets the committed change reach the live results before they are read.
        idle();
        assertSame(held, stored);
        assertEquals("改名", held.getName());
        // Histories stay non-null even though the imported JSON has none.
        assertNotNull(held.getHistories());
        assertEquals(Arrays.asList(2, 3, 4, 5), ids(undone));
        assertEquals(Arrays.asList(1, 6, 7), ids(DataStore.query(Todo.QueryType.done, user)));

        realm.beginTransaction();
        // Removal must happen inside a transaction, like the import.
        held.removeFromRealm();
        realm.commitTransaction();
        idle();
        assertNull(DataStore.get(new Entity(EntityType.Todo, 1)));
        assertEquals(Arrays.asList(6, 7), ids(DataStore.query(Todo.QueryType.done, user)));
    }

    /** Each model's actions by status, the first one primary; the sub-task action carries its project and parent. */
    @Test
    public void actionsFollowTheStatus() {
        signInAndSync();
        User user = app.getUser();
        Todo wait = DataStore.get(EntityType.Todo, 1), done = DataStore.get(EntityType.Todo, 6),
                closed = DataStore.get(EntityType.Todo, 7);
        assertEquals(Arrays.asList("finish"), actions(wait));
        assertEquals(Arrays.asList("close"), actions(done));
        assertEquals(Arrays.asList("activate"), actions(closed));

        Task waiting = DataStore.get(EntityType.Task, 2);
        assertEquals(Arrays.asList("start", "finish", "cancel", "assignTo", "recordEstimate", "createSubTask"),
                actions(waiting));
        // Index 5 is createSubTask, as the list above shows.
        EntityAction subTask = waiting.getActions(app, user).get(5);
        assertEquals(1, subTask.getBundle().getInt("project"));
        assertEquals(2, subTask.getBundle().getInt("parent"));
        // Task 1's actions come in another order than task 2's, so the order follows the status.
        assertEquals(Arrays.asList("finish", "recordEstimate", "assignTo", "createSubTask", "cancel"),
                actions((Task) DataStore.get(EntityType.Task, 1)));
        assertEquals(Arrays.asList("close", "activate"), actions((Task) DataStore.get(EntityType.Task, 5)));
        assertEquals(Arrays.asList("activate", "close"), actions((Task) DataStore.get(EntityType.Task, 8)));

        Project doing = DataStore.get(EntityType.Project, 1), suspended = DataStore.get(EntityType.Project, 3);
        assertEquals(Arrays.asList("suspend", "finish"), actions(doing));
        assertEquals(Arrays.asList("activate"), actions(suspended));
        // The project rules differ by status: suspended project 3 cannot be edited but can be
        // commented, and doing project 1 cannot be deleted.
        assertTrue(doing.isEditable(user));
        assertFalse(suspended.isEditable(user));
        assertTrue(suspended.isCommentable(user));
        assertFalse(doing.isDeletable(user));
    }

    /** Tags travel in intents and bundles: Entity's text and every query tag turn back into the same thing. */
    @Test
    public void tagsRoundTrip() {
        // toString gives the text form that Entity.from parses back.
        Entity entity = Entity.from(new Entity(EntityType.Task, 12).toString());
        assertEquals(EntityType.Task, entity.getEntityType());
        assertEquals(12, entity.getId());
        // A text without a type and id gives null instead of throwing.
        assertNull(Entity.from("nothing"));

        List<IQueryType> queries = new ArrayList<>();
        queries.addAll(Arrays.asList(Todo.QueryType.values()));
        queries.addAll(Arrays.asList(Project.QueryType.values()));
        for (IQueryType query : queries) {
            // assertSame holds because each tag maps back to the same enum constant.
            assertSame(query, EntityType.getQueryType(query.getTag()));
        }
        // A task-of-project tag keeps both the project and the parent id.
        QueryTaskOfProject tasks = (QueryTaskOfProject) EntityType.getQueryType(new QueryTaskOfProject(3, 7).getTag());
        assertEquals(3, tasks.getProject());
        assertEquals(7, tasks.getParent());
        // A tag with no known query type gives null.
        assertNull(EntityType.getQueryType("Member.all"));
    }
}
