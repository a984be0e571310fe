package com.velrora.ranzhi.network;

import com.velrora.ranzhi.models.EntityType;

/**
 * The office server's application that handles an entity type; its name is the "app" request
 * parameter.
 */
public enum WebAppType {
    oa,     // personal office work: todos.
    proj,   // projects and their tasks.
    sys;    // members and accounts.

    public static WebAppType from(EntityType type) {
        switch (type) {
            case Todo:
                return oa;
            case Member:
                return sys;
            default:
                return proj;
        }
    }
}
