/*
 * Tests SettingsActivity against a running Synchronizer, and signing out from the drawer. The
 * first test saves the user and starts the synchronizer before the screen is built, so the screen
 * and the timer both begin from the stored frequency. Its saves are then checked on the reloaded
 * user and on the timer. The second test signs in before MainActivity is built, so main has no
 * login redirect pending before logout is tapped.
 */
package com.velrora.ranzhi.activities;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.widget.TextView;

import com.velrora.ranzhi.AppTestSupport;
import com.velrora.ranzhi.R;
import com.velrora.ranzhi.network.Synchronizer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings screen and signing out. */
public class SettingsTest extends AppTestSupport {

    /**
     * Version and frequency shown; a new frequency is saved on the user and restarts the sync timer, one
     * below a minute is refused. The stored user is offline (as after a restart), so the timer's syncs do nothing.
     */
    @Test
    public void settingsShowVersionAndANewFrequencyRestartsTheTimer() {
        app.switchUser(server.getAddress(), "demo", "123456");
        app.saveUser();
        Synchronizer synchronizer = new Synchronizer(app);
        // Started before the screen, so getLastSyncFreq first holds the frequency it started with
        // and later the restarted one.
        synchronizer.start();
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity settings = controller.get();
        assertEquals("版本 " + app.getVersionName(), ((TextView) settings.findViewById(R.id.text_version)).getText().toString());
        assertEquals("1.0", app.getVersionName());
        TextView frequency = settings.findViewById(R.id.edit_sync_frequency);
        // The frequency is shown in minutes: the stored 300000 ms is 300000 / 60000 = 5.
        assertEquals("5", frequency.getText().toString());

        // A value of 0 is refused: the field gets an error, the screen stays open, and both the
        // stored and the timer values keep 300000.
        frequency.setText("0");
        settings.findViewById(R.id.button_save).performClick();
        assertEquals(settings.getString(R.string.error_invalid_sync_frequency), frequency.getError().toString());
        assertFalse(settings.isFinishing());
        assertEquals(300000, app.loadUser().getSyncFrequency());
        assertEquals(300000, synchronizer.getLastSyncFreq());

        // A value of 2 is saved as 2 × 60000 = 120000 ms, both on the user and on the restarted
        // timer.
        frequency.setText("2");
        settings.findViewById(R.id.button_save).performClick();
        assertTrue(settings.isFinishing());
        assertEquals(120000, app.loadUser().getSyncFrequency());
        assertEquals(120000, synchronizer.getLastSyncFreq());
        assertTrue(synchronizer.isTimerRunning());
        synchronizer.destroy();
        controller.pause().stop().destroy();
    }

    /** The drawer header's logout view takes the user offline and opens the login screen. */
    @Test
    public void signOutFromTheDrawerOpensLogin() {
        signIn("demo", "123456");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // A signed-in user starts no login screen when main opens.
        assertNull(shadowOf(main).getNextStartedActivity());

        ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.text_logout).performClick();
        // Logout takes the user offline before it starts the login screen.
        assertFalse(app.getUser().isOnline());
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        controller.pause().stop().destroy();
    }
}
