/*
 * Declares the get/set accessor pairs through which Realm reads and writes each stored field of a
 * Project record. Scalar values are ints, Strings or Dates, while histories and team are RealmList
 * links to History and TeamMember objects. Member data appears twice, as plain text in members,
 * manager, whitelist and teamAccounts and as the linked team list.
 */
package io.realm;

import com.velrora.ranzhi.models.History;
import com.velrora.ranzhi.models.TeamMember;

public interface ProjectRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public java.util.Date realmGet$begin();
    public void realmSet$begin(java.util.Date value);
    public java.util.Date realmGet$end();
    public void realmSet$end(java.util.Date value);
    public String realmGet$createdBy();
    public void realmSet$createdBy(String value);
    public java.util.Date realmGet$createdDate();
    public void realmSet$createdDate(java.util.Date value);
    public String realmGet$editedBy();
    public void realmSet$editedBy(String value);
    public java.util.Date realmGet$editedDate();
    public void realmSet$editedDate(java.util.Date value);
    public String realmGet$desc();
    public void realmSet$desc(String value);
    public String realmGet$status();
    public void realmSet$status(String value);
    /**
     * members is a single String, separate from the linked team list declared below.
     */
    public String realmGet$members();
    public void realmSet$members(String value);
    public String realmGet$manager();
    public void realmSet$manager(String value);
    public String realmGet$whitelist();
    public void realmSet$whitelist(String value);
    /**
     * histories and team are to-many links, so their setters take a whole RealmList instead of
     * single objects.
     */
    public RealmList<History> realmGet$histories();
    public void realmSet$histories(RealmList<History> value);
    public RealmList<TeamMember> realmGet$team();
    public void realmSet$team(RealmList<TeamMember> value);
    /**
     * teamAccounts is plain text, apart from the team list.
     */
    public String realmGet$teamAccounts();
    public void realmSet$teamAccounts(String value);
    public java.util.Date realmGet$lastSyncTime();
    public void realmSet$lastSyncTime(java.util.Date value);
}
