package com.velrora.ranzhi;

import com.facebook.soloader.SoLoader;

/**
 * The host's part: Robolectric uses this application in place of App (Test + App, by its convention). The host
 * gives the app no native library folder, so Fresco's native loader is put in test mode first.
 */
public class TestApp extends App {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
