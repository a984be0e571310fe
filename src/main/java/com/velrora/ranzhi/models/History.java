package com.velrora.ranzhi.models;

import com.velrora.ranzhi.utils.Helper;

import io.realm.HistoryRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

// 历史记录：one action on an item, with its comment and the HTML text of its changes.
public class History extends RealmObject implements HistoryRealmProxyInterface {
    /**
     * Primary key: DataStore.updateItemFromWebJsonData stores through copyToRealmOrUpdate, so
     * importing the same id again updates the stored record instead of adding a second one.
     */
    @PrimaryKey
    private int id;
    private String objectType;
    private int objectID;
    private int customer;
    private int contact;
    /**
     * An ActionType name such as "finish"; getActionType reads any other text, or null, as edit.
     */
    private String action;
    private Date date;
    /**
     * An account, matched exactly against Member.account by DataStore.getMember.
     */
    private String actor;
    private String comment;
    private String history;
    private String content;

    // Never null: an unknown action counts as edit.
    public ActionType getActionType() {
        // For example, "start" gives start, while "reopen", which is not a constant, gives edit.
        return ActionType.from(getAction());
    }

    // "<actor's name> <action text>", e.g. "张三 完成".
    public String getFriendlyTitle() {
        // When no member has this account, the raw account text is shown instead, and a null actor
        // prints as "null".
        Member member = DataStore.getMember(getActor());
        String actorName = member != null ? member.getDisplayName() : getActor();
        // DataStore.getContext is the context last handed to DataStore.getRealm, so a store must
        // have been opened before a title is built.
        return actorName + " " + Helper.getEnumText(DataStore.getContext(), getActionType());
    }

    /**
     * Every getter and setter goes through the matching realmGet$ or realmSet$ method, not the
     * field, so an override of those methods changes what these accessors return.
     */
    public int getId() { return realmGet$id(); }
    public void setId(int id) { realmSet$id(id); }
    public String getObjectType() { return realmGet$objectType(); }
    public void setObjectType(String objectType) { realmSet$objectType(objectType); }
    public int getObjectID() { return realmGet$objectID(); }
    public void setObjectID(int objectID) { realmSet$objectID(objectID); }
    public int getCustomer() { return realmGet$customer(); }
    public void setCustomer(int customer) { realmSet$customer(customer); }
    public int getContact() { return realmGet$contact(); }
    public void setContact(int contact) { realmSet$contact(contact); }
    public String getAction() { return realmGet$action(); }
    public void setAction(String action) { realmSet$action(action); }
    public Date getDate() { return realmGet$date(); }
    public void setDate(Date date) { realmSet$date(date); }
    public String getActor() { return realmGet$actor(); }
    public void setActor(String actor) { realmSet$actor(actor); }
    // Comment and history are never null: "" stands for none.
    public String getComment() { return realmGet$comment() == null ? "" : realmGet$comment(); }
    public void setComment(String comment) { realmSet$comment(comment); }
    public String getHistory() { return realmGet$history() == null ? "" : realmGet$history(); }
    public void setHistory(String history) { realmSet$history(history); }
    public String getContent() { return realmGet$content(); }
    public void setContent(String content) { realmSet$content(content); }

    /**
     * Plain field reads and writes behind the public accessors.
     */
    @Override public int realmGet$id() { return id; }
    @Override public void realmSet$id(int value) { id = value; }
    @Override public String realmGet$objectType() { return objectType; }
    @Override public void realmSet$objectType(String value) { objectType = value; }
    @Override public int realmGet$objectID() { return objectID; }
    @Override public void realmSet$objectID(int value) { objectID = value; }
    @Override public int realmGet$customer() { return customer; }
    @Override public void realmSet$customer(int value) { customer = value; }
    @Override public int realmGet$contact() { return contact; }
    @Override public void realmSet$contact(int value) { contact = value; }
    @Override public String realmGet$action() { return action; }
    @Override public void realmSet$action(String value) { action = value; }
    @Override public Date realmGet$date() { return date; }
    @Override public void realmSet$date(Date value) { date = value; }
    @Override public String realmGet$actor() { return actor; }
    @Override public void realmSet$actor(String value) { actor = value; }
    @Override public String realmGet$comment() { return comment; }
    @Override public void realmSet$comment(String value) { comment = value; }
    @Override public String realmGet$history() { return history; }
    @Override public void realmSet$history(String value) { history = value; }
    @Override public String realmGet$content() { return content; }
    @Override public void realmSet$content(String value) { content = value; }
}
