/*
 * Maps menu ids to screens and tells, for each screen, which activity hosts it and which entity
 * type it lists. Each lookup returns null for any case its switch does not name, so callers must
 * handle null.
 */
package com.velrora.ranzhi.views;

import android.app.Activity;

import com.velrora.ranzhi.R;
import com.velrora.ranzhi.activities.LoginActivity;
import com.velrora.ranzhi.activities.MainActivity;
import com.velrora.ranzhi.models.EntityType;

public enum AppNav {
    Login,
    Dashboard,
    Todo,
    Project,
    Task,
    TodoDetail,
    TaskDetail,
    ProjectDetail,
    Attend,
    Setting ;

    /**
     * Only five ids are recognised. For example, R.id.nav_setting gives Setting, while any other
     * id returns null.
     */
    public static AppNav fromResId(int id) {
        AppNav appNav = null ;
        switch (id) {
            case R.id.nav_dashboard:
                appNav = AppNav.Dashboard;
                break;
            case R.id.nav_todo:
                appNav = AppNav.Todo;
                break;
            case R.id.nav_project:
                appNav = AppNav.Project;
                break;
            case R.id.action_project_detail:
                appNav = AppNav.ProjectDetail;
                break;
            case R.id.nav_setting:
                appNav = AppNav.Setting;
                break;
        }
        return appNav;
    }

    /**
     * Detail screens, Attend and Setting get null here. A null argument throws
     * NullPointerException, because switching on a null enum does.
     */
    public static Class<? extends Activity> getTargetActivityClass(AppNav appNav) {
        Class<? extends Activity> activityClass = null;
        switch (appNav) {
            case Todo:
            case Project:
            case Dashboard:
            case Task:
                activityClass = MainActivity.class;
                break;
            case Login:
                activityClass = LoginActivity.class;
                break;
        }
        return activityClass;
    }

    public static EntityType getEntityType(AppNav appNav) {
        EntityType entityType = null;
        switch (appNav) {
            case Todo:
                entityType = EntityType.Todo;
                break;
            case Project:
                entityType = EntityType.Project;
                break;
        }
        return entityType;
    }
}
