/*
 * Holds a task as a Realm model and derives its state, progress and permissions from the raw
 * fields. The status and type text is lowercased and mapped to the Status and Type enums, which
 * feed the color, the icon and the actions offered. Tasks form a tree through parent, and
 * getChildren and getRelativeProject look up related records through DataStore by id. The right to
 * comment joins the editors with the teams of the task and of its project.
 */
package com.velrora.ranzhi.models;

import android.content.Context;
import android.os.Bundle;

import com.velrora.ranzhi.network.form.EntityAction;
import com.velrora.ranzhi.utils.Helper;
import com.velrora.ranzhi.utils.colorswatch.MaterialColorSwatch;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.TaskRealmProxyInterface;
import io.realm.annotations.PrimaryKey;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

// 任务：an item of a project, possibly a child of another task (parent), done by one person or a team.
public class Task extends RealmObject implements IEntity, IHaveHistory, IHaveTeam, IHaveActions, TaskRealmProxyInterface {
    // 状态。
    public enum Status {
        wait,
        doing,
        done,
        cancel,
        closed,
        unknown;

        /**
         * unknown reaches the default branch and gets blue-grey.
         */
        public MaterialColorSwatch accent() {
            switch (this) {
                case wait:
                    return MaterialColorSwatch.Orange;
                case doing:
                    return MaterialColorSwatch.Red;
                case done:
                    return MaterialColorSwatch.Green;
                case cancel:
                    return MaterialColorSwatch.Brown;
                case closed:
                    return MaterialColorSwatch.Grey;
                default:
                    return MaterialColorSwatch.BlueGrey;
            }
        }

        /**
         * unknown gets the help icon through the default branch.
         */
        public String icon() {
            switch (this) {
                case wait:
                    return "{mdi-timer-sand}";
                case doing:
                    return "{mdi-play}";
                case done:
                    return "{mdi-checkbox-marked}";
                case cancel:
                    return "{mdi-close-circle}";
                case closed:
                    return "{mdi-close-box}";
                default:
                    return "{mdi-help-circle}";
            }
        }
    }

    // 类型。
    public enum Type {
        /**
         * getTaskType matches the lowercased type text against these names, with unknown passed as
         * the fallback.
         */
        devel,
        design,
        test,
        discuss,
        affair,
        misc,
        unknown
    }

    /**
     * Must be unique among stored tasks, since it is the Realm primary key.
     */
    @PrimaryKey
    private int id;
    private String name;
    /**
     * Id of the owning project; 0 or less makes getRelativeProject return null without a lookup.
     */
    private int project;
    /**
     * Id of the parent task; getChildren finds children by matching this field, and
     * QueryTaskOfProject treats 0 as top level.
     */
    private int parent;
    /**
     * Raw type text in any case; getTaskType lowercases it before matching, so "Devel" and "devel"
     * give the same Type.
     */
    private String type;
    private int category;
    /**
     * Raw status text; getTaskStatus lowercases it too, so "DONE" reads as done.
     */
    private String status;
    private String createdBy;
    private Date createdDate;
    /**
     * Account of the assignee; isEditable compares it by exact string equality with the user's
     * account.
     */
    private String assignedTo;
    private Date assignedDate;
    private Date deadline;
    private Date estStarted;
    private Date realStarted;
    /**
     * Hours still needed and hours spent; getProgress here and Project.getProgress work from these
     * two only.
     */
    private float left;
    private float consumed;
    private String finishedBy;
    /**
     * finishedDate and editedDate are strings, unlike the Date fields around them, so they must be
     * parsed before being compared as dates.
     */
    private String finishedDate;
    private String closedBy;
    private Date closedDate;
    private String closedReason;
    private String canceledBy;
    private Date canceledDate;
    private int pri;
    /**
     * Neither progress calculation reads the estimate.
     */
    private float estimate;
    private int customer;
    private String editedBy;
    private String editedDate;
    private String desc;
    private int statusCustom;
    /**
     * Both lists start empty, so getHistories and getTeam on a new unsaved task return an empty
     * list rather than null, unless a setter stores null.
     */
    private RealmList<History> histories = new RealmList<>();
    private RealmList<TeamMember> team = new RealmList<>();
    private String teamAccounts;

    @Override
    public EntityType getEntityType() {
        return EntityType.Task;
    }

    @Override
    public String getDisplayName() {
        return getName();
    }

    // 获得强类型的状态；unknown for a missing or unknown status.
    public Status getTaskStatus() {
        // The null check keeps toLowerCase from throwing on a missing status.
        return Helper.enumValueOf(Status.class, getStatus() == null ? null : getStatus().toLowerCase(), Status.unknown);
    }

