/*
 * Describes one sync request: its kind, a per-instance id, an integer result, an optional Bundle
 * of extra data and an optional completion callback. The caller builds it, the Synchronizer's
 * background task runs the matching sync and stores the updated-record count through setResult,
 * and complete then hands the callback a Boolean derived from that count.
 */
package com.velrora.ranzhi.network;

import android.os.Bundle;

import com.velrora.ranzhi.utils.CustomAsyncTask;

/**
 * Custom class for trigger sync action.
 */
public class SyncRequestTask {

    public static final int TYPE_SYNC       = 0;    // sync data action.
    public static final int TYPE_ALL        = 1;    // get all data action.
    public static final int TYPE_DETAIL     = 2;    // get single item action.

    /**
     * ID seed.
     */
    private static int idSeed = 0;

    /**
     * Task ID.
     */
    private int id;

    /**
     * Sync action type.
     */
    private int type;

    /**
     * Sync result. result > 0 means success.
     */
    private int result;

    /**
     * Bundle to store custom data.
     */
    private Bundle bundle;

    /**
     * On sync action complete.
     */
    private CustomAsyncTask.OnPostExecuteHandler<Boolean> onComplete;

    public SyncRequestTask(int type, CustomAsyncTask.OnPostExecuteHandler<Boolean> onCompleteHandler) {
        this.type = type;
        // Ids come from one static counter shared by all instances, so the first task built gets
        // 0, the next 1, and so on.
        this.id = idSeed++;
        this.onComplete = onCompleteHandler;
    }

    public SyncRequestTask(CustomAsyncTask.OnPostExecuteHandler<Boolean> onCompleteHandler) {
        this(TYPE_SYNC, onCompleteHandler);
    }

    public SyncRequestTask(int type) {
        this(type, null);
    }

    public SyncRequestTask() {
        this(TYPE_SYNC, null);
    }

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    /**
     * The result holds an updated-record count, so a sync that changed zero records reports false
     * here even when the request itself went through.
     */
    public boolean isSuccess() {
        return result > 0;
    }

    public void setOnComplete(CustomAsyncTask.OnPostExecuteHandler<Boolean> onComplete) {
        this.onComplete = onComplete;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public int getResult() {
        return result;
    }

    public void complete() {
        // With no handler set, completing only leaves the stored result in place.
        if (onComplete != null) {
            onComplete.onPostExecute(isSuccess());
        }
    }

    public void complete(int result) {
        setResult(result);
        complete();
    }

    public Bundle getBundle() {
        return bundle;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }
}
