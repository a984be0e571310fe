package com.velrora.ranzhi.models;

import android.content.Context;

import com.velrora.ranzhi.utils.Helper;

/**
 * The tasks of one project: its top-level tasks (parent 0), or the children of one of its tasks.
 * A single tab; its tag is "Task.<project>.<parent>".
 */
public class QueryTaskOfProject implements IQueryType {
    private final int project;
    private final int parent;

    public QueryTaskOfProject(int projectId) {
        this(projectId, 0);
    }

    public QueryTaskOfProject(int projectId, int parentTaskId) {
        this.project = projectId;
        this.parent = parentTaskId;
    }

    public int getProject() {
        return project;
    }

    public int getParent() {
        return parent;
    }

    @Override
    public EntityType getEntityType() {
        return EntityType.Task;
    }

    @Override
    public QueryTaskOfProject defaultOne() {
        return this;
    }

    @Override
    public String text(Context context) {
        return Helper.getEnumText(context, EntityType.Task);
    }

    @Override
    public String getTag() {
        return getEntityType().name() + "." + project + "." + parent;
    }

    @Override
    public int totalCount() {
        return 1;
    }

    @Override
    public QueryTaskOfProject other(int index) {
        return this;
    }
}