    public Type getTaskType() {
        // Same pattern as getTaskStatus: a missing type is passed as null rather than lowercased,
        // with Type.unknown as the fallback argument.
        return Helper.enumValueOf(Type.class, getType() == null ? null : getType().toLowerCase(), Type.unknown);
    }

    // Done share of the hours: consumed / (consumed + left); 1 once done or closed.
    public float getProgress() {
        Status status = getTaskStatus();
        // done and closed report 1 even if hours remain; consumed 2 and left 6 still give 1.
        if (status == Status.done || status == Status.closed) return 1;
        float total = getConsumed() + getLeft();
        // Otherwise consumed over consumed plus left: 3 spent and 1 left give 0.75. With no hours
        // at all it returns 0 instead of dividing 0 by 0. A cancelled task gets no special case
        // here and uses its hours.
        return total > 0 ? getConsumed() / total : 0;
    }

    // The tasks whose parent is this one (live).
    public RealmResults<Task> getChildren() {
        // The id is copied into a local, so the predicate compares each task with a plain int
        // instead of calling this task's accessors for every row.
        final int id = getId();
        return DataStore.where(Task.class, task -> task.getParent() == id);
    }

    public int getChildrenCount() {
        // Runs the children query on each call and counts the result; a caller that needs both the
        // list and the count can call getChildren once and use size.
        return getChildren().size();
    }

    // Null when the project is not stored.
    public Project getRelativeProject() {
        // The cast expects DataStore.get to return a Project for EntityType.Project; project ids
        // of 0 or below skip the lookup.
        return getProject() > 0 ? (Project) DataStore.get(EntityType.Project, getProject()) : null;
    }

    // 创建者和被指派者可以编辑，创建者可以删除，任务或项目团队中的人也可以评论。
    @Override
    public boolean isEditable(User user) {
        // A null account edits nothing; the creator or the assignee matches, and a null field
        // never matches because equals(null) is false.
        String account = user.getAccount();
        return account != null && (account.equals(getCreatedBy()) || account.equals(getAssignedTo()));
    }

    @Override
    public boolean isDeletable(User user) {
        // Only the creator may delete; the assignee may edit but not delete.
        return user.getAccount() != null && user.getAccount().equals(getCreatedBy());
    }

    @Override
    public boolean isCommentable(User user) {
        // Fetched even when isEditable already decides; when the project is missing, only the
        // editors and the task's own team can comment.
        Project project = getRelativeProject();
        // contains returns false for a null account, so a user without an account fails all three
        // checks.
        return isEditable(user) || TeamMember.contains(getTeam(), user.getAccount())
                || (project != null && TeamMember.contains(project.getTeam(), user.getAccount()));
    }

    /**
     * By status: wait → start, finish, cancel, assignTo, recordEstimate, createSubTask;
     * doing → finish, recordEstimate, assignTo, createSubTask, cancel; done → close, activate;
     * cancel → activate, close; closed → activate. The first one is the primary action.
     */
    @Override
    public List<EntityAction> getActions(Context context, User user) {
        // Each array lists the actions in display order, and its first entry becomes the primary
        // action: start for wait, finish for doing, close for done, activate for cancel and
        // closed.
        ActionType[] types;
        switch (getTaskStatus()) {
            case wait:
                types = new ActionType[]{ActionType.start, ActionType.finish, ActionType.cancel,
                        ActionType.assignTo, ActionType.recordEstimate, ActionType.createSubTask};
                break;
            case doing:
                types = new ActionType[]{ActionType.finish, ActionType.recordEstimate, ActionType.assignTo,
                        ActionType.createSubTask, ActionType.cancel};
                break;
            case done:
                types = new ActionType[]{ActionType.close, ActionType.activate};
                break;
            case cancel:
                types = new ActionType[]{ActionType.activate, ActionType.close};
                break;
            case closed:
                types = new ActionType[]{ActionType.activate};
                break;
            // unknown gets no actions, which is why the primary marking below checks the size
            // first.
            default:
                types = new ActionType[0];
        }

        // A new list on each call, so callers may change it freely.
        ArrayList<EntityAction> actions = new ArrayList<>();
        for (ActionType type : types) {
            // Each action is built with this task and the context; only createSubTask gets extra
            // data.
            EntityAction action = new EntityAction(type, this, context);
            if (type == ActionType.createSubTask) {
                // The sub-task form reads the project and the parent task from the bundle.
                Bundle bundle = new Bundle();
                // project carries this task's project id and parent carries this task's id, so the
                // new task becomes a child of this one in the same project.
                bundle.putInt("project", getProject());
                bundle.putInt("parent", getId());
                action.setBundle(bundle);
            }
            actions.add(action);
        }
        if (actions.size() > 0) {
            actions.get(0).setPrimary();
        }
        // Empty for an unknown status, never null.
        return actions;
    }

