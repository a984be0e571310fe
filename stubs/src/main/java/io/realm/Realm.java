// Stand-in for the Realm database: its native library cannot load on the JVM, so this keeps each
// named store in memory. Objects are kept per class under their @PrimaryKey; storing one whose key is
// there copies its fields onto the stored instance, so every holder sees the change. Listeners run on
// the main looper after a commit that changed something. Safe to use from the sync threads.
package io.realm;

import android.os.Handler;
import android.os.Looper;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class Realm {
    private static final Map<String, Realm> stores = new HashMap<>();
    private static final Map<Class<?>, Field> keyFields = new HashMap<>();

    private final Map<Class<?>, LinkedHashMap<Object, RealmObject>> tables = new HashMap<>();
    private final List<RealmChangeListener> listeners = new CopyOnWriteArrayList<>();
    private final Map<RealmResults<?>, Boolean> watched = new IdentityHashMap<>();
    private final Set<Class<?>> changedClasses = new HashSet<>();
    private final Set<RealmObject> changedObjects = Collections.newSetFromMap(new IdentityHashMap<>());
    // version counts changes; mainVersion is the one the main thread sees, moved on when listeners run.
    private volatile long version = 1;
    private volatile long mainVersion = 1;

    private Realm() {
    }

    // The store of that name, created empty on first use; the same instance on every call.
    public static synchronized Realm open(String name) {
        Realm realm = stores.get(name);
        if (realm == null) {
            realm = new Realm();
            stores.put(name, realm);
        }
        return realm;
    }

    // Writes apply at once (no write lock, no rollback); commitTransaction publishes them.
    public void beginTransaction() {
    }

    // Publishes the changes made since the last commit: queries run again and listeners are called.
    public void commitTransaction() {
        final List<RealmObject> objects;
        final List<RealmResults<?>> results = new ArrayList<>();
        final List<RealmChangeListener> realmListeners = new ArrayList<>(listeners);
        final long committed;
        synchronized (this) {
            if (changedClasses.isEmpty()) {
                return;
            }
            for (RealmResults<?> r : watched.keySet()) {
                if (changedClasses.contains(r.type)) {
                    results.add(r);
                }
            }
            objects = new ArrayList<>(changedObjects);
            changedClasses.clear();
            changedObjects.clear();
            committed = version;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mainVersion < committed) {
                mainVersion = committed;
            }
            for (RealmResults<?> r : results) {
                r.notifyListeners();
            }
            for (RealmObject object : objects) {
                object.notifyListeners();
            }
            for (RealmChangeListener listener : realmListeners) {
                if (listeners.contains(listener)) { // registered before the commit and still now
                    listener.onChange();
                }
            }
        });
    }

    // Nothing to release: the store lives as long as the process.
    public void close() {
    }

    public void addChangeListener(RealmChangeListener listener) {
        listeners.add(listener);
    }

    public void removeChangeListener(RealmChangeListener listener) {
        listeners.remove(listener);
    }

    // Stores the object, or copies its fields onto the stored one with the same key; returns the stored one.
    public synchronized <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        LinkedHashMap<Object, RealmObject> table = tables.get(object.getClass());
        if (table == null) {
            table = new LinkedHashMap<>();
            tables.put(object.getClass(), table);
        }
        Object key = keyOf(object);
        @SuppressWarnings("unchecked")
        E stored = (E) table.get(key);
        if (stored == null) {
            table.put(key, object);
            object.realm = this;
            stored = object;
        } else if (stored != object) {
            copyFields(object, stored);
        }
        changed(stored);
        return stored;
    }

    // The stored object of that class and key, or null.
    public synchronized <E extends RealmObject> E get(Class<E> type, Object key) {
        LinkedHashMap<Object, RealmObject> table = tables.get(type);
        return table == null ? null : type.cast(table.get(key));
    }

    // A live query over one class, in the order the objects were first stored.
    public <E extends RealmObject> RealmResults<E> where(Class<E> type, RealmResults.Filter<? super E> filter) {
        return new RealmResults<>(this, type, filter);
    }

    // Removes every object; the change is published at once.
    public void clear() {
        synchronized (this) {
            for (Map<Object, RealmObject> table : tables.values()) {
                for (RealmObject object : table.values()) {
                    object.realm = null;
                    changed(object);
                }
            }
            changedClasses.addAll(tables.keySet());
            tables.clear();
        }
        commitTransaction();
    }

    synchronized void remove(RealmObject object) {
        Map<Object, RealmObject> table = tables.get(object.getClass());
        if (table != null && table.get(keyOf(object)) == object) {
            table.remove(keyOf(object));
            object.realm = null;
            changed(object);
        }
    }

    synchronized <E extends RealmObject> List<E> find(Class<E> type, RealmResults.Filter<? super E> filter) {
        List<E> rows = new ArrayList<>();
        LinkedHashMap<Object, RealmObject> table = tables.get(type);
        if (table != null) {
            for (RealmObject object : table.values()) {
                E row = type.cast(object);
                if (filter == null || filter.matches(row)) {
                    rows.add(row);
                }
            }
        }
        return rows;
    }

    synchronized void watch(RealmResults<?> results, boolean on) {
        if (on) {
            watched.put(results, true);
        } else {
            watched.remove(results);
        }
    }

    long visibleVersion() {
        return Looper.myLooper() == Looper.getMainLooper() ? mainVersion : version;
    }

    private void changed(RealmObject object) {
        changedClasses.add(object.getClass());
        changedObjects.add(object);
        version++;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            mainVersion = version; // the main thread sees its own writes at once
        }
    }

    // The @PrimaryKey value; an object without one is its own key.
    private static Object keyOf(RealmObject object) {
        Field field;
        synchronized (keyFields) {
            Class<?> type = object.getClass();
            if (!keyFields.containsKey(type)) {
                field = null;
                for (Class<?> c = type; c != RealmObject.class && field == null; c = c.getSuperclass()) {
                    for (Field f : c.getDeclaredFields()) {
                        if (f.isAnnotationPresent(PrimaryKey.class)) {
                            f.setAccessible(true);
                            field = f;
                        }
                    }
                }
                keyFields.put(type, field);
            }
            field = keyFields.get(type);
        }
        try {
            return field == null ? object : field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    // Copies the model's own fields; a stored list keeps its identity and takes the new elements.
    @SuppressWarnings("unchecked")
    private static void copyFields(RealmObject from, RealmObject to) {
        try {
            for (Class<?> c = from.getClass(); c != RealmObject.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    if (f.isSynthetic() || (f.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) != 0) {
                        continue;
                    }
                    f.setAccessible(true);
                    Object value = f.get(from);
                    Object old = f.get(to);
                    if (value instanceof RealmList && old instanceof RealmList && value != old) {
                        RealmList<RealmObject> list = (RealmList<RealmObject>) old;
                        list.clear();
                        list.addAll((RealmList<RealmObject>) value);
                    } else {
                        f.set(to, value);
                    }
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
