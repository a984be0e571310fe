package com.velrora.ranzhi.events;

/**
 * A sync started; type is a SyncRequestTask.TYPE_* constant.
 */
public class SyncStartEvent {
    private int type;

    public SyncStartEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
