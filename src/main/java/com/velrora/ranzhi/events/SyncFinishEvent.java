package com.velrora.ranzhi.events;

/**
 * A sync finished; type is a SyncRequestTask.TYPE_* constant, count the number of updated items.
 */
public class SyncFinishEvent {
    private int type;
    private int count;

    public SyncFinishEvent(int type, int count) {
        this.type = type;
        this.count = count;
    }

    public int getType() {
        return type;
    }

    public int getCount() {
        return count;
    }
}
