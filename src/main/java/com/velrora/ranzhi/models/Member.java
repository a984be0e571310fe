/*
 * Holds one member of the office server as kept in the local store, keyed by id and filled from
 * the server's JSON through DataStore.updateItemFromWebJsonData. DataStore.getMember finds a
 * member by exact account match, and History.getFriendlyTitle uses getDisplayName to name who
 * acted. Every public getter and setter passes through the matching realmGet$/realmSet$ method,
 * which reads or writes the plain field.
 */
package com.velrora.ranzhi.models;

import android.text.TextUtils;

import io.realm.MemberRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

// 成员：a user of the office server, looked up by account.
public class Member extends RealmObject implements MemberRealmProxyInterface {
    /**
     * Primary key: an import through copyToRealmOrUpdate replaces a stored member with the same id
     * in place, so syncing the same member twice leaves one record.
     */
    @PrimaryKey
    private int id;
    /**
     * Matched with equals, so case-sensitively, by DataStore.getMember; it is not the key, and if
     * two members share an account, getMember returns the first match.
     */
    private String account;
    private Date join;
    private String role;
    private String nickname;
    private String admin;
    private String realname;
    private String avatar;
    private String gender;
    private String email;
    private String mobile;
    private String phone;
    private int dept;
    private Date lastSyncTime;

    // The real name, else the account.
    public String getDisplayName() {
        // TextUtils.isEmpty treats null and "" alike: a realname of "" with account "zhang" gives
        // "zhang", and when both are null the result is null.
        return TextUtils.isEmpty(getRealname()) ? getAccount() : getRealname();
    }

    /**
     * Accessors delegate to realmGet$/realmSet$ instead of touching the fields, so any override of
     * those methods changes what callers read and write.
     */
    public int getId() { return realmGet$id(); }
    public void setId(int id) { realmSet$id(id); }
    public String getAccount() { return realmGet$account(); }
    public void setAccount(String account) { realmSet$account(account); }
    public Date getJoin() { return realmGet$join(); }
    public void setJoin(Date join) { realmSet$join(join); }
    public String getRole() { return realmGet$role(); }
    public void setRole(String role) { realmSet$role(role); }
    public String getNickname() { return realmGet$nickname(); }
    public void setNickname(String nickname) { realmSet$nickname(nickname); }
    public String getAdmin() { return realmGet$admin(); }
    public void setAdmin(String admin) { realmSet$admin(admin); }
    public String getRealname() { return realmGet$realname(); }
    public void setRealname(String realname) { realmSet$realname(realname); }
    public String getAvatar() { return realmGet$avatar(); }
    public void setAvatar(String avatar) { realmSet$avatar(avatar); }
    public String getGender() { return realmGet$gender(); }
    public void setGender(String gender) { realmSet$gender(gender); }
    public String getEmail() { return realmGet$email(); }
    public void setEmail(String email) { realmSet$email(email); }
    public String getMobile() { return realmGet$mobile(); }
    public void setMobile(String mobile) { realmSet$mobile(mobile); }
    public String getPhone() { return realmGet$phone(); }
    public void setPhone(String phone) { realmSet$phone(phone); }
    public int getDept() { return realmGet$dept(); }
    public void setDept(int dept) { realmSet$dept(dept); }
    public Date getLastSyncTime() { return realmGet$lastSyncTime(); }
    public void setLastSyncTime(Date lastSyncTime) { realmSet$lastSyncTime(lastSyncTime); }

    /**
     * Direct field access backing the public accessors above.
     */
    @Override public int realmGet$id() { return id; }
    @Override public void realmSet$id(int value) { id = value; }
    @Override public String realmGet$account() { return account; }
    @Override public void realmSet$account(String value) { account = value; }
    @Override public Date realmGet$join() { return join; }
    @Override public void realmSet$join(Date value) { join = value; }
    @Override public String realmGet$role() { return role; }
    @Override public void realmSet$role(String value) { role = value; }
    @Override public String realmGet$nickname() { return nickname; }
    @Override public void realmSet$nickname(String value) { nickname = value; }
    @Override public String realmGet$admin() { return admin; }
    @Override public void realmSet$admin(String value) { admin = value; }
    @Override public String realmGet$realname() { return realname; }
    @Override public void realmSet$realname(String value) { realname = value; }
    @Override public String realmGet$avatar() { return avatar; }
    @Override public void realmSet$avatar(String value) { avatar = value; }
    @Override public String realmGet$gender() { return gender; }
    @Override public void realmSet$gender(String value) { gender = value; }
    @Override public String realmGet$email() { return email; }
    @Override public void realmSet$email(String value) { email = value; }
    @Override public String realmGet$mobile() { return mobile; }
    @Override public void realmSet$mobile(String value) { mobile = value; }
    @Override public String realmGet$phone() { return phone; }
    @Override public void realmSet$phone(String value) { phone = value; }
    @Override public int realmGet$dept() { return dept; }
    @Override public void realmSet$dept(int value) { dept = value; }
    @Override public Date realmGet$lastSyncTime() { return lastSyncTime; }
    @Override public void realmSet$lastSyncTime(Date value) { lastSyncTime = value; }
}