    @Override
    public RealmList<History> getHistories() { return realmGet$histories(); }
    public void setHistories(RealmList<History> histories) { realmSet$histories(histories); }
    @Override
    public RealmList<TeamMember> getTeam() { return realmGet$team(); }
    public void setTeam(RealmList<TeamMember> team) { realmSet$team(team); }

    @Override
    public int getId() { return realmGet$id(); }
    public void setId(int id) { realmSet$id(id); }
    public String getName() { return realmGet$name(); }
    public void setName(String name) { realmSet$name(name); }
    public int getProject() { return realmGet$project(); }
    public void setProject(int project) { realmSet$project(project); }
    public int getParent() { return realmGet$parent(); }
    public void setParent(int parent) { realmSet$parent(parent); }
    public String getType() { return realmGet$type(); }
    public void setType(String type) { realmSet$type(type); }
    public int getCategory() { return realmGet$category(); }
    public void setCategory(int category) { realmSet$category(category); }
    public String getStatus() { return realmGet$status(); }
    public void setStatus(String status) { realmSet$status(status); }
    public String getCreatedBy() { return realmGet$createdBy(); }
    public void setCreatedBy(String createdBy) { realmSet$createdBy(createdBy); }
    public Date getCreatedDate() { return realmGet$createdDate(); }
    public void setCreatedDate(Date createdDate) { realmSet$createdDate(createdDate); }
    public String getAssignedTo() { return realmGet$assignedTo(); }
    public void setAssignedTo(String assignedTo) { realmSet$assignedTo(assignedTo); }
    public Date getAssignedDate() { return realmGet$assignedDate(); }
    public void setAssignedDate(Date assignedDate) { realmSet$assignedDate(assignedDate); }
    public Date getDeadline() { return realmGet$deadline(); }
    public void setDeadline(Date deadline) { realmSet$deadline(deadline); }
    public Date getEstStarted() { return realmGet$estStarted(); }
    public void setEstStarted(Date estStarted) { realmSet$estStarted(estStarted); }
    public Date getRealStarted() { return realmGet$realStarted(); }
    public void setRealStarted(Date realStarted) { realmSet$realStarted(realStarted); }
    public float getLeft() { return realmGet$left(); }
    public void setLeft(float left) { realmSet$left(left); }
    public float getConsumed() { return realmGet$consumed(); }
    public void setConsumed(float consumed) { realmSet$consumed(consumed); }
    public String getFinishedBy() { return realmGet$finishedBy(); }
    public void setFinishedBy(String finishedBy) { realmSet$finishedBy(finishedBy); }
    public String getFinishedDate() { return realmGet$finishedDate(); }
    public void setFinishedDate(String finishedDate) { realmSet$finishedDate(finishedDate); }
    public String getClosedBy() { return realmGet$closedBy(); }
    public void setClosedBy(String closedBy) { realmSet$closedBy(closedBy); }
    public Date getClosedDate() { return realmGet$closedDate(); }
    public void setClosedDate(Date closedDate) { realmSet$closedDate(closedDate); }
    public String getClosedReason() { return realmGet$closedReason(); }
    public void setClosedReason(String closedReason) { realmSet$closedReason(closedReason); }
    public String getCanceledBy() { return realmGet$canceledBy(); }
    public void setCanceledBy(String canceledBy) { realmSet$canceledBy(canceledBy); }
    public Date getCanceledDate() { return realmGet$canceledDate(); }
    public void setCanceledDate(Date canceledDate) { realmSet$canceledDate(canceledDate); }
    public int getPri() { return realmGet$pri(); }
    public void setPri(int pri) { realmSet$pri(pri); }
    public float getEstimate() { return realmGet$estimate(); }
    public void setEstimate(float estimate) { realmSet$estimate(estimate); }
    public int getCustomer() { return realmGet$customer(); }
    public void setCustomer(int customer) { realmSet$customer(customer); }
    public String getEditedBy() { return realmGet$editedBy(); }
    public void setEditedBy(String editedBy) { realmSet$editedBy(editedBy); }
    public String getEditedDate() { return realmGet$editedDate(); }
    public void setEditedDate(String editedDate) { realmSet$editedDate(editedDate); }
    public String getDesc() { return realmGet$desc(); }
    public void setDesc(String desc) { realmSet$desc(desc); }
    public int getStatusCustom() { return realmGet$statusCustom(); }
    public void setStatusCustom(int statusCustom) { realmSet$statusCustom(statusCustom); }
    public String getTeamAccounts() { return realmGet$teamAccounts(); }
    public void setTeamAccounts(String teamAccounts) { realmSet$teamAccounts(teamAccounts); }

