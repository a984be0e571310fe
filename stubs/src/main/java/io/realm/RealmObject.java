// Stand-in for Realm's model base class: knows the store that holds it and its change listeners.
package io.realm;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class RealmObject {
    // Transient, so Gson and the store's field copy leave them alone.
    transient Realm realm;
    private transient List<RealmChangeListener> listeners;

    public void addChangeListener(RealmChangeListener listener) {
        listeners().add(listener);
    }

    public void removeChangeListener(RealmChangeListener listener) {
        listeners().remove(listener);
    }

    // Removes this object from the store that holds it; an object not stored is left as it is.
    public void removeFromRealm() {
        Realm owner = realm;
        if (owner != null) {
            owner.remove(this);
        }
    }

    void notifyListeners() {
        for (RealmChangeListener listener : listeners()) {
            listener.onChange();
        }
    }

    private synchronized List<RealmChangeListener> listeners() {
        if (listeners == null) {
            listeners = new CopyOnWriteArrayList<>();
        }
        return listeners;
    }
}
