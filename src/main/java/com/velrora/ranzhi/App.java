package com.velrora.ranzhi;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.joanzapata.iconify.Iconify;
import com.joanzapata.iconify.fonts.MaterialCommunityModule;
import com.orhanobut.logger.LogLevel;
import com.orhanobut.logger.Logger;
import com.velrora.ranzhi.activities.EntityDetailActivity;
import com.velrora.ranzhi.activities.LoginActivity;
import com.velrora.ranzhi.activities.MainActivity;
import com.velrora.ranzhi.activities.SettingsActivity;
import com.velrora.ranzhi.events.OpenUIEvent;
import com.velrora.ranzhi.events.SyncFinishEvent;
import com.velrora.ranzhi.events.SyncStartEvent;
import com.velrora.ranzhi.events.UserLoginFinishEvent;
import com.velrora.ranzhi.events.UserLoginStartEvent;
import com.velrora.ranzhi.models.DataStore;
import com.velrora.ranzhi.models.Entity;
import com.velrora.ranzhi.models.User;
import com.velrora.ranzhi.models.UserPreferences;
import com.velrora.ranzhi.network.WebAPI;
import com.velrora.ranzhi.services.AppSyncService;
import com.velrora.ranzhi.utils.CustomAsyncTask;
import com.velrora.ranzhi.utils.OperateBundle;
import com.velrora.ranzhi.views.AppNav;

import io.realm.Realm;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Application class holding the current user, the event bus and the navigation between activities.
 */
public class App extends Application {
    private EventBus bus = EventBus.getDefault();
    /**
     * Lives as long as the process and is not persisted.
     */
    private Bundle sharedBundle = new Bundle(); // The simple way for data transfer between activities.
    private User user;
    private UserPreferences userPreferences;
    private DataStore dataStore;

    /**
     * @param context: Activity.this (Activity is subclass of Context. so it can be send to here.)
     * @return: return the singleton App instance.
     */
    public static App get(Context context) {
        // if context is App instance (this context is the uniq App instance.)
        // if context is Activity instance (Actvity's parent is Context, too.)
        // Application instance is inited before any Activity.
        return context instanceof App ? (App) context : (App) context.getApplicationContext();
    }

    public Bundle getSharedBundle() {
        return sharedBundle;
    }

    public Realm getRealm() {
        User appUser = getUser();
        return appUser != null ? DataStore.getRealm(this, appUser.getDbIdentify()) : null;
    }

    public EventBus getBus() {
        return bus;
    }

    /**
     * Loads the user from the user preferences.
     * @return the loaded user, may be null.
     */
    public User loadUser(String userId) {
        user = userPreferences.getUser(userId);
        return user;
    }

    public User loadUser() {
        return loadUser(userPreferences.getIdentify());
    }

    public User getUser() {
        if (user == null) loadUser();
        // Never returns null: when nothing is stored, a fresh User is returned without being kept
        // in the field, so changes made to it are lost and the next call runs loadUser again.
        return user == null ? new User() : user;
    }

    public User switchUser(String address, String account, String password) {
        // The stored user is looked up by the identify built from address and account. Status is
        // forced to OFFLINE so checkLogin will try a login, and the new password is kept only
        // after saveUser().
        user = loadUser(User.createIdentify(address, account));
        if (user == null) {user = new User();}

        user.setAddress(address).setAccount(account).setPassword(password).setStatus(User.Status.OFFLINE);

        Log.v("APPLICATION", "switch user after" + user);
        return user;
    }

    public void saveUser() {
        userPreferences.saveUser(user);
    }

    // Logout the App user. need to jump to login-activity
    public void logout(Activity activity) {
        // getUser() never returns null, so this check always passes.
        User u = getUser();
        if (u != null) {
            u.setStatus(User.Status.OFFLINE);
        }
        openLoginActivity(activity);
    }

    // Try to login with the given user's credentials.
    public boolean login(final User myUser, CustomAsyncTask.OnPostExecuteHandler<OperateBundle<Boolean, User>> onLoginFinished) {

        // Try to login with existing username & passwords.
        if (myUser.hasLoginCredentials()) {
            // UI => UserLoginStart. => sync event.
            this.bus.post(new UserLoginStartEvent(myUser));

            // The first lambda runs in the background and gets execute()'s arguments as an array,
            // so element 0 is myUser. The second receives its result.
            new CustomAsyncTask<User, Void, OperateBundle<Boolean, User>>(
                // Login in background
                o -> WebAPI.tryLogin(((User[]) o)[0]),
                // After finished.
                result -> {
                    // handle result: fire event to UI.
                    handleLoginResult(result);
                    if (onLoginFinished != null) {
                        onLoginFinished.onPostExecute(result);
                    }
                }
            ).execute(myUser);
            // True means the login was started, not that it succeeded.
            return true;

        } else {
            if (onLoginFinished != null) {
                // Failure code 5 here and in checkLogin; 0 marks an online user.
                onLoginFinished.onPostExecute(new OperateBundle<Boolean, User>(false, "User information required.", myUser, 5));
            }
            return false;
        }
    }

    public boolean login(CustomAsyncTask.OnPostExecuteHandler<OperateBundle<Boolean, User>> onLoginFinished) {
        return login(getUser(), onLoginFinished);
    }

    public boolean login() {
        return login(getUser(), null);
    }

