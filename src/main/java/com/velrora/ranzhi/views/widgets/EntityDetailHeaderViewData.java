package com.velrora.ranzhi.views.widgets;

import android.content.Context;
import android.graphics.Color;

import com.velrora.ranzhi.models.IEntity;
import com.velrora.ranzhi.models.Project;
import com.velrora.ranzhi.models.Task;
import com.velrora.ranzhi.models.Todo;
import com.velrora.ranzhi.utils.Helper;
import com.velrora.ranzhi.utils.colorswatch.MaterialColorName;
import com.velrora.ranzhi.utils.colorswatch.MaterialColorSwatch;

import io.realm.RealmObject;

public class EntityDetailHeaderViewData {

    public String title;
    public String subtitle = null;
    /**
     * No create overload changes this, so every header it builds uses this circle glyph.
     */
    public String icon = "{mdi-checkbox-blank-circle}";
    /**
     * The constructor leaves this at 0; each typed create overload sets it.
     */
    public int iconColor;
    public String iconText;
    public int iconTextColor = Color.WHITE;


    public EntityDetailHeaderViewData()
    {

    }

    public static EntityDetailHeaderViewData create(Context context, RealmObject entity)
    {

        EntityDetailHeaderViewData headerViewData = null;
        IEntity entityObject = (IEntity)entity;
        switch (entityObject.getEntityType())
        {
            case Todo:
                headerViewData = create(context, (Todo)entity);
                break;
            case Task:
                headerViewData = create(context, (Task)entity);
                break;
            case Project:
                headerViewData = create(context, (Project)entity);
                break;
        }

        return headerViewData;
    }



    public static EntityDetailHeaderViewData create(Context context, Todo todo)
    {
        EntityDetailHeaderViewData headerViewData = new EntityDetailHeaderViewData();

        // An unmatched status falls back to wait, and an unmatched type falls back to custom. A
        // null status or type string throws in toLowerCase before any fallback applies.
        Todo.Status status = Helper.enumValueOf(Todo.Status.class, todo.getStatus().toLowerCase(), Todo.Status.wait);

        Todo.Type todoType = Helper.enumValueOf(Todo.Type.class, todo.getType().toLowerCase(), Todo.Type.custom);

        headerViewData.subtitle = "{mdi-tag} " + Helper.getEnumText(context, todoType);

        headerViewData.title = todo.getDisplayName();

        // Done shows a green check and closed shows a grey one. Any other status shows the
        // priority number on that priority's accent colour.
        if(status==Todo.Status.done || status==Todo.Status.closed)
        {
            MaterialColorSwatch swatch = status == Todo.Status.done ? MaterialColorSwatch.Green : MaterialColorSwatch.Grey;

            headerViewData.iconColor = swatch.color(MaterialColorName.C600).getColor();
            headerViewData.iconText = "{mdi-check}";
        }
        else
        {
            // getPri indexes PriAccentSwatches directly, so it must be within that array's bounds.
            // For example, priority 2 uses entry 2 at shade 400, and the icon text is "2".
            headerViewData.iconColor = MaterialColorSwatch.PriAccentSwatches[todo.getPri()].color(MaterialColorName.C400).getColor();
            headerViewData.iconText = "" + todo.getPri();
        }

        return headerViewData;
    }

    public static EntityDetailHeaderViewData create(Context context, Task task)
    {
        EntityDetailHeaderViewData headerViewData = new EntityDetailHeaderViewData();

        Task.Status status = Helper.enumValueOf(Task.Status.class, task.getStatus().toLowerCase(), Task.Status.unknown);

        Task.Type taskType = Helper.enumValueOf(Task.Type.class, task.getType().toLowerCase(), Task.Type.unknown);

        headerViewData.subtitle = "{mdi-folder-outline} " + Helper.getEnumText(context, taskType);

        headerViewData.title = task.getName();



        headerViewData.iconColor = MaterialColorSwatch.PriAccentSwatches[task.getPri()].color(MaterialColorName.C400).getColor();
        headerViewData.iconText = "" + task.getPri();


        return headerViewData;
    }

    public static EntityDetailHeaderViewData create(Context context, Project project)
    {
        EntityDetailHeaderViewData headerViewData = new EntityDetailHeaderViewData();

        headerViewData.title = project.getName();

        headerViewData.subtitle = "{mdi-account} " + project.getManager();


        // The icon text is the upper-cased first character of the name, so "alpha" gives "A". An
        // empty name throws StringIndexOutOfBoundsException.
        headerViewData.iconText = project.getName().substring(0, 1).toUpperCase();
        // The colour is chosen from the project id through MaterialColorSwatch.byId rather than
        // from a priority.
        headerViewData.iconColor = MaterialColorSwatch.byId(project.getId()).color(MaterialColorName.C400).getColor();

        return headerViewData;
    }

}
