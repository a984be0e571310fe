package com.velrora.ranzhi.models;

import android.content.Context;

import com.velrora.ranzhi.network.form.EntityAction;
import com.velrora.ranzhi.utils.DateHelper;
import com.velrora.ranzhi.utils.Helper;
import com.velrora.ranzhi.utils.colorswatch.MaterialColorSwatch;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.TodoRealmProxyInterface;
import io.realm.annotations.PrimaryKey;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Todo extends RealmObject implements IEntity, IHaveHistory, IHaveActions, TodoRealmProxyInterface {
    // 状态。
    public enum Status {
        wait,
        done,
        doing,
        closed;

        /**
         * Returns true for done and closed and false for wait and doing.
         */
        public boolean isFinish() {
            return (this != wait && this != doing);
        }

        /**
         * Starts from Grey, so any constant without a case gets Grey; closed also maps to Grey
         * explicitly, while wait, done and doing get Orange, Green and Red.
         */
        public MaterialColorSwatch color() {
            MaterialColorSwatch foregroundColor = MaterialColorSwatch.Grey;
            switch (this) {
                case wait:
                    foregroundColor = MaterialColorSwatch.Orange;
                    break;
                case done:
                    foregroundColor = MaterialColorSwatch.Green;
                    break;
                case doing:
                    foregroundColor = MaterialColorSwatch.Red;
                    break;
                case closed:
                    foregroundColor = MaterialColorSwatch.Grey;
                    break;
            }
            return foregroundColor;
        }

        /**
         * Returns an icon token wrapped in braces. The help-circle token is the fallback for any
         * constant that has no case in the switch.
         */
        public String fontIcon() {
            String fontIcon = "{mdi-help-circle}";
            switch (this) {
                case wait:
                    fontIcon = "{mdi-timer-sand}";
                    break;
                case done:
                    fontIcon = "{mdi-checkbox-marked}";
                    break;
                case doing:
                    fontIcon = "{mdi-play}";
                    break;
                case closed:
                    fontIcon = "{mdi-close-box}";
                    break;
            }
            return fontIcon;
        }
    }

    // 类型。
    public enum Type {
        undone,
        custom,
        task,
        order,
        customer
    }

    public enum QueryType implements IQueryType {
        undone,
        done;

        public static QueryType theDefault() {
            return QueryType.undone;
        }

        @Override
        public EntityType getEntityType() {
            return EntityType.Todo;
        }

        @Override
        public QueryType defaultOne() {
            return QueryType.theDefault();
        }

        @Override
        public String text(Context context) {
            return Helper.getEnumText(context, this);
        }

        @Override
        public String getTag() {
            return getEntityType().name() + "." + this.name();
        }

        // 遍历器。
        @Override
        public int totalCount() {
            return QueryType.values().length;
        }

        @Override
        public QueryType other(int index) {
            return QueryType.values()[index];
        }
    }

    @Override
    public EntityType getEntityType() {
        return EntityType.Todo;
    }

    /**
     * Primary key of the stored row; it is the value returned by getId.
     */
    @PrimaryKey
    private int id;
    private String name;
    private int pri;
    /**
     * Stored as free text and parsed by getTodoType, so any casing of a constant name is accepted.
     */
    private String type;
    /**
     * Stored as free text and parsed by getTodoStatus; the parsed value decides which actions
     * getActions offers.
     */
    private String status;
    private String assignedBy;
    private String assignedTo;
    private Date assignedDate;
    private Date begin;
    private Date end;
    private String desc;
    private String finishedBy;
    private String closedBy;
    private Date closedDate;
    private String createdBy;
    private int idvalue;

    /**
     * Starts as null and is filled through setHistories; getHistories returns it as is.
     */
    private RealmList<History> histories = null;
    private Date lastSyncTime;

    /**
     * Get "assignedBy"
     *
     * @return assignedBy
     */
    public String getAssignedBy() {
        return realmGet$assignedBy();
    }

    /**
     * Set "assignedBy"
     *
     * @param assignedBy
     */
    public void setAssignedBy(String assignedBy) {
        realmSet$assignedBy(assignedBy);
    }

    /**
     * Get "assignedTo"
     *
     * @return assignedTo
     */
    public String getAssignedTo() {
        return realmGet$assignedTo();
    }

    /**
     * Set "assignedTo"
     *
     * @param assignedTo
     */
    public void setAssignedTo(String assignedTo) {
        realmSet$assignedTo(assignedTo);
    }

    /**
     * Get "begin"
     *
     * @return begin
     */
    public Date getBegin() {
        return realmGet$begin();
    }

    /**
     * Set "begin"
     *
     * @param begin
     */
    public void setBegin(Date begin) {
        realmSet$begin(begin);
    }

    /**
     * Get "closedBy"
     *
     * @return closedBy
     */
    public String getClosedBy() {
        return realmGet$closedBy();
    }

    /**
     * Set "closedBy"
     *
     * @param closedBy
     */
    public void setClosedBy(String closedBy) {
        realmSet$closedBy(closedBy);
    }

    /**
     * Get "createdBy"
     *
     * @return createdBy
     */
    public String getCreatedBy() {
        return realmGet$createdBy();
    }

    /**
     * Set "createdBy"
     *
     * @param createdBy
     */
    public void setCreatedBy(String createdBy) {
        realmSet$createdBy(createdBy);
    }

    /**
     * Get "desc"
     *
     * @return desc
     */
    public String getDesc() {
        return realmGet$desc();
    }

    /**
     * Set "desc"
     *
     * @param desc
     */
    public void setDesc(String desc) {
        realmSet$desc(desc);
    }

    /**
     * Get "end"
     *
     * @return end
     */
    public Date getEnd() {
        return realmGet$end();
    }

    /**
     * Set "end"
     *
     * @param end
     */
    public void setEnd(Date end) {
        realmSet$end(end);
    }

    /**
     * Get "finishedBy"
     *
     * @return finishedBy
     */
    public String getFinishedBy() {
        return realmGet$finishedBy();
    }

    /**
     * Set "finishedBy"
     *
     * @param finishedBy
     */
    public void setFinishedBy(String finishedBy) {
        realmSet$finishedBy(finishedBy);
    }

    /**
     * Get "id"
     *
     * @return id
     */
    @Override
    public int getId() {
        return realmGet$id();
    }

    // 获得强类型的状态。
    public Status getTodoStatus() {
        // Lowercases the stored text before matching, so "Doing" resolves to doing. Status.wait is
        // passed as the fallback value. The status string must be non-null, because toLowerCase on
        // null throws NullPointerException.
        return Helper.enumValueOf(Status.class, getStatus().toLowerCase(), Status.wait);
    }

    // 获得强类型的类型。
    public Type getTodoType() {
        // Same parsing as getTodoStatus, with Type.custom as the fallback; the type string must
        // also be non-null.
        return Helper.enumValueOf(Type.class, getType().toLowerCase(), Type.custom);
    }

    @Override
    public String getDisplayName() {
        String fullName = "待办事项";
        // For a task, the linked Task's own display name is used when DataStore finds it;
        // otherwise idvalue 42 gives "TASK #42". Order and customer build "ORDER #n" and "CUSTOMER
        // #n" the same way. Custom, undone and any other type show the item's name.
        switch (getTodoType()) {
            case task:
                Task task = getRelativeTask();
                fullName = task != null ? task.getDisplayName() : "TASK #" + getIdvalue();
                break;
            case order:
                fullName = "ORDER #" + getIdvalue();
                break;
            case customer:
                fullName = "CUSTOMER #" + getIdvalue();
                break;
            case custom:
            default:
                fullName = getName();
                break;
        }
        return fullName;
    }

    /**
     * Compares createdBy with the user's account; createdBy must be non-null, or equals throws
     * NullPointerException.
     */
    @Override
    public boolean isEditable(User user) {
        // 我创建的就是我的。
        return getCreatedBy().equals(user.getAccount());
    }

    /**
     * Deleting follows the same creator-only rule as editing.
     */
    @Override
    public boolean isDeletable(User user) {
        return isEditable(user);
    }

    /**
     * Commenting follows the same creator-only rule as editing.
     */
    @Override
    public boolean isCommentable(User user) {
        return isEditable(user);
    }

    @Override
    public List<EntityAction> getActions(Context context, User user) {
        // The three checks are mutually exclusive, so each status yields exactly one action: wait
        // or doing gives finish, done gives close, and closed gives activate. An unparseable
        // status falls back to wait and so also gets finish.
        Status status = getTodoStatus();

        ArrayList<EntityAction> actions = new ArrayList<>();

        if (status != Status.done && status != Status.closed) {
            actions.add(new EntityAction(ActionType.finish, this, context));
        }
        if (status == Status.done) {
            actions.add(new EntityAction(ActionType.close, this, context));
        }
        if (status == Status.closed) {
            actions.add(new EntityAction(ActionType.activate, this, context));
        }

        // 设置主要操作。
        if (actions.size() > 0) {
            // The first action in the list is marked primary. With the rules above that is the
            // only action, so a done item ends up with a primary close action.
            actions.get(0).setPrimary();
        }

        return actions;
    }

    /**
     * Set "id"
     *
     * @param id
     */
    public void setId(int id) {
        realmSet$id(id);
    }

    /**
     * Get "name"
     *
     * @return name
     */
    public String getName() {
        return realmGet$name();
    }

    /**
     * Set "name"
     *
     * @param name
     */
    public void setName(String name) {
        realmSet$name(name);
    }

    /**
     * Get "pri"
     *
     * @return pri
     */
    public int getPri() {
        return realmGet$pri();
    }

    /**
     * Set "pri"
     *
     * @param pri
     */
    public void setPri(int pri) {
        realmSet$pri(pri);
    }

    /**
     * Get "type"
     *
     * @return type
     */
    public String getType() {
        return realmGet$type();
    }

    /**
     * Set "type"
     *
     * @param type
     */
    public void setType(String type) {
        realmSet$type(type);
    }

    /**
     * Get "status"
     *
     * @return status
     */
    public String getStatus() {
        return realmGet$status();
    }

    /**
     * Set "status"
     *
     * @param status
     */
    public void setStatus(String status) {
        realmSet$status(status);
    }

    /**
     * Get "lastSyncTime"
     *
     * @return lastSyncTime
     */
    public Date getLastSyncTime() {
        return realmGet$lastSyncTime();
    }

    /**
     * Set "lastSyncTime"
     *
     * @param lastSyncTime lastSyncTime
     */
    public void setLastSyncTime(Date lastSyncTime) {
        realmSet$lastSyncTime(lastSyncTime);
    }

    /**
     * Get "assignedDate"
     *
     * @return assignedDate
     */
    public Date getAssignedDate() {
        return realmGet$assignedDate();
    }

    /**
     * Set "assignedDate"
     *
     * @param assignedDate assignedDate
     */
    public void setAssignedDate(Date assignedDate) {
        realmSet$assignedDate(assignedDate);
    }

    /**
     * Get "closedDate"
     *
     * @return closedDate
     */
    public Date getClosedDate() {
        return realmGet$closedDate();
    }

    /**
     * Set "closedDate"
     *
     * @param closedDate closedDate
     */
    public void setClosedDate(Date closedDate) {
        realmSet$closedDate(closedDate);
    }

    /**
     * Get "idvalue"
     *
     * @return idvalue
     */
    public int getIdvalue() {
        return realmGet$idvalue();
    }

    /**
     * Set "idvalue"
     *
     * @param idvalue idvalue
     */
    public void setIdvalue(int idvalue) {
        realmSet$idvalue(idvalue);
    }

    /**
     * Get "histories"
     *
     * @return histories
     */
    @Override
    public RealmList<History> getHistories() {
        return realmGet$histories();
    }

    public void setHistories(RealmList<History> histories) { realmSet$histories(histories); }

    // 获得相关的 任务
    public Task getRelativeTask() {
        // Looks up a Task only when idvalue is positive and returns null for 0 or a negative value
        // without querying. The cast assumes DataStore returns a Task for EntityType.Task.
        return (getIdvalue() > 0) ? (Task) DataStore.get(EntityType.Task, getIdvalue()) : null;
    }

    // 获得日期友好时间。
    public String getFriendlyDatetimeString(Context context) {
        // Without an end date, only the begin date is formatted; with both dates, a span from
        // begin to end is formatted.
        return (getEnd() == null) ?
            DateHelper.getFriendlyDateString(context, getBegin()) :
            DateHelper.getFriendlyDateTimeSpan(context, getBegin(), getEnd());
    }

    /**
     * The realmGet$ methods below implement the proxy interface by returning the backing fields
     * directly.
     */
    @Override
    public String realmGet$assignedBy() {
        return assignedBy;
    }

    @Override
    public Date realmGet$assignedDate() {
        return assignedDate;
    }

    @Override
    public String realmGet$assignedTo() {
        return assignedTo;
    }

    @Override
    public Date realmGet$begin() {
        return begin;
    }

    @Override
    public String realmGet$closedBy() {
        return closedBy;
    }

    @Override
    public Date realmGet$closedDate() {
        return closedDate;
    }

    @Override
    public String realmGet$createdBy() {
        return createdBy;
    }

    @Override
    public String realmGet$desc() {
        return desc;
    }

    @Override
    public Date realmGet$end() {
        return end;
    }

    @Override
    public String realmGet$finishedBy() {
        return finishedBy;
    }

    /**
     * Returns the raw RealmList type required by the proxy interface; getHistories returns it
     * under its typed signature.
     */
    @Override
    public RealmList realmGet$histories() {
        return histories;
    }

    @Override
    public int realmGet$id() {
        return id;
    }

    @Override
    public int realmGet$idvalue() {
        return idvalue;
    }

    @Override
    public Date realmGet$lastSyncTime() {
        return lastSyncTime;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public int realmGet$pri() {
        return pri;
    }

    @Override
    public String realmGet$status() {
        return status;
    }

    @Override
    public String realmGet$type() {
        return type;
    }

    /**
     * The realmSet$ methods below implement the proxy interface by assigning the backing fields
     * directly.
     */
    @Override
    public void realmSet$assignedBy(String assignedBy) {
        this.assignedBy = assignedBy;
    }

    @Override
    public void realmSet$assignedDate(Date assignedDate) {
        this.assignedDate = assignedDate;
    }

    @Override
    public void realmSet$assignedTo(String assignedTo) {
        this.assignedTo = assignedTo;
    }

    @Override
    public void realmSet$begin(Date begin) {
        this.begin = begin;
    }

    @Override
    public void realmSet$closedBy(String closedBy) {
        this.closedBy = closedBy;
    }

    @Override
    public void realmSet$closedDate(Date closedDate) {
        this.closedDate = closedDate;
    }

    @Override
    public void realmSet$createdBy(String createdBy) {
        this.createdBy = createdBy;
    }

    @Override
    public void realmSet$desc(String desc) {
        this.desc = desc;
    }

    @Override
    public void realmSet$end(Date end) {
        this.end = end;
    }

    @Override
    public void realmSet$finishedBy(String finishedBy) {
        this.finishedBy = finishedBy;
    }

    /**
     * Accepts a raw RealmList, so setHistories and this method both store whatever list reference
     * they are given.
     */
    @Override
    public void realmSet$histories(RealmList histories) {
        this.histories = histories;
    }

    @Override
    public void realmSet$id(int id) {
        this.id = id;
    }

    @Override
    public void realmSet$idvalue(int idvalue) {
        this.idvalue = idvalue;
    }

    @Override
    public void realmSet$lastSyncTime(Date lastSyncTime) {
        this.lastSyncTime = lastSyncTime;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public void realmSet$pri(int pri) {
        this.pri = pri;
    }

    @Override
    public void realmSet$status(String status) {
        this.status = status;
    }

    @Override
    public void realmSet$type(String type) {
        this.type = type;
    }
}
