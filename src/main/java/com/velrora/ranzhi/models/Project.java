/*
 * Holds a project as a Realm model and derives what the app shows and allows for it. The raw
 * status text is mapped to Status, which gives the badge color and icon. getActions offers
 * transitions from that status, and getProgress sums hours over the project's tasks, which it
 * finds through DataStore by project id. The manager and creator accounts may edit, any user may
 * comment and no one may delete. QueryType names the three list tabs, one per status.
 */
package com.velrora.ranzhi.models;

import android.content.Context;

import com.velrora.ranzhi.network.form.EntityAction;
import com.velrora.ranzhi.utils.Helper;
import com.velrora.ranzhi.utils.colorswatch.MaterialColorSwatch;

import io.realm.ProjectRealmProxyInterface;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.annotations.PrimaryKey;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

// 项目：a project with its team, its tasks and a manager.
public class Project extends RealmObject implements IEntity, IHaveHistory, IHaveTeam, IHaveActions, ProjectRealmProxyInterface {
    // 状态。
    public enum Status {
        doing,
        suspend,
        finished;

        /**
         * suspend reaches the default branch and gets orange, as would any constant without its
         * own case.
         */
        public MaterialColorSwatch color() {
            switch (this) {
                case doing:
                    return MaterialColorSwatch.Blue;
                case finished:
                    return MaterialColorSwatch.Green;
                default:
                    return MaterialColorSwatch.Orange;
            }
        }

        /**
         * suspend falls to the default and gets the pause icon.
         */
        public String icon() {
            switch (this) {
                case doing:
                    return "{mdi-play}";
                case finished:
                    return "{mdi-flag-checkered}";
                default:
                    return "{mdi-pause}";
            }
        }
    }

    // The project lists, one tab per status; walked by index like Todo.QueryType.
    public enum QueryType implements IQueryType {
        doing,
        suspend,
        finished;

        @Override
        public EntityType getEntityType() {
            return EntityType.Project;
        }

        @Override
        public QueryType defaultOne() {
            return doing;
        }

        @Override
        public String text(Context context) {
            return Helper.getEnumText(context, this);
        }

        @Override
        public String getTag() {
            // Example: the suspend tab gives "Project.suspend"; the entity-type prefix keeps these
            // tags apart from the "Task.<project>.<parent>" tags of QueryTaskOfProject.
            return getEntityType().name() + "." + name();
        }

        @Override
        public int totalCount() {
            // Always 3 here, so an index passed to other must stay within 0..2, or values() throws
            // ArrayIndexOutOfBoundsException.
            return values().length;
        }

        @Override
        public QueryType other(int index) {
            // Index order follows declaration order, so reordering the constants reorders the
            // tabs: 0 is doing, 1 suspend, 2 finished.
            return values()[index];
        }
    }

    /**
     * Must be unique among stored projects, since it is the Realm primary key.
     */
    @PrimaryKey
    private int id;
    private String name;
    private Date begin;
    private Date end;
    private String createdBy;
    private Date createdDate;
    private String editedBy;
    private Date editedDate;
    private String desc;
    /**
     * Text that Status does not list is stored as is; only getProjectStatus maps it.
     */
    private String status;
    private String members;
    private String manager;
    private String whitelist;
    /**
     * Both lists start empty, so getHistories and getTeam on a new unsaved project return an empty
     * list rather than null, unless a setter stores null.
     */
    private RealmList<History> histories = new RealmList<>();
    private RealmList<TeamMember> team = new RealmList<>();
    private String teamAccounts;
    private Date lastSyncTime;

    @Override
    public EntityType getEntityType() {
        return EntityType.Project;
    }

    @Override
    public String getDisplayName() {
        return getName();
    }

    // 获得强类型的状态；suspend for an unknown status, as the project list shows it.
    public Status getProjectStatus() {
        return Helper.enumValueOf(Status.class, getStatus(), Status.suspend);
    }

    // All tasks of the project (live).
    public RealmResults<Task> getTasks() {
        // The id is read once into a local, so the filter compares each task against a plain int
        // and the lambda holds no reference to this project.
        final int id = getId();
        return DataStore.where(Task.class, task -> task.getProject() == id);
    }

    // Done share of the hours of its tasks that are not cancelled; with no hours, 1 once finished.
    public float getProgress() {
        // Worked example: a doing task with 2 consumed and 3 left, a done task with 4 and 0, and a
        // cancelled task with 5 and 5 give consumed 6 and total 9, so 0.67; the cancelled hours
        // are left out entirely.
        float consumed = 0, total = 0;
        for (Task task : getTasks()) {
            if (task.getTaskStatus() != Task.Status.cancel) {
                consumed += task.getConsumed();
                // Raw hours are used rather than Task.getProgress, so a done task that still has
                // hours left counts them as unfinished.
                total += task.getConsumed() + task.getLeft();
            }
        }
        // The total > 0 guard avoids 0/0, which would give NaN for a project with no tasks or only
        // tasks without hours.
        if (total > 0) return consumed / total;
        // Without any hours, progress is all or nothing: 1 for finished, 0 for doing or suspend.
        return getProjectStatus() == Status.finished ? 1 : 0;
    }

