/*
 * Tests the sign-in flow against the test server at server.getAddress(). The first test follows
 * the launcher intent to LoginActivity, signs in, and checks the stored user, the drawer header
 * and the sync service that starts. The second checks refusals: empty fields are flagged locally,
 * and a wrong password shows the server's message. The third checks that the explore link opens
 * the browser. type() fills all three fields and presses the login button, so every call submits.
 * Each test builds and destroys its own activities.
 */
package com.velrora.ranzhi.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velrora.ranzhi.AppTestSupport;
import com.velrora.ranzhi.R;
import com.velrora.ranzhi.models.User;
import com.velrora.ranzhi.models.UserPreferences;
import com.velrora.ranzhi.services.AppSyncService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher opens the login screen, signing in, the link to the browser. */
public class LoginTest extends AppTestSupport {

    /**
     * An empty string is set as is, which is how the refusal test gets its field errors.
     */
    private static void type(Activity activity, String address, String account, String password) {
        ((TextView) activity.findViewById(R.id.user_address)).setText(address);
        ((TextView) activity.findViewById(R.id.user_account)).setText(account);
        ((TextView) activity.findViewById(R.id.user_password)).setText(password);
        activity.findViewById(R.id.button_login).performClick();
    }

    /** No stored user, so the launcher's MainActivity opens the login screen; a sign-in fills it. */
    @Test
    public void launcherOpensLoginAndASignInFillsTheDrawer() {
        // The app is registered on its own bus before any screen is opened.
        assertTrue(app.getBus().isRegistered(app));
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher intent builds MainActivity. With no stored user it starts the login screen,
        // as the next check shows.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, launch).setup();
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());

        // The login screen is built from the exact intent that main started, so any extras main
        // put on it reach it.
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class, intent).setup();
        type(login.get(), server.getAddress(), "demo", "123456");
        // Finishing follows the server's reply, so the check waits for it before reading the
        // result.
        await(login.get()::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login.get()).getResultCode());

        // A new UserPreferences reads what was persisted, not the in-memory app user.
        User stored = new UserPreferences(app).getUser();
        assertEquals("demo", stored.getAccount());
        assertEquals("演示用户", stored.getName());
        assertTrue(app.getUser().isOnline());
        // main was not rebuilt after the sign-in, so these header texts show the drawer was
        // updated in place.
        View header = ((NavigationView) main.get().findViewById(R.id.nav_view)).getHeaderView(0);
        assertEquals("演示用户", ((TextView) header.findViewById(R.id.text_username)).getText().toString());
        assertEquals(server.getAddress(), ((TextView) header.findViewById(R.id.text_user_address)).getText().toString());
        // The sign-in started AppSyncService.
        assertEquals(AppSyncService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        login.pause().stop().destroy();
        main.pause().stop().destroy();
    }

    /** Sign-in refusals: empty fields are marked and nothing is sent; a wrong password shows the server's reason. */
    @Test
    public void signInRefusesEmptyFieldsAndShowsTheServerReason() {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = controller.get();
        Button button = login.findViewById(R.id.button_login);

        // Account and password are empty, so each gets its own error, while the filled address
        // gets none. The button stays enabled and no credentials are set, so nothing was sent.
        type(login, server.getAddress(), "", "");
        assertEquals(login.getString(R.string.error_invalid_account),
                ((TextView) login.findViewById(R.id.user_account)).getError().toString());
        assertEquals(login.getString(R.string.error_invalid_password),
                ((TextView) login.findViewById(R.id.user_password)).getError().toString());
        assertNull(((TextView) login.findViewById(R.id.user_address)).getError());
        assertTrue(button.isEnabled());
        assertFalse(app.getUser().hasLoginCredentials());

        type(login, server.getAddress(), "demo", "wrong");
        // With every field filled, the request goes out and the button is disabled until the
        // reply.
        assertFalse(button.isEnabled());
        await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog alert = ShadowDialog.getLatestDialog();
        // The message is the server's reason for the refusal.
        assertEquals("账号或密码错误。", ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        assertTrue(button.isEnabled());
        assertFalse(login.isFinishing());
        // After a refusal nothing is stored and no sync service is started.
        assertFalse(app.getUser().isOnline());
        assertNull(new UserPreferences(app).getUser());
        assertNull(shadowOf(app).getNextStartedService());
        controller.pause().stop().destroy();
    }

    /** The login screen's link opens the browser at its address. */
    @Test
    public void linkOpensTheBrowser() {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        controller.get().findViewById(R.id.text_explore_app).performClick();
        Intent intent = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The link's address is fixed, not taken from the address field.
        assertEquals(Uri.parse("http://app.example"), intent.getData());
        controller.pause().stop().destroy();
    }
}
