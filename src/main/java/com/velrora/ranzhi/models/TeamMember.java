/*
 * Holds one member row of a project or task team as a Realm model, with the account, the role text
 * and the hours and days booked for it. getMember resolves the account to a stored Member through
 * DataStore. When none is found, it builds an unsaved Member that carries only the account.
 * contains is the account check that Task.isCommentable runs on both the task team and the project
 * team.
 */
package com.velrora.ranzhi.models;

import io.realm.RealmObject;
import io.realm.TeamMemberRealmProxyInterface;

import java.util.Date;
import java.util.List;

// 团队成员：one account in the team of a project (type "project") or of a task (type "task").
public class TeamMember extends RealmObject implements TeamMemberRealmProxyInterface {
    public enum Role {
        manager,
        member
    }

    private int id;
    private String account;
    private String role;
    private int days;
    private Date join;
    private String type;
    private int order;
    /**
     * Per-member hours kept apart from the task's own estimate, consumed and left; neither
     * progress calculation reads these.
     */
    private float hours;
    private float estimate;
    private float consumed;
    private float left;

    // The stored member of this account; an unsaved one named by the account when it is not synced.
    public Member getMember() {
        // Callers always get a non-null Member; the fallback is never written to the store here.
        Member member = DataStore.getMember(getAccount());
        if (member == null) {
            member = new Member();
            member.setAccount(getAccount());
        }
        return member;
    }

    // Whether the account is in the team.
    public static boolean contains(List<TeamMember> team, String account) {
        // A null team or a null account gives false; a member with a null account never matches
        // because equals is called on the given account.
        if (team != null && account != null) {
            // A linear scan; RealmList is a List, so a project or task team can be passed
            // directly, and duplicate accounts make no difference.
            for (TeamMember member : team) {
                if (account.equals(member.getAccount())) return true;
            }
        }
        return false;
    }

    public int getId() { return realmGet$id(); }
    public void setId(int id) { realmSet$id(id); }
    public String getAccount() { return realmGet$account(); }
    public void setAccount(String account) { realmSet$account(account); }
    public String getRole() { return realmGet$role(); }
    public void setRole(String role) { realmSet$role(role); }
    public int getDays() { return realmGet$days(); }
    public void setDays(int days) { realmSet$days(days); }
    public Date getJoin() { return realmGet$join(); }
    public void setJoin(Date join) { realmSet$join(join); }
    public String getType() { return realmGet$type(); }
    public void setType(String type) { realmSet$type(type); }
    public int getOrder() { return realmGet$order(); }
    public void setOrder(int order) { realmSet$order(order); }
    public float getHours() { return realmGet$hours(); }
    public void setHours(float hours) { realmSet$hours(hours); }
    public float getEstimate() { return realmGet$estimate(); }
    public void setEstimate(float estimate) { realmSet$estimate(estimate); }
    public float getConsumed() { return realmGet$consumed(); }
    public void setConsumed(float consumed) { realmSet$consumed(consumed); }
    public float getLeft() { return realmGet$left(); }
    public void setLeft(float left) { realmSet$left(left); }

    /**
     * These bodies only read and write the plain fields; the public accessors above call them
     * instead of the fields.
     */
    @Override public int realmGet$id() { return id; }
    @Override public void realmSet$id(int value) { id = value; }
    @Override public String realmGet$account() { return account; }
    @Override public void realmSet$account(String value) { account = value; }
    @Override public String realmGet$role() { return role; }
    @Override public void realmSet$role(String value) { role = value; }
    @Override public int realmGet$days() { return days; }
    @Override public void realmSet$days(int value) { days = value; }
    @Override public Date realmGet$join() { return join; }
    @Override public void realmSet$join(Date value) { join = value; }
    @Override public String realmGet$type() { return type; }
    @Override public void realmSet$type(String value) { type = value; }
    @Override public int realmGet$order() { return order; }
    @Override public void realmSet$order(int value) { order = value; }
    @Override public float realmGet$hours() { return hours; }
    @Override public void realmSet$hours(float value) { hours = value; }
    @Override public float realmGet$estimate() { return estimate; }
    @Override public void realmSet$estimate(float value) { estimate = value; }
    @Override public float realmGet$consumed() { return consumed; }
    @Override public void realmSet$consumed(float value) { consumed = value; }
    @Override public float realmGet$left() { return left; }
    @Override public void realmSet$left(float value) { left = value; }
}
