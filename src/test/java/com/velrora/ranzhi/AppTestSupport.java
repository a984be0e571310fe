package com.velrora.ranzhi;

import android.os.Looper;

import com.velrora.ranzhi.models.User;
import com.velrora.ranzhi.network.Synchronizer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import stubs.office.OfficeServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests: the office server stand-in on a free loopback port, the App Robolectric created, and a
 * sign-in and a deep sync through the app's own classes. Seed accounts: demo/123456 (main user), dev1/dev123.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {
    protected OfficeServer server;
    protected App app;

    @Before
    public void startServer() throws Exception {
        server = OfficeServer.start(0);
        app = (App) RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        server.stop();
        app.getBus().unregister(app); // the bus is process-wide; the next test has its own App
    }

    /** Signs in as the login screen does (switchUser, then login on the calling thread). */
    protected User signIn(String account, String password) {
        app.switchUser(server.getAddress(), account, password);
        app.checkLogin();
        return app.getUser();
    }

    /** Signs in as demo and fills the store with a deep sync; returns the count of records. */
    protected int signInAndSync() {
        signIn("demo", "123456");
        Synchronizer synchronizer = new Synchronizer(app);
        int count = synchronizer.deepSync();
        synchronizer.destroy();
        idle();
        return count;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds: background tasks and the timer run on real threads. */
    protected static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("condition not met in 10 s");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
