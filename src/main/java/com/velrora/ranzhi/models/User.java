package com.velrora.ranzhi.models;

import android.text.TextUtils;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The person signed in to one server, stored as Gson JSON by UserPreferences. The password is kept
 * only as "{MD5}" + its MD5 hex. Status and lastSyncOnApp are not stored: a loaded user is
 * offline, and its first sync in this process is a deep one.
 */
public class User {
    public enum Status {
        ONLINE,
        OFFLINE
    }

    private static final String PASSWORD_FLAG = "{MD5}";

    private String address;
    private String account;
    private String password;
    private String name;
    private String avatar;
    private long lastSyncTime;
    private long syncFrequency = 300000;
    private String[] dashboardConfig = {"ProjectSummery", "TodoSummery"};
    private transient Status status = Status.OFFLINE;
    private transient long lastSyncOnApp;

    // "account@address"; null when either is empty.
    public static String createIdentify(String address, String account) {
        return TextUtils.isEmpty(address) || TextUtils.isEmpty(account) ? null : account + "@" + address;
    }

    public String getIdentify() {
        return createIdentify(address, account);
    }

    // The name of this user's local store, derived from the identify.
    public String getDbIdentify() {
        String identify = getIdentify();
        return identify == null ? null : md5(identify);
    }

    public String getAddress() {
        return address;
    }

    public User setAddress(String address) {
        this.address = address;
        return this;
    }

    public String getAccount() {
        return account;
    }

    public User setAccount(String account) {
        this.account = account;
        return this;
    }

    // A value that already carries the flag (a stored password shown again) is kept as it is.
    public User setPassword(String password) {
        this.password = TextUtils.isEmpty(password) || password.startsWith(PASSWORD_FLAG)
                ? password : PASSWORD_FLAG + md5(password);
        return this;
    }

    public String getPasswordMd5WithFlag() {
        return password;
    }

    // The MD5 hex that is sent to the server.
    public String getPasswordMd5() {
        return password == null ? null : password.substring(password.startsWith(PASSWORD_FLAG) ? PASSWORD_FLAG.length() : 0);
    }

    public String getName() {
        return name;
    }

    public User setName(String name) {
        this.name = name;
        return this;
    }

    public String getAvatar() {
        return avatar;
    }

    public User setAvatar(String avatar) {
        this.avatar = avatar;
        return this;
    }

    public Status getStatus() {
        return status;
    }

    // Going offline ends this process's sync session: the sync after the next login is a deep one.
    public User setStatus(Status status) {
        this.status = status;
        if (status == Status.OFFLINE) lastSyncOnApp = 0;
        return this;
    }

    public boolean isOnline() {
        return status == Status.ONLINE;
    }

    public boolean hasLoginCredentials() {
        return !TextUtils.isEmpty(address) && !TextUtils.isEmpty(account) && !TextUtils.isEmpty(password);
    }

    // Offline use needs the credentials and a store that was synced before.
    public boolean isOfflineAvalibale() {
        return hasLoginCredentials() && lastSyncTime >= 1000;
    }

    public long getLastSyncTime() {
        return lastSyncTime;
    }

    public User setLastSyncTime(long lastSyncTime) {
        this.lastSyncTime = lastSyncTime;
        return this;
    }

    // Marks that a sync ran in this process.
    public User setLastSyncOnApp() {
        this.lastSyncOnApp = System.currentTimeMillis();
        return this;
    }

    public boolean needDeepSync() {
        return lastSyncOnApp == 0 || lastSyncTime < 1000;
    }

    // Milliseconds, always > 0.
    public long getSyncFrequency() {
        return syncFrequency > 0 ? syncFrequency : 300000;
    }

    public User setSyncFrequency(long syncFrequency) {
        this.syncFrequency = syncFrequency;
        return this;
    }

    // DashboardConfigType names, one card each.
    public String[] getDashboardConfig() {
        return dashboardConfig;
    }

    @Override
    public String toString() {
        return "User{" + getIdentify() + ", " + status + ", lastSyncTime=" + lastSyncTime + "}";
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
