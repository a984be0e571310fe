// Stand-in for Realm's query results: a live list that runs its query again after each commit.
package io.realm;

import java.util.AbstractList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {
    // The condition of a query; null matches every object of the class.
    public interface Filter<E> {
        boolean matches(E object);
    }

    private final Realm realm;
    final Class<E> type;
    private final Filter<? super E> filter;
    private final List<RealmChangeListener> listeners = new CopyOnWriteArrayList<>();
    private List<E> rows;
    private long rowsVersion;

    RealmResults(Realm realm, Class<E> type, Filter<? super E> filter) {
        this.realm = realm;
        this.type = type;
        this.filter = filter;
    }

    // The rows as of the store version this thread sees; the main thread sees a commit when its listeners run.
    private synchronized List<E> rows() {
        long version = realm.visibleVersion();
        if (rows == null || version != rowsVersion) {
            rows = realm.find(type, filter);
            rowsVersion = version;
        }
        return rows;
    }

    public E first() {
        return rows().get(0);
    }

    @Override
    public E get(int index) {
        return rows().get(index);
    }

    @Override
    public int size() {
        return rows().size();
    }

    public void addChangeListener(RealmChangeListener listener) {
        listeners.add(listener);
        realm.watch(this, true);
    }

    public void removeChangeListener(RealmChangeListener listener) {
        listeners.remove(listener);
        if (listeners.isEmpty()) {
            realm.watch(this, false);
        }
    }

    void notifyListeners() {
        for (RealmChangeListener listener : listeners) {
            listener.onChange();
        }
    }
}