    /**
     * The user is replaced and saved only on success, but UserLoginFinishEvent is posted either
     * way so listeners also see failures.
     */
    private void handleLoginResult(OperateBundle<Boolean, User> res) {
        Logger.v("User login finished: " + res + ". User: " + res.getValue());
        if (res.getResult()) {
            user = res.getValue();
            userPreferences.saveUser(user);
        }

        // UI => UserLoginFinished
        this.bus.post(new UserLoginFinishEvent(res));
    }

    public boolean checkLogin() {
        User u = getUser();
        boolean online = u.getStatus() == User.Status.ONLINE;
        // Not online: try to login with existing username & passwords.
        if (!online && u.hasLoginCredentials()) {
            // Runs WebAPI.tryLogin on the calling thread and waits for its result, unlike
            // checkLogin(Activity, handler), which logs in through a CustomAsyncTask.
            OperateBundle<Boolean, User> result = WebAPI.tryLogin(u);
            handleLoginResult(result);
            return result.getResult();
        }
        return online;
    }

    public boolean checkLogin(final Activity fromActivity, CustomAsyncTask.OnPostExecuteHandler<OperateBundle<Boolean, User>> onLoginFinished) {
        User u = getUser();
        boolean online = u.getStatus() == User.Status.ONLINE;
        if (!online && u.hasLoginCredentials()) {
            // Try to login with existing username & passwords; the result is delivered asynchronously.
            login(
                    result -> {
                           // A failed background login sends the user to the login screen before
                           // the callback runs.
                           if (!result.getResult()) { openLoginActivity(fromActivity);}
                           if (onLoginFinished != null) {
                                onLoginFinished.onPostExecute(result);
                            }
                    }
            );
        } else {
            if (!online) {
                openLoginActivity(fromActivity);
            }
            if (onLoginFinished != null) {
                onLoginFinished.onPostExecute(new OperateBundle<Boolean, User>(online, u, online ? 0 : 5));
            }
        }
        // Only tells whether the user was already online. The result of a started login reaches
        // the caller through onLoginFinished.
        return online;
    }

    public boolean checkLogin(Activity activity) {
        return checkLogin(activity, null);
    }

    public void openLoginActivity(Activity fromActivity) {
        Intent loginIntent = new Intent(fromActivity, LoginActivity.class);
        // Every screen is opened with request code 1, so onActivityResult cannot tell the screens
        // apart by this code.
        fromActivity.startActivityForResult(loginIntent, 1);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Iconify.with(new MaterialCommunityModule());
        // LogLevel.NONE silences Logger, so calls such as Logger.v in handleLoginResult print
        // nothing.
        Logger.init().methodCount(4).logLevel(LogLevel.NONE);

        // Must come before getUser(), because loadUser reads userPreferences and would throw on
        // null.
        userPreferences = new UserPreferences(this);
        user = getUser();
        getRealm(); // Opens the stored user's local store, so screens attach to it from the start.

        // Without this registration the @Subscribe methods of this class never receive events.
        getBus().register(this);
    }

    @Subscribe
    public void onUserLoginFinish(UserLoginFinishEvent ufe) {
        if (ufe.getResult()) {
            // The user's Realm is reset before the sync service starts, so the sync writes into a
            // fresh database.
            DataStore.resetRealm(this, ufe.getUser().getDbIdentify()); // Reset realm db for this user.

            // Background sync data from/to remote API.
            startSyncService();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSyncStart(SyncStartEvent sse) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN) // Can update UI in onSyncFinish method.
    public void onSyncFinish(SyncFinishEvent sfe) {
    }

    // OpenUIEvent（UI => UI）
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void openUI(OpenUIEvent selectEvent) {
        AppNav nav = selectEvent.getNav();
        Activity fromActivity = selectEvent.getFromActivity();
        Class<? extends Activity> targetActivityClass = selectEvent.getTargetActivityClass();

        switch (nav) {
            case Login:
                openLoginActivity(fromActivity);
                break;
            // The fragment switches only when the sender is already the target activity. The cast
            // requires that target to be MainActivity. Any other sender opens nothing.
            case Dashboard:
            case Todo:
            case Project:
            case Task:
                // It is already in MainActivity, just switch fragment.
                if (targetActivityClass.equals(fromActivity.getClass())) {
                    ((MainActivity) fromActivity).setFragment(nav, selectEvent.getQueryType());
                }
                break;
            case TodoDetail:
            case TaskDetail:
            case ProjectDetail:
                Entity e = Entity.from(selectEvent.getRelativeEntity());
                openEntityDetailActivity(fromActivity, e);
                break;
            case Setting:
                openSettingActivity(fromActivity);
                break;
        }
    }

    public void openEntityDetailActivity(Activity fromActivity, Entity relativeEntity) {
        Intent intent = new Intent(fromActivity, EntityDetailActivity.class);
        // The entity travels as its toString() text under ARG_ENTITY, so the receiver must parse
        // that form.
        intent.putExtra(EntityDetailActivity.ARG_ENTITY, relativeEntity.toString());
        fromActivity.startActivityForResult(intent, 1);
    }

    public void openSettingActivity(Activity fromActivity) {
        Intent settingIntent = new Intent(this, SettingsActivity.class);
        fromActivity.startActivityForResult(settingIntent, 1);
    }

    public void startSyncService() {
        startService (new Intent(this, AppSyncService.class));
    }

    public String getVersionName() {
        PackageManager packageManager = getPackageManager();

        String versionName;
        try {
            PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
            versionName = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            versionName = "Unknown version";
        }

        return versionName;
    }

    public void test() {
    }
}
