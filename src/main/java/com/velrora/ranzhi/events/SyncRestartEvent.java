package com.velrora.ranzhi.events;

/**
 * Asks the Synchronizer to restart its timer, e.g. after the sync frequency changed.
 */
public class SyncRestartEvent {
}
