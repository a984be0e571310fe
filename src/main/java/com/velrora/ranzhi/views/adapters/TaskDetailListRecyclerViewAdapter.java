/*
 * Builds the detail rows for one task in display order: status, assignee, description, project and
 * creator. Status and description are always present. Each of the other three is added only when
 * its member or project is found, so the list holds two to five rows.
 */
package com.velrora.ranzhi.views.adapters;

import android.content.Context;
import android.content.res.Resources;

import com.velrora.ranzhi.R;
import com.velrora.ranzhi.models.DataStore;
import com.velrora.ranzhi.models.Member;
import com.velrora.ranzhi.models.Project;
import com.velrora.ranzhi.models.Task;
import com.velrora.ranzhi.utils.Helper;
import com.velrora.ranzhi.views.widgets.AttributeRecyclerViewBinder;
import com.velrora.ranzhi.views.widgets.HtmlAttributeRecyclerViewBinder;
import com.velrora.ranzhi.views.widgets.ICommonRecyclerViewBinder;
import com.velrora.ranzhi.views.widgets.StatusRecyclerViewBinder;

import java.util.List;

public class TaskDetailListRecyclerViewAdapter extends EntityDetailListRecyclerViewAdapter {
    public TaskDetailListRecyclerViewAdapter(Context context, Task entity) {
        super(context, entity);
    }

    @Override
    protected void initBinderList(List<ICommonRecyclerViewBinder> binderList) {
        Task task = (Task) getEntity();
        Task.Status status = task.getTaskStatus();

        Resources res = getContext().getResources();

        // The status row uses the accent colour and the task's progress. It fills
        // text_task_hours_format with the estimated, consumed and remaining hours, in that order.
        binderList.add(new StatusRecyclerViewBinder(
                status.accent(),
                status.icon(),
                Helper.getEnumText(getContext(), status),
                res.getString(R.string.text_task_hours_format,
                        task.getEstimate(),
                        task.getConsumed(),
                        task.getLeft()),
                null,
                task.getProgress()
        ));

        // A member lookup that returns null drops its row; the same holds below for a task with no
        // related project.
        Member assignTo = DataStore.getMember(task.getAssignedTo());
        if (assignTo != null) {
            binderList.add(new AttributeRecyclerViewBinder("指派给",
                    assignTo.getDisplayName(),
                    "{mdi-hand-pointing-right}"));
        }

        binderList.add(new HtmlAttributeRecyclerViewBinder("描述",
                task.getDesc(),
                "{mdi-note-text}"));

        // The project row shows only the related project's name.
        Project project = task.getRelativeProject();
        if (project != null) {
            binderList.add(new AttributeRecyclerViewBinder("所属项目",
                    project.getName(),
                    "{mdi-folder}"));
        }

        Member createdBy = DataStore.getMember(task.getCreatedBy());
        if (createdBy != null) {
            binderList.add(new AttributeRecyclerViewBinder("创建人",
                    createdBy.getDisplayName(),
                    "{mdi-account-plus}"));
        }
    }
}
