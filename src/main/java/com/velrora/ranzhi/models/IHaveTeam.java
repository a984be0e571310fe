package com.velrora.ranzhi.models;

import io.realm.RealmList;

/**
 * An item with a team (its Team tab).
 */
public interface IHaveTeam {
    RealmList<TeamMember> getTeam();
}
