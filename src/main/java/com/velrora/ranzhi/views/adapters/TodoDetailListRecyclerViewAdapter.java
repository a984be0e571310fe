package com.velrora.ranzhi.views.adapters;

import android.content.Context;

import com.velrora.ranzhi.models.DataStore;
import com.velrora.ranzhi.models.Member;
import com.velrora.ranzhi.models.Task;
import com.velrora.ranzhi.models.Todo;
import com.velrora.ranzhi.utils.Helper;
import com.velrora.ranzhi.views.widgets.AttributeRecyclerViewBinder;
import com.velrora.ranzhi.views.widgets.HtmlAttributeRecyclerViewBinder;
import com.velrora.ranzhi.views.widgets.ICommonRecyclerViewBinder;
import com.velrora.ranzhi.views.widgets.StatusRecyclerViewBinder;

import java.util.List;

public class TodoDetailListRecyclerViewAdapter extends EntityDetailListRecyclerViewAdapter {

    public TodoDetailListRecyclerViewAdapter(Context context, Todo todo) {
        super(context, todo);
    }

    @Override
    protected void initBinderList(List<ICommonRecyclerViewBinder> binderList)
    {
        Todo todo = (Todo)getEntity();

        Todo.Status status = todo.getTodoStatus();
        // The status row joins the status color, icon, localized text and a friendly datetime
        // string.
        binderList.add(new StatusRecyclerViewBinder(status.color(), status.fontIcon(), Helper.getEnumText(getContext(), status), todo.getFriendlyDatetimeString(getContext())));

        Todo.Type type = todo.getTodoType();
        // Only the task type adds an extra row; every other type falls to default and adds
        // nothing.
        switch (type)
        {
            case task:
                Task task = todo.getRelativeTask();
                if(task != null)
                {
                    // For task id 12 the value reads "#12 " followed by the task display name.
                    binderList.add(new AttributeRecyclerViewBinder("相关任务", "#" + task.getId() + " " + task.getDisplayName(), "{mdi-calendar-check}"));
                }

                break;
            default:
                break;
        }

        Member assignTo = DataStore.getMember(todo.getAssignedTo());
        if(assignTo!= null)
        {
            binderList.add(new AttributeRecyclerViewBinder("指派给",  assignTo.getDisplayName(), "{mdi-hand-pointing-right}"));
        }

        // The description row is always added, even when the text is empty, and it goes through
        // the HTML binder.
        binderList.add(new HtmlAttributeRecyclerViewBinder("描述", todo.getDesc(), "{mdi-note-text}"));

        Member createdBy = DataStore.getMember(todo.getCreatedBy());
        if(createdBy != null)
        {
            binderList.add(new AttributeRecyclerViewBinder("创建人",  createdBy.getDisplayName(), "{mdi-account-plus}"));
        }
    }

}
