package com.velrora.ranzhi.events;

import com.velrora.ranzhi.network.SyncRequestTask;

/**
 * Asks the Synchronizer to run a sync task.
 */
public class SyncRequestEvent {
    private SyncRequestTask syncRequestTask;

    public SyncRequestEvent(SyncRequestTask syncRequestTask) {
        this.syncRequestTask = syncRequestTask;
    }

    public SyncRequestTask getSyncRequestTask() {
        return syncRequestTask;
    }
}
