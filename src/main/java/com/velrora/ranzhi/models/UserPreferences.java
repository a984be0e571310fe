/*
 * Saves users as JSON in a private SharedPreferences file, one entry per user under a key made of
 * "#USER::" plus the user's identify. A separate key holds the identify of the current user.
 * saveUser writes both keys, and getUser() reads the current identify and then loads that user's
 * entry.
 */
package com.velrora.ranzhi.models;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.velrora.ranzhi.network.WebAPI;

import java.util.Set;

public class UserPreferences {
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    private final String PREFERENCES_NAME = "com.velrora.ranzhi.userdata";
    private final String CURRENT_IDENTIFY = "#CURRENT_IDENTIFY";
    private final String USER_LIST = "#USER_LIST";
    private final String USER_PREFIX = "#USER::";

    public UserPreferences(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    // 获得当前用户唯一标识。
    public String getIdentify() {
        // Returns null until saveUser has stored at least one user.
        return preferences.getString(CURRENT_IDENTIFY, null);
    }

    // 获得用户唯一标识列表。
    public Set<String> getUserIdentifyList() {
        // Returns null when no set has been stored under the list key.
        return preferences.getStringSet(USER_LIST, null);
    }

    // 获得当前用户信息。
    public User getUser() {
        return getUser(getIdentify());
    }

    /**
     * A null or empty identify, or a missing or empty entry, yields null. Otherwise the stored
     * JSON is parsed with the shared Gson instance.
     */
    public User getUser(String identify) {
        User user = null;
        if (!TextUtils.isEmpty(identify)) {
            String entryName = USER_PREFIX + identify;
            String userJson = preferences.getString(entryName, null);
            if (!TextUtils.isEmpty(userJson)) {
                user = WebAPI.sharedGson().fromJson(userJson, User.class);
            }
        }

        return user;
    }

    /**
     * A user with a null identify is rejected, returns false and writes nothing. Otherwise the
     * user's JSON and the current-identify key are written in one edit. apply() commits
     * asynchronously, so a true result does not mean the data has reached disk.
     */
    public boolean saveUser(User user) {
        boolean succeed = true;

        String identify = user.getIdentify();
        if (identify == null) {
            Log.w("UserPreferences", "User save failed, unknown user.");
            succeed = false;
        } else {
            String entryName = USER_PREFIX + identify;
            String userJson = WebAPI.sharedGson().toJson(user);
            preferences.edit().putString(entryName, userJson).putString(CURRENT_IDENTIFY, identify).apply();
        }

        return succeed;
    }
}
