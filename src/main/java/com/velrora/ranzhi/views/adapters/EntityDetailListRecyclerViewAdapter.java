/*
 * Chooses a detail-screen adapter by entity type and keeps the entity for the subclass that turns
 * it into rows.
 */
package com.velrora.ranzhi.views.adapters;

import android.content.Context;

import com.velrora.ranzhi.models.IEntity;
import com.velrora.ranzhi.models.Project;
import com.velrora.ranzhi.models.Task;
import com.velrora.ranzhi.models.Todo;

import io.realm.RealmObject;

public class EntityDetailListRecyclerViewAdapter extends CommonListFragmentRecyclerViewAdapter {
    /**
     * The entity must implement IEntity and match the concrete class its type names, or a cast
     * throws ClassCastException. Other types get this base class, which shows no rows.
     */
    public static EntityDetailListRecyclerViewAdapter newInstance(Context context, RealmObject entity) {
        EntityDetailListRecyclerViewAdapter adapter = null;
        IEntity iEntity = (IEntity) entity;
        switch (iEntity.getEntityType()) {
            case Todo:
                adapter = new TodoDetailListRecyclerViewAdapter(context, (Todo) entity);
                break;
            case Task:
                adapter = new TaskDetailListRecyclerViewAdapter(context, (Task) entity);
                break;
            case Project:
                adapter = new ProjectDetailListRecyclerViewAdapter(context, (Project) entity);
                break;
            default:
                adapter = new EntityDetailListRecyclerViewAdapter(context, entity);
                break;
        }
        return adapter;
    }

    private RealmObject entity = null;

    /**
     * Passing only the context leaves the binder list unbuilt. A subclass's initBinderList
     * therefore runs later and sees the entity set here.
     */
    public EntityDetailListRecyclerViewAdapter(Context context, RealmObject entity) {
        super(context);
        this.entity = entity;
    }

    protected RealmObject getEntity() {
        return this.entity ;
    }
}
