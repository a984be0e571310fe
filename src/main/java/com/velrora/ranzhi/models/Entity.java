package com.velrora.ranzhi.models;

import io.realm.RealmObject;

/**
 * An (EntityType, id) tag of a stored item. Its text form "Type#id" (e.g. "Task#12") is read back by
 * from(String). An id of 0 or less means an item not created yet.
 */
public class Entity {
    private final EntityType entityType;
    private final int id;

    public Entity(EntityType entityType) {
        this(entityType, 0);
    }

    public Entity(EntityType entityType, int id) {
        this.entityType = entityType;
        this.id = id;
    }

    public EntityType getEntityType() {
        return entityType;
    }

    public int getId() {
        return id;
    }

    @Override
    public String toString() {
        return entityType.name() + "#" + id;
    }

    // Null for null or malformed text.
    public static Entity from(String text) {
        if (text == null) return null;
        int split = text.indexOf('#');
        try {
            return new Entity(EntityType.valueOf(text.substring(0, split)), Integer.parseInt(text.substring(split + 1)));
        } catch (RuntimeException e) {
            return null;
        }
    }

    // Null unless the object is an IEntity.
    public static Entity from(RealmObject object) {
        if (!(object instanceof IEntity)) return null;
        IEntity entity = (IEntity) object;
        return new Entity(entity.getEntityType(), entity.getId());
    }
}
