package com.velrora.ranzhi.models;

import android.content.Context;

/**
 * One list of items (one tab). getTag() is turned back into the query by EntityType.getQueryType;
 * totalCount() and other(index) walk the tabs shown beside it.
 */
public interface IQueryType {
    EntityType getEntityType();

    IQueryType defaultOne();

    String text(Context context);

    String getTag();

    int totalCount();

    IQueryType other(int index);
}
