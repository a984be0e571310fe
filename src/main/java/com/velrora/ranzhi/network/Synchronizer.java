/*
 * Keeps the local Realm store in step with the server, either on a repeating Timer or on request
 * events from the EventBus. Each timer run calls sync, which does an incremental sync, or a full
 * paged download of four entity types when the user needs a deep sync. Request events go to an
 * AsyncTask that picks sync, deepSync or syncItem by task type and reports the count back through
 * the task. Each sync path posts a start and a finish event on the bus around its server work and
 * writes results inside a Realm transaction.
 */
package com.velrora.ranzhi.network;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import com.orhanobut.logger.Logger;
import com.velrora.ranzhi.App;
import com.velrora.ranzhi.events.SyncFinishEvent;
import com.velrora.ranzhi.events.SyncRequestEvent;
import com.velrora.ranzhi.events.SyncRestartEvent;
import com.velrora.ranzhi.events.SyncStartEvent;
import com.velrora.ranzhi.models.DataStore;
import com.velrora.ranzhi.models.Entity;
import com.velrora.ranzhi.models.EntityType;
import com.velrora.ranzhi.models.User;

import io.realm.Realm;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * Data synchronizer for synchronize data between local db and server.
 */
public class Synchronizer {

    private Context context;
    private EventBus bus;
    private Timer timer;
    private TimerTask timerTask;
    private boolean timerRunning;
    private App app;
    /**
     * Holds only the most recently started request handler; each new request event replaces it.
     */
    private HandleSyncRequestTask syncRequestTaskHandler;

    /**
     * Counts timer runs; it is used only in log messages.
     */
    private long timerTick;

    /**
     * Frequency of last time sync frequency.
     */
    private long lastSyncFreq;

    /**
     * Types that need deep sync support.
     */
    private final EntityType[] deepSyncTypes = {
            EntityType.Task, EntityType.Todo,
            EntityType.Project, EntityType.Member
    };

    public Synchronizer(Context context) {
        this.context = context;
        this.app = (App) context.getApplicationContext();
        this.bus = app.getBus();
        this.bus.register(this);
    }

    public boolean isTimerRunning() {
        return timerRunning;
    }

    public long getLastSyncFreq() {
        return lastSyncFreq;
    }

    /**
     * Start timer task.
     */
    public void start() {
        // A non-null timer means a schedule is active, so a second start does nothing until stop
        // clears it.
        if (timer == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    // This runs on the Timer's single thread, so a slow sync delays the next run
                    // instead of overlapping it.
                    timerTick++;
                    Logger.v("SYNC timer task #%d start.", timerTick);
                    sync();
                    Logger.v("SYNC timer task #%d finish.", timerTick);
                }
            };

            // Get sync frequency.
            lastSyncFreq = app.getUser().getSyncFrequency();

