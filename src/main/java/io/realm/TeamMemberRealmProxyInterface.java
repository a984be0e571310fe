/*
 * Declares the get/set accessor pairs through which Realm reads and writes each stored field of a
 * TeamMember record. These cover the member's account and role, the join Date, int days and order,
 * and float hours with estimate, consumed and left effort figures.
 */
package io.realm;

public interface TeamMemberRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int value);
    public String realmGet$account();
    public void realmSet$account(String value);
    public String realmGet$role();
    public void realmSet$role(String value);
    public int realmGet$days();
    public void realmSet$days(int value);
    public java.util.Date realmGet$join();
    public void realmSet$join(java.util.Date value);
    public String realmGet$type();
    public void realmSet$type(String value);
    public int realmGet$order();
    public void realmSet$order(int value);
    /**
     * hours and the effort figures below are floats, so fractional amounts are allowed.
     */
    public float realmGet$hours();
    public void realmSet$hours(float value);
    public float realmGet$estimate();
    public void realmSet$estimate(float value);
    public float realmGet$consumed();
    public void realmSet$consumed(float value);
    public float realmGet$left();
    public void realmSet$left(float value);
}
