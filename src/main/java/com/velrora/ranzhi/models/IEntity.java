package com.velrora.ranzhi.models;

/**
 * A stored item the screens show and open: Todo, Task or Project.
 */
public interface IEntity {
    EntityType getEntityType();

    int getId();

    String getDisplayName();
}
