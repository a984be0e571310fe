/*
 * Fills list rows for projects and opens the project's task list on tap. Each row shows the name,
 * a coloured folder icon with the name's first letter, the progress and status, the date span and
 * the task count.
 */
package com.velrora.ranzhi.views.adapters;

import android.content.Context;
import android.view.View;

import com.orhanobut.logger.Logger;
import com.velrora.ranzhi.R;
import com.velrora.ranzhi.activities.MainActivity;
import com.velrora.ranzhi.models.Project;
import com.velrora.ranzhi.models.QueryTaskOfProject;
import com.velrora.ranzhi.utils.DateHelper;
import com.velrora.ranzhi.utils.Helper;
import com.velrora.ranzhi.utils.colorswatch.MaterialColorName;
import com.velrora.ranzhi.utils.colorswatch.MaterialColorSwatch;
import com.velrora.ranzhi.views.AppNav;

import io.realm.RealmObject;

import java.util.AbstractList;

public class ProjectListRecyclerViewAdapter extends EntityListRecyclerViewAdapter {

    public ProjectListRecyclerViewAdapter(Context context, AbstractList<RealmObject> dataset) {
        super(context, dataset);
    }

    @Override
    public void onBindViewHolder(final EntityListRecyclerViewAdapter.ViewHolder holder, RealmObject object) {
        Project project = (Project) object;
        holder.title.setText(project.getName());
        // The name must be non-empty, because substring(0, 1) throws on an empty string. The icon
        // colour is derived from the project id.
        holder.iconText.setText(project.getName().substring(0, 1).toUpperCase());
        holder.icon.setText("{mdi-folder}");
        holder.icon.setTextColor(MaterialColorSwatch
                .byId(project.getId())
                .color(MaterialColorName.C400).getColor());

        {
            // 状态信息
            Project.Status status = Helper.enumValueOf(Project.Status.class, project.getStatus(), Project.Status.suspend);
            // An unrecognised status string falls back to suspend. Progress of 1 or more replaces
            // the status colour with green: progress 1.0 is green whatever the status, while 0.6
            // keeps the status colour.
            float progress = project.getProgress();

            // 已完成的项目显示为绿色
            int statusColor = progress >= 1 ? MaterialColorSwatch.Green.primary().value()
                    : status.color().primary().getColor();

            // The id view is reused to show the formatted progress, three spaces, then the status
            // text.
            holder.id.setVisibility(View.VISIBLE);
            StringBuilder sb = new StringBuilder();
            sb.append(Helper.percentageFormat.format(progress));
            sb.append("   ");
            sb.append(Helper.getEnumText(getContext(), status));
            holder.id.setText(sb.toString());
            holder.id.setTextColor(statusColor);
        }

        {
            // 时间信息
            holder.desc.setVisibility(View.VISIBLE);
            // The date span runs from the project's begin to its end.
            holder.desc.setText(DateHelper.getFriendlyDateSpan(getContext(),
                    project.getBegin(),
                    project.getEnd()));
        }

        {
            // 任务信息
            int created = project.getTasks().size();
            // With no tasks the status view is hidden explicitly, since a recycled holder may
            // still show a previous project's count.
            if (created > 0) {
                holder.status.setVisibility(View.VISIBLE);
                holder.status.setText(String.format(getContext().getString(R.string.text_format_tasks_count_of_project), created));
            }
            else holder.status.setVisibility(View.GONE);
        }
    }

    /**
     * Navigation needs a MainActivity context; any other context only logs an error. Otherwise it
     * opens the Task list screen filtered by this project's id.
     */
    @Override
    public void onClickView(EntityListRecyclerViewAdapter.ViewHolder holder, RealmObject object) {
        if (!(getContext() instanceof MainActivity)) {
            Logger.e("Context in ProjectListRecyclerViewAdapter is not MainActivity.");
            return;
        }

        Project project = (Project) object;
        MainActivity mainActivity = (MainActivity) getContext();
        QueryTaskOfProject queryType = new QueryTaskOfProject(project.getId());
        mainActivity.setFragment(AppNav.Task, queryType);
    }
}
