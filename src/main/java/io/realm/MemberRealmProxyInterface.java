/*
 * Declares the get/set accessor pairs through which Realm reads and writes each stored field of a
 * Member record. Most profile data is kept as Strings, while the id and dept are ints and join and
 * lastSyncTime are Dates.
 */
package io.realm;

public interface MemberRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int value);
    public String realmGet$account();
    public void realmSet$account(String value);
    public java.util.Date realmGet$join();
    public void realmSet$join(java.util.Date value);
    public String realmGet$role();
    public void realmSet$role(String value);
    public String realmGet$nickname();
    public void realmSet$nickname(String value);
    /**
     * admin is kept as a String, not a boolean, so callers compare its text rather than test a
     * flag.
     */
    public String realmGet$admin();
    public void realmSet$admin(String value);
    public String realmGet$realname();
    public void realmSet$realname(String value);
    public String realmGet$avatar();
    public void realmSet$avatar(String value);
    public String realmGet$gender();
    public void realmSet$gender(String value);
    public String realmGet$email();
    public void realmSet$email(String value);
    public String realmGet$mobile();
    public void realmSet$mobile(String value);
    public String realmGet$phone();
    public void realmSet$phone(String value);
    /**
     * dept is an int, unlike the other profile fields, which are texts.
     */
    public int realmGet$dept();
    public void realmSet$dept(int value);
    /**
     * lastSyncTime is a Date stored alongside the profile values.
     */
    public java.util.Date realmGet$lastSyncTime();
    public void realmSet$lastSyncTime(java.util.Date value);
}
