package io.realm;

import com.velrora.ranzhi.models.History;

public interface TodoRealmProxyInterface {
    /**
     * idvalue and id are two separate int fields, and each has its own accessor pair.
     */
    public int realmGet$idvalue();
    public void realmSet$idvalue(int value);
    public int realmGet$id();
    public void realmSet$id(int value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$type();
    public void realmSet$type(String value);
    public String realmGet$assignedTo();
    public void realmSet$assignedTo(String value);
    public String realmGet$assignedBy();
    public void realmSet$assignedBy(String value);
    public java.util.Date realmGet$assignedDate();
    public void realmSet$assignedDate(java.util.Date value);
    public java.util.Date realmGet$begin();
    public void realmSet$begin(java.util.Date value);
    public java.util.Date realmGet$end();
    public void realmSet$end(java.util.Date value);
    public String realmGet$status();
    public void realmSet$status(String value);
    public String realmGet$desc();
    public void realmSet$desc(String value);
    /**
     * pri is a plain int; nothing in this interface limits its range.
     */
    public int realmGet$pri();
    public void realmSet$pri(int value);
    public String realmGet$closedBy();
    public void realmSet$closedBy(String value);
    public java.util.Date realmGet$closedDate();
    public void realmSet$closedDate(java.util.Date value);
    public String realmGet$finishedBy();
    public void realmSet$finishedBy(String value);
    /**
     * histories is a to-many link, so its setter takes a whole RealmList.
     */
    public RealmList<History> realmGet$histories();
    public void realmSet$histories(RealmList<History> value);
    public java.util.Date realmGet$lastSyncTime();
    public void realmSet$lastSyncTime(java.util.Date value);
    public String realmGet$createdBy();
    public void realmSet$createdBy(String value);
}