    /**
     * These bodies only read and write the plain fields, which is all an unmanaged instance has.
     */
    @Override public int realmGet$id() { return id; }
    @Override public void realmSet$id(int value) { id = value; }
    @Override public String realmGet$name() { return name; }
    @Override public void realmSet$name(String value) { name = value; }
    @Override public int realmGet$project() { return project; }
    @Override public void realmSet$project(int value) { project = value; }
    @Override public int realmGet$parent() { return parent; }
    @Override public void realmSet$parent(int value) { parent = value; }
    @Override public String realmGet$type() { return type; }
    @Override public void realmSet$type(String value) { type = value; }
    @Override public int realmGet$category() { return category; }
    @Override public void realmSet$category(int value) { category = value; }
    @Override public String realmGet$status() { return status; }
    @Override public void realmSet$status(String value) { status = value; }
    @Override public String realmGet$createdBy() { return createdBy; }
    @Override public void realmSet$createdBy(String value) { createdBy = value; }
    @Override public Date realmGet$createdDate() { return createdDate; }
    @Override public void realmSet$createdDate(Date value) { createdDate = value; }
    @Override public String realmGet$assignedTo() { return assignedTo; }
    @Override public void realmSet$assignedTo(String value) { assignedTo = value; }
    @Override public Date realmGet$assignedDate() { return assignedDate; }
    @Override public void realmSet$assignedDate(Date value) { assignedDate = value; }
    @Override public Date realmGet$deadline() { return deadline; }
    @Override public void realmSet$deadline(Date value) { deadline = value; }
    @Override public Date realmGet$estStarted() { return estStarted; }
    @Override public void realmSet$estStarted(Date value) { estStarted = value; }
    @Override public Date realmGet$realStarted() { return realStarted; }
    @Override public void realmSet$realStarted(Date value) { realStarted = value; }
    @Override public float realmGet$left() { return left; }
    @Override public void realmSet$left(float value) { left = value; }
    @Override public float realmGet$consumed() { return consumed; }
    @Override public void realmSet$consumed(float value) { consumed = value; }
    @Override public String realmGet$finishedBy() { return finishedBy; }
    @Override public void realmSet$finishedBy(String value) { finishedBy = value; }
    @Override public String realmGet$finishedDate() { return finishedDate; }
    @Override public void realmSet$finishedDate(String value) { finishedDate = value; }
    @Override public String realmGet$closedBy() { return closedBy; }
    @Override public void realmSet$closedBy(String value) { closedBy = value; }
    @Override public Date realmGet$closedDate() { return closedDate; }
    @Override public void realmSet$closedDate(Date value) { closedDate = value; }
    @Override public String realmGet$closedReason() { return closedReason; }
    @Override public void realmSet$closedReason(String value) { closedReason = value; }
    @Override public String realmGet$canceledBy() { return canceledBy; }
    @Override public void realmSet$canceledBy(String value) { canceledBy = value; }
    @Override public Date realmGet$canceledDate() { return canceledDate; }
    @Override public void realmSet$canceledDate(Date value) { canceledDate = value; }
    @Override public int realmGet$pri() { return pri; }
    @Override public void realmSet$pri(int value) { pri = value; }
    @Override public float realmGet$estimate() { return estimate; }
    @Override public void realmSet$estimate(float value) { estimate = value; }
    @Override public int realmGet$customer() { return customer; }
    @Override public void realmSet$customer(int value) { customer = value; }
    @Override public String realmGet$editedBy() { return editedBy; }
    @Override public void realmSet$editedBy(String value) { editedBy = value; }
    @Override public String realmGet$editedDate() { return editedDate; }
    @Override public void realmSet$editedDate(String value) { editedDate = value; }
    @Override public String realmGet$desc() { return desc; }
    @Override public void realmSet$desc(String value) { desc = value; }
    @Override public int realmGet$statusCustom() { return statusCustom; }
    @Override public void realmSet$statusCustom(int value) { statusCustom = value; }
    @Override public RealmList<History> realmGet$histories() { return histories; }
    @Override public void realmSet$histories(RealmList<History> value) { histories = value; }
    @Override public RealmList<TeamMember> realmGet$team() { return team; }
    @Override public void realmSet$team(RealmList<TeamMember> value) { team = value; }
    @Override public String realmGet$teamAccounts() { return teamAccounts; }
    @Override public void realmSet$teamAccounts(String value) { teamAccounts = value; }
}
