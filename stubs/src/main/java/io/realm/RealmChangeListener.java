// Stand-in for Realm's listener: called on the main looper after a commit that changed something.
package io.realm;

public interface RealmChangeListener {
    void onChange();
}
