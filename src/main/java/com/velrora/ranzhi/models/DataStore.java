package com.velrora.ranzhi.models;

import android.content.Context;
import android.util.Log;

import com.google.gson.JsonParseException;
import com.velrora.ranzhi.network.WebAPI;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.RealmResults;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The local store of the current user: one Realm per dbIdentify, the current one set by
 * getRealm(Context, dbIdentify) and resetRealm. Reads, queries and the import of the server's JSON.
 */
public class DataStore {
    private static final String DEFAULT_DB = "default";

    private static volatile Realm realm;
    private static Context context;

    // Opens (or creates) the user's store and makes it the current one.
    public static synchronized Realm getRealm(Context ctx, String dbIdentify) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        realm = Realm.open(dbIdentify == null ? DEFAULT_DB : dbIdentify);
        return realm;
    }

    // The current store; null before any getRealm(Context, String) or resetRealm.
    public static Realm getRealm() {
        return realm;
    }

    // The current store, for background threads: the stand-in is shared by all threads, and close() keeps it.
    public static Realm getRealmSafe() {
        return realm;
    }

    // Empties the user's store and makes it the current one.
    public static void resetRealm(Context ctx, String dbIdentify) {
        getRealm(ctx, dbIdentify).clear();
    }

    // The context last handed to getRealm, for texts of the models.
    static Context getContext() {
        return context;
    }

    private static Class<? extends RealmObject> modelClass(EntityType type) {
        switch (type) {
            case Todo:
                return Todo.class;
            case Task:
                return Task.class;
            case Project:
                return Project.class;
            default:
                return Member.class;
        }
    }

    public static RealmObject get(Entity entity) {
        return entity == null ? null : get(entity.getEntityType(), entity.getId());
    }

    @SuppressWarnings("unchecked")
    public static <T extends RealmObject> T get(EntityType type, int id) {
        return (T) get(realm, type, id);
    }

    public static RealmObject get(Realm realm, EntityType type, int id) {
        return realm.get(modelClass(type), id);
    }

    public static <T extends RealmObject> RealmResults<T> all(Class<T> type) {
        return realm.where(type, null);
    }

    static <T extends RealmObject> RealmResults<T> where(Class<T> type, RealmResults.Filter<? super T> filter) {
        return realm.where(type, filter);
    }

    // The stored member of that account, or null.
    public static Member getMember(String account) {
        if (account == null) return null;
        RealmResults<Member> members = where(Member.class, member -> account.equals(member.getAccount()));
        return members.isEmpty() ? null : members.first();
    }

    /**
     * The live list of a query: Todo.QueryType (undone: wait or doing, done: done or closed, of the
     * todos assigned to or created by the user), Project.QueryType (projects of that status) and
     * QueryTaskOfProject (the project's tasks under that parent, 0 for the top-level ones).
     */
    @SuppressWarnings("unchecked")
    public static RealmResults<RealmObject> query(IQueryType queryType, User user) {
        final String account = user == null ? null : user.getAccount();
        Class<? extends RealmObject> type = modelClass(queryType.getEntityType());
        RealmResults.Filter<RealmObject> filter;
        if (queryType instanceof Todo.QueryType) {
            final boolean done = queryType == Todo.QueryType.done;
            filter = object -> {
                Todo todo = (Todo) object;
                return account != null && (account.equals(todo.getAssignedTo()) || account.equals(todo.getCreatedBy()))
                        && todo.getStatus() != null && todo.getTodoStatus().isFinish() == done;
            };
        } else if (queryType instanceof Project.QueryType) {
            final String status = ((Project.QueryType) queryType).name();
            filter = object -> status.equals(((Project) object).getStatus());
        } else if (queryType instanceof QueryTaskOfProject) {
            final QueryTaskOfProject ofProject = (QueryTaskOfProject) queryType;
            filter = object -> ((Task) object).getProject() == ofProject.getProject()
                    && ((Task) object).getParent() == ofProject.getParent();
        } else {
            filter = null;
        }
        return realm.where((Class<RealmObject>) type, filter);
    }

    // Imports every array of the answer (keys are EntityType names); returns the count stored.
    public static int updateFromWebJsonData(Realm realm, JSONObject data) {
        int count = 0;
        for (EntityType type : EntityType.values()) {
            JSONArray items = data.optJSONArray(type.name());
            for (int i = 0; items != null && i < items.length(); i++) {
                JSONObject item = items.optJSONObject(i);
                if (item != null && updateItemFromWebJsonData(realm, item, type) != null) {
                    count++;
                }
            }
        }
        return count;
    }

    // Stores one item, replacing the stored one of that id in place; null when the JSON does not fit.
    public static RealmObject updateItemFromWebJsonData(Realm realm, JSONObject data, EntityType type) {
        RealmObject item;
        try {
            item = WebAPI.sharedGson().fromJson(data.toString(), modelClass(type));
        } catch (JsonParseException e) {
            Log.w("DataStore", "Cannot read " + type + ": " + e);
            return null;
        }
        if (item instanceof Todo && ((Todo) item).getHistories() == null) {
            ((Todo) item).setHistories(new RealmList<>());
        }
        if (item instanceof Task) {
            Task task = (Task) item;
            if (task.getHistories() == null) task.setHistories(new RealmList<>());
            if (task.getTeam() == null) task.setTeam(new RealmList<>());
        }
        if (item instanceof Project) {
            Project project = (Project) item;
            if (project.getHistories() == null) project.setHistories(new RealmList<>());
            if (project.getTeam() == null) project.setTeam(new RealmList<>());
        }
        return item == null ? null : realm.copyToRealmOrUpdate(item);
    }
}