    // 负责人或创建者可以编辑；所有人可以评论；项目不能删除。
    @Override
    public boolean isEditable(User user) {
        // user must not be null; a null account is refused, and a null manager or creator just
        // fails to match because equals(null) is false.
        String account = user.getAccount();
        return account != null && (account.equals(getManager()) || account.equals(getCreatedBy()));
    }

    @Override
    public boolean isCommentable(User user) {
        return true;
    }

    @Override
    public boolean isDeletable(User user) {
        return false;
    }

    // doing → suspend, finish; suspend and finished → activate. The first one is the primary action.
    @Override
    public List<EntityAction> getActions(Context context, User user) {
        ArrayList<EntityAction> actions = new ArrayList<>();
        // Only doing has two actions; suspend, finished and any status mapped to suspend get
        // activate alone.
        if (getProjectStatus() == Status.doing) {
            actions.add(new EntityAction(ActionType.suspend, this, context));
            actions.add(new EntityAction(ActionType.finish, this, context));
        } else {
            actions.add(new EntityAction(ActionType.activate, this, context));
        }
        // Needs no size check because both branches add at least one action; the primary is
        // suspend for doing and activate otherwise.
        actions.get(0).setPrimary();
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
    public Date getBegin() { return realmGet$begin(); }
    public void setBegin(Date begin) { realmSet$begin(begin); }
    public Date getEnd() { return realmGet$end(); }
    public void setEnd(Date end) { realmSet$end(end); }
    public String getCreatedBy() { return realmGet$createdBy(); }
    public void setCreatedBy(String createdBy) { realmSet$createdBy(createdBy); }
    public Date getCreatedDate() { return realmGet$createdDate(); }
    public void setCreatedDate(Date createdDate) { realmSet$createdDate(createdDate); }
    public String getEditedBy() { return realmGet$editedBy(); }
    public void setEditedBy(String editedBy) { realmSet$editedBy(editedBy); }
    public Date getEditedDate() { return realmGet$editedDate(); }
    public void setEditedDate(Date editedDate) { realmSet$editedDate(editedDate); }
    public String getDesc() { return realmGet$desc(); }
    public void setDesc(String desc) { realmSet$desc(desc); }
    public String getStatus() { return realmGet$status(); }
    public void setStatus(String status) { realmSet$status(status); }
    public String getMembers() { return realmGet$members(); }
    public void setMembers(String members) { realmSet$members(members); }
    public String getManager() { return realmGet$manager(); }
    public void setManager(String manager) { realmSet$manager(manager); }
    public String getWhitelist() { return realmGet$whitelist(); }
    public void setWhitelist(String whitelist) { realmSet$whitelist(whitelist); }
    public String getTeamAccounts() { return realmGet$teamAccounts(); }
    public void setTeamAccounts(String teamAccounts) { realmSet$teamAccounts(teamAccounts); }
    public Date getLastSyncTime() { return realmGet$lastSyncTime(); }
    public void setLastSyncTime(Date lastSyncTime) { realmSet$lastSyncTime(lastSyncTime); }

    /**
     * These bodies only read and write the plain fields, which is all an unmanaged instance has.
     */
    @Override public int realmGet$id() { return id; }
    @Override public void realmSet$id(int value) { id = value; }
    @Override public String realmGet$name() { return name; }
    @Override public void realmSet$name(String value) { name = value; }
    @Override public Date realmGet$begin() { return begin; }
    @Override public void realmSet$begin(Date value) { begin = value; }
    @Override public Date realmGet$end() { return end; }
    @Override public void realmSet$end(Date value) { end = value; }
    @Override public String realmGet$createdBy() { return createdBy; }
    @Override public void realmSet$createdBy(String value) { createdBy = value; }
    @Override public Date realmGet$createdDate() { return createdDate; }
    @Override public void realmSet$createdDate(Date value) { createdDate = value; }
    @Override public String realmGet$editedBy() { return editedBy; }
    @Override public void realmSet$editedBy(String value) { editedBy = value; }
    @Override public Date realmGet$editedDate() { return editedDate; }
    @Override public void realmSet$editedDate(Date value) { editedDate = value; }
    @Override public String realmGet$desc() { return desc; }
    @Override public void realmSet$desc(String value) { desc = value; }
    @Override public String realmGet$status() { return status; }
    @Override public void realmSet$status(String value) { status = value; }
    @Override public String realmGet$members() { return members; }
    @Override public void realmSet$members(String value) { members = value; }
    @Override public String realmGet$manager() { return manager; }
    @Override public void realmSet$manager(String value) { manager = value; }
    @Override public String realmGet$whitelist() { return whitelist; }
    @Override public void realmSet$whitelist(String value) { whitelist = value; }
    @Override public RealmList<History> realmGet$histories() { return histories; }
    @Override public void realmSet$histories(RealmList<History> value) { histories = value; }
    @Override public RealmList<TeamMember> realmGet$team() { return team; }
    @Override public void realmSet$team(RealmList<TeamMember> value) { team = value; }
    @Override public String realmGet$teamAccounts() { return teamAccounts; }
    @Override public void realmSet$teamAccounts(String value) { teamAccounts = value; }
    @Override public Date realmGet$lastSyncTime() { return lastSyncTime; }
    @Override public void realmSet$lastSyncTime(Date value) { lastSyncTime = value; }
}
