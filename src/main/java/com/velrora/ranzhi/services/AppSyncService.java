package com.velrora.ranzhi.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.velrora.ranzhi.network.Synchronizer;

/**
 * Background service that owns the Synchronizer and its sync timer while the app is signed in.
 */
public class AppSyncService extends Service {
    private Synchronizer synchronizer;

    @Override
    public void onCreate() {
        super.onCreate();
        synchronizer = new Synchronizer(this);
        synchronizer.start();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A later start follows a new login (App.startSyncService): sync at once, with the
        // signed-in user's frequency, instead of waiting for the next tick.
        if (startId > 1) {
            synchronizer.restart();
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        synchronizer.destroy();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
