/*
 * Declares the get/set accessor pairs through which Realm reads and writes each stored field of a
 * History record. Each realmGet$ and realmSet$ pair covers one field of the same type: ids and
 * counters are ints, texts are Strings and the timestamp is a Date.
 */
package io.realm;

import java.util.Date;

public interface HistoryRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int value);
    public String realmGet$objectType();
    public void realmSet$objectType(String value);
    public int realmGet$objectID();
    public void realmSet$objectID(int value);
    public int realmGet$customer();
    public void realmSet$customer(int value);
    public int realmGet$contact();
    public void realmSet$contact(int value);
    public String realmGet$action();
    public void realmSet$action(String value);
    /**
     * date is the only Date-typed field here, and every other non-int field is a String.
     */
    public Date realmGet$date();
    public void realmSet$date(Date value);
    public String realmGet$actor();
    public void realmSet$actor(String value);
    public String realmGet$comment();
    public void realmSet$comment(String value);
    public String realmGet$history();
    public void realmSet$history(String value);
    public String realmGet$content();
    public void realmSet$content(String value);
}
