/*
 * Builds the detail rows for one project: a status row, a manager row when the member is known,
 * and a description. Rows appear in the order they are added, since the position is the binder
 * index.
 */
package com.velrora.ranzhi.views.adapters;

import android.content.Context;

import com.velrora.ranzhi.models.DataStore;
import com.velrora.ranzhi.models.Member;
import com.velrora.ranzhi.models.Project;
import com.velrora.ranzhi.utils.DateHelper;
import com.velrora.ranzhi.utils.Helper;
import com.velrora.ranzhi.views.widgets.AttributeRecyclerViewBinder;
import com.velrora.ranzhi.views.widgets.HtmlAttributeRecyclerViewBinder;
import com.velrora.ranzhi.views.widgets.ICommonRecyclerViewBinder;
import com.velrora.ranzhi.views.widgets.StatusRecyclerViewBinder;

import java.util.List;

public class ProjectDetailListRecyclerViewAdapter extends EntityDetailListRecyclerViewAdapter {
    public ProjectDetailListRecyclerViewAdapter(Context context, Project entity) {
        super(context, entity);
    }

    @Override
    protected void initBinderList(List<ICommonRecyclerViewBinder> binderList) {
        Project project = (Project) getEntity();
        Project.Status status = project.getProjectStatus();
        float progress = project.getProgress();

        // The status row carries the status colour, icon and localized text, the date span from
        // begin to end, and the progress value.
        binderList.add(new StatusRecyclerViewBinder(
                status.color(),
                status.icon(),
                Helper.getEnumText(getContext(), status),
                DateHelper.getFriendlyDateSpan(getContext(),
                        project.getBegin(),
                        project.getEnd()),
                null,
                progress
        ));

        // If DataStore has no member for the manager value, the row is skipped, so the list holds
        // two or three rows.
        Member manager = DataStore.getMember(project.getManager());
        if (manager != null) {
            binderList.add(new AttributeRecyclerViewBinder("负责人",
                    manager.getDisplayName(),
                    "{mdi-account}"));
        }

        binderList.add(new HtmlAttributeRecyclerViewBinder("描述",
                project.getDesc(),
                "{mdi-note-text}"));
    }
}
