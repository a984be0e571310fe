/*
 * Carries a request to open a screen: the activity it comes from, the AppNav destination and a
 * related stored item. Each call to getTargetActivityClass resolves the target activity class from
 * the nav through AppNav.getTargetActivityClass, so the result always follows the current mapping.
 */
package com.velrora.ranzhi.events;

import android.app.Activity;

import com.velrora.ranzhi.models.IQueryType;
import com.velrora.ranzhi.views.AppNav;

import io.realm.RealmObject;

/**
 * Asks App to open a screen (UI => UI).
 */
public class OpenUIEvent {
    private Activity fromActivity;
    private AppNav nav;
    private RealmObject relativeEntity;

    public OpenUIEvent(Activity fromActivity, AppNav nav, RealmObject relativeEntity) {
        this.fromActivity = fromActivity;
        this.nav = nav;
        this.relativeEntity = relativeEntity;
    }

    public Activity getFromActivity() {
        return fromActivity;
    }

    public AppNav getNav() {
        return nav;
    }

    public RealmObject getRelativeEntity() {
        return relativeEntity;
    }

    /**
     * Looks the class up on every call through AppNav.getTargetActivityClass.
     */
    public Class<? extends Activity> getTargetActivityClass() {
        return AppNav.getTargetActivityClass(nav);
    }

    /**
     * No query type travels with this event.
     */
    public IQueryType getQueryType() {
        return null;
    }
}
