/*
 * Declares the get/set accessor pairs through which Realm reads and writes each stored field of a
 * Task record. Related records such as project, parent, category and customer are held as int ids,
 * while histories and team are RealmList links. Dates are mostly Date values, but finishedDate and
 * editedDate are Strings. Effort figures are floats.
 */
package io.realm;

import com.velrora.ranzhi.models.History;
import com.velrora.ranzhi.models.TeamMember;

public interface TaskRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int value);
    public String realmGet$name();
    public void realmSet$name(String value);
    /**
     * project and parent are plain int ids, not object links, so the related Task or Project has
     * to be looked up separately.
     */
    public int realmGet$project();
    public void realmSet$project(int value);
    public int realmGet$parent();
    public void realmSet$parent(int value);
    public String realmGet$type();
    public void realmSet$type(String value);
    public int realmGet$category();
    public void realmSet$category(int value);
    public String realmGet$status();
    public void realmSet$status(String value);
    public String realmGet$createdBy();
    public void realmSet$createdBy(String value);
    public java.util.Date realmGet$createdDate();
    public void realmSet$createdDate(java.util.Date value);
    public String realmGet$assignedTo();
    public void realmSet$assignedTo(String value);
    public java.util.Date realmGet$assignedDate();
    public void realmSet$assignedDate(java.util.Date value);
    public java.util.Date realmGet$deadline();
    public void realmSet$deadline(java.util.Date value);
    public java.util.Date realmGet$estStarted();
    public void realmSet$estStarted(java.util.Date value);
    public java.util.Date realmGet$realStarted();
    public void realmSet$realStarted(java.util.Date value);
    /**
     * left, consumed and estimate are floats, so fractional amounts are allowed.
     */
    public float realmGet$left();
    public void realmSet$left(float value);
    public float realmGet$consumed();
    public void realmSet$consumed(float value);
    public String realmGet$finishedBy();
    public void realmSet$finishedBy(String value);
    /**
     * finishedDate is a String, unlike closedDate and canceledDate, so it cannot be compared as a
     * Date without parsing.
     */
    public String realmGet$finishedDate();
    public void realmSet$finishedDate(String value);
    public String realmGet$closedBy();
    public void realmSet$closedBy(String value);
    public java.util.Date realmGet$closedDate();
    public void realmSet$closedDate(java.util.Date value);
    public String realmGet$closedReason();
    public void realmSet$closedReason(String value);
    public String realmGet$canceledBy();
    public void realmSet$canceledBy(String value);
    public java.util.Date realmGet$canceledDate();
    public void realmSet$canceledDate(java.util.Date value);
    /**
     * pri is a plain int; nothing in this interface limits its range.
     */
    public int realmGet$pri();
    public void realmSet$pri(int value);
    public float realmGet$estimate();
    public void realmSet$estimate(float value);
    public int realmGet$customer();
    public void realmSet$customer(int value);
    public String realmGet$editedBy();
    public void realmSet$editedBy(String value);
    /**
     * editedDate is also a String, while createdDate and assignedDate are Dates.
     */
    public String realmGet$editedDate();
    public void realmSet$editedDate(String value);
    public String realmGet$desc();
    public void realmSet$desc(String value);
    /**
     * statusCustom is an int kept separately from the String status.
     */
    public int realmGet$statusCustom();
    public void realmSet$statusCustom(int value);
    /**
     * histories and team are to-many links whose setters take a whole RealmList.
     */
    public RealmList<History> realmGet$histories();
    public void realmSet$histories(RealmList<History> value);
    public RealmList<TeamMember> realmGet$team();
    public void realmSet$team(RealmList<TeamMember> value);
    public String realmGet$teamAccounts();
    public void realmSet$teamAccounts(String value);
}