            timer = new Timer();
            // A delay of 0 runs the first sync at once, then every lastSyncFreq milliseconds on
            // the timer's own thread. Timer rejects a period that is not positive.
            timer.schedule(timerTask, 0, lastSyncFreq);
            timerRunning = true;
            Logger.v("SYNC timer start success with frequency: %d.", lastSyncFreq);
        } else {
            Logger.v("SYNC timer start failed. Task is already running.");
        }
    }

    /**
     * Stop timer task.
     */
    public void stop() {
        if (timer != null) {
            // A cancelled Timer cannot be scheduled again, which is why the field is nulled so
            // start builds a fresh one.
            timer.cancel();
            timer.purge();
            timer = null;
            Logger.v("SYNC timer stopped.");
        }

        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }

        timerRunning = false;
    }

    /**
     * Restart timer task.
     */
    public void restart() {
        // start re-reads the user's sync frequency, so restarting is how a changed frequency takes
        // effect.
        this.stop();
        this.start();
    }

    public void destroy() {
        this.stop();
        this.bus.unregister(this);
    }

    /**
     * Synchronize data.
     * @return  total record count that synced from server.
     */
    public int sync() {
        int updatedCount = 0;
        User user = app.getUser();

        // An offline user gets 0 and no events are posted.
        if (user.isOnline()) {
            if (user.needDeepSync()) {
                updatedCount = deepSync();
            } else {
                bus.post(new SyncStartEvent(SyncRequestTask.TYPE_SYNC));

                // Local time is taken before the request and kept only when the server does not
                // return a positive time.
                long thisSyncTime = (new Date()).getTime();
                WebJsonResult result = WebAPI.sync(user);

                if (result.getResult()) {
                    JSONObject jsonObject = result.getJson();

                    if (jsonObject != null) {
                        // All updates from one response commit together in a single transaction.
                        Realm realm = DataStore.getRealmSafe();
                        realm.beginTransaction();
                        updatedCount = DataStore.updateFromWebJsonData(realm, jsonObject);
                        realm.commitTransaction();
                        realm.close();
                    }

                    if (result.getServerTime() > 0) {
                        thisSyncTime = result.getServerTime();
                    }

                    // The last sync time advances only when the server reports success.
                    user.setLastSyncTime(thisSyncTime)
                        .setLastSyncOnApp();
                    app.saveUser();
                }

                // The finish event is posted on failure too, with a count of 0.
                bus.post(new SyncFinishEvent(SyncRequestTask.TYPE_SYNC, updatedCount));
            }
        }

        return updatedCount;
    }

    /**
     * Deep sync, get all data from server.
     * @return  all updated records count.
     */
    public int deepSync() {
        int updatedCnt = 0;
        User user = app.getUser();

        if (user.isOnline()) {
            bus.post(new SyncStartEvent(SyncRequestTask.TYPE_ALL));
            Realm realm = DataStore.getRealmSafe();
            // One transaction spans all four types, so every page is committed together at the
            // end.
            realm.beginTransaction();
            final long thisSyncTime = (new Date()).getTime();

            for (EntityType type : this.deepSyncTypes) {
                updatedCnt += this.deepSync(realm, user, type);
            }

            realm.commitTransaction();
            realm.close();

            user.setLastSyncOnApp();

            // 保存本次同步开始的时间，如果已存在更新时间则不更新。
            if (updatedCnt > 0 && user.getLastSyncTime() < 1000) {
                // The paged calls may already have stored a server time; the local start time
                // fills in only when the stored value is still under 1000 and at least one record
                // arrived.
                user.setLastSyncTime(thisSyncTime);
            }

            app.saveUser();
            bus.post(new SyncFinishEvent(SyncRequestTask.TYPE_ALL, updatedCnt));
        }

        return updatedCnt;
    }

    /**
     * Deep sync with DataStore, get all data from server.
     * @return  all updated records count.
     */
    private int deepSync(Realm realm, User user, EntityType entityType) {
        return deepSync(realm, user, entityType, null);
    }

    /**
     * A null pager is replaced by a new Pager whose recTotal of -1 makes isAvaliable true for the
     * first request. Each successful response swaps in the server's pager, and turnToNextPage
     * recurses while pageID is below totalPage: with recTotal 250 and recPerPage 100, totalPage is
     * 3 and pages 1, 2 and 3 are fetched, their counts summed. If the first request fails, the
     * default pager's totalPage is ceil(-1 / 100) = 0, so paging stops at once.
     */
    private int deepSync(Realm realm, User user, EntityType entityType, Pager pager) {
        int updatedCnt = 0;

        // Set a default pager if it is null.
        if (pager == null) {
            pager = new Pager();
            updatedCnt = deepSync(realm, user, entityType, pager);
        } else {
            // An unavailable pager skips the request but still tries to turn to the next page.
            if (pager.isAvaliable()) {   // Check if the pager is avaliable or not.
                WebJsonResult result = WebAPI.getAll(user, entityType, pager);

                // Check if sync is success or not.
                if (result.getResult()) {
                    JSONObject jsonObject = result.getJson();

                    // Update data store.
                    if (jsonObject != null) {
                        updatedCnt = DataStore.updateFromWebJsonData(realm, jsonObject);
                    }

                    // 保存最后一次同步就收到的第一条更新时间，如果已存在更新时间则不更新。
                    if (user.getLastSyncTime() < 1000 && result.getServerTime() > 0) {
                        // Only the first positive server time is kept while the stored time is
                        // under 1000.
                        user.setLastSyncTime(result.getServerTime());
                    }

                    // Save updated pager.
                    pager = result.getPager();
                }
            }

            // Try to turn to next page.
            if (pager.turnToNextPage()) {
                // Go on loading data with new pager.
                updatedCnt += deepSync(realm, user, entityType, pager);
            }
        }

        return updatedCnt;
    }

    /**
     * Sync a specific item.
     *
     * @param  type  entity type of the item.
     * @param  id    item id.
     *
     * @return updated records count.
     */
    private int syncItem(EntityType type, int id) {
        int updatedCount = 0;
        User user = app.getUser();

        bus.post(new SyncStartEvent(SyncRequestTask.TYPE_DETAIL));
        WebJsonResult result = WebAPI.getSingle(user, type, id);

        // Save item into local storage.
        if (result.getResult()) {
            JSONObject jsonData = result.getJson();
            if (jsonData != null) {
                Realm realm = DataStore.getRealmSafe();
                realm.beginTransaction();
                // The count is 1 when the store returns an updated item, otherwise 0.
                updatedCount = (DataStore.updateItemFromWebJsonData(realm, jsonData, type) != null) ? 1 : 0;
                realm.commitTransaction();
                realm.close();
            }
        }

        // The finish event is posted whether or not the request succeeded.
        bus.post(new SyncFinishEvent(SyncRequestTask.TYPE_DETAIL, updatedCount));
        return updatedCount;
    }

    /**
     * Received sync request event.
     */
    @Subscribe
    public void onSyncRequestEvent(SyncRequestEvent event) {
        // Each event gets its own AsyncTask; execute runs them one at a time in arrival order on
        // the default serial executor, off the main thread.
        syncRequestTaskHandler = new HandleSyncRequestTask(bus);
        syncRequestTaskHandler.execute(event.getSyncRequestTask());
    }

    /**
     * Received restart sync timer event.
     */
    @Subscribe
    public void onSyncRestartEvent(SyncRestartEvent event) {
        this.restart();
    }

    /**
     * Handle sync request task in background thread and
     * in order.
     */
    private class HandleSyncRequestTask extends AsyncTask<SyncRequestTask, Integer, SyncRequestTask> {

        private EventBus bus;

        public HandleSyncRequestTask(EventBus bus) {
            this.bus = bus;
        }

        @Override
        protected SyncRequestTask doInBackground(SyncRequestTask... params) {
            SyncRequestTask task = params[0];
            int resultCode = 0;
            switch (task.getType()) {
                case SyncRequestTask.TYPE_ALL:
                    resultCode = deepSync();
                    break;

                case SyncRequestTask.TYPE_DETAIL:
                    Bundle data = task.getBundle();
                    if (data != null) {
                        // The bundle's "entity" string is parsed by Entity.from into the type and
                        // id to fetch.
                        Entity entity = Entity.from(data.getString("entity"));
                        resultCode = syncItem(entity.getEntityType(), entity.getId());
                    }
                    break;

                default:
                    // This branch covers TYPE_SYNC and any type not matched above.
                    resultCode = sync();
            }
            // Storing the updated-record count means complete reports success only when some
            // record changed.
            task.setResult(resultCode);
            return task;
        }

        @Override
        protected void onPostExecute(SyncRequestTask task) {
            // onPostExecute runs on the main thread, so the task's completion handler runs there.
            task.complete();
        }
    }
}
