package com.velrora.ranzhi.models;

import io.realm.RealmList;

/**
 * An item with a change history (its History tab).
 */
public interface IHaveHistory {
    RealmList<History> getHistories();
}
