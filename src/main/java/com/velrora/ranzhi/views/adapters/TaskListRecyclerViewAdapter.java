/*
 * Binds each Task row of an entity list. It picks the icon glyph and colors from the task status
 * and priority, and shows the id and the localized status. It then writes a line naming the
 * assignee or the team, and adds a tag when the task has child tasks. The assignee is looked up
 * through DataStore on every bind. Tapping a row posts an OpenUIEvent on the app bus that carries
 * the tapped task, to open the task detail screen.
 */
package com.velrora.ranzhi.views.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import com.velrora.ranzhi.R;
import com.velrora.ranzhi.events.OpenUIEvent;
import com.velrora.ranzhi.models.DataStore;
import com.velrora.ranzhi.models.Member;
import com.velrora.ranzhi.models.Task;
import com.velrora.ranzhi.models.TeamMember;
import com.velrora.ranzhi.utils.Helper;
import com.velrora.ranzhi.utils.colorswatch.MaterialColorName;
import com.velrora.ranzhi.utils.colorswatch.MaterialColorSwatch;
import com.velrora.ranzhi.views.AppNav;

import io.realm.RealmList;
import io.realm.RealmObject;

import java.util.AbstractList;

public class TaskListRecyclerViewAdapter extends EntityListRecyclerViewAdapter {

    public TaskListRecyclerViewAdapter(Context context, AbstractList<RealmObject> dataset) {
        super(context, dataset);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, RealmObject object) {
        Resources res = getContext().getResources();
        Task task = (Task)object;
        Task.Status status = task.getTaskStatus();
        // Computed once from the status accent swatch and applied only to the status label below.
        int statusColor = status.accent().primary().getColor();

        holder.title.setText(task.getName());
        int pri = task.getPri();

        // Cancelled, closed and done tasks all get the secondary title color and differ only in
        // icon glyph and icon color.
        switch (status)
        {
            case cancel:
                holder.iconText.setText("{mdi-close}");
                holder.icon.setTextColor(res.getColor(R.color.disabled));
                holder.title.setTextColor(res.getColor(R.color.secondary_text));
                break;
            case closed:
                holder.iconText.setText("{mdi-check}");
                holder.icon.setTextColor(res.getColor(R.color.disabled));
                holder.title.setTextColor(res.getColor(R.color.secondary_text));
                break;
            case done:
                holder.iconText.setText("{mdi-check}");
                holder.icon.setTextColor(MaterialColorSwatch.Green.color(MaterialColorName.C400).getColor());
                holder.title.setTextColor(res.getColor(R.color.secondary_text));
                break;
            // Any other status shows the priority number in the icon, or nothing when pri is 0 or
            // less. The icon color comes from PriAccentSwatches at index pri, so pri 2 shows "2"
            // in the index-2 swatch color.
            default:
                holder.iconText.setText( pri >0 ? "" + task.getPri():"");
                holder.title.setTextColor(res.getColor(R.color.primary_text));
                holder.icon.setTextColor(MaterialColorSwatch.PriAccentSwatches[pri].color(MaterialColorName.C400).getColor());
                break;
        }

        // Visibility is set on every bind because RecyclerView reuses holders, and the same holder
        // may have hidden these views for another row.
        holder.id.setVisibility(View.VISIBLE);
        holder.id.setText("#" + task.getId());
        holder.status.setVisibility(View.VISIBLE);
        holder.status.setText(Helper.getEnumText(getContext(), status));
        holder.status.setTextColor(statusColor);

        RealmList<TeamMember> team = task.getTeam();
        // With no team members the row names the single assignee. Otherwise it names the first
        // team member and gives the team size through the format string.
        if(team.size() < 1)
        {
            Member assignTo = DataStore.getMember(task.getAssignedTo());
            // If the assignee lookup returns null, desc is hidden.
            if(assignTo!= null)
            {
                holder.desc.setVisibility(View.VISIBLE);
                holder.desc.setText("{mdi-hand-pointing-right} " + assignTo.getDisplayName());
            }
            else holder.desc.setVisibility(View.GONE);
        }
        else
        {
            holder.desc.setVisibility(View.VISIBLE);
            // The team is non-empty on this branch, so first() has an element.
            Member member = team.first().getMember();
            holder.desc.setText("{mdi-account-multiple} " + getContext().getString(R.string.text_format_team_member_count, member.getDisplayName(), team.size()));
        }

        int childrenCount = task.getChildrenCount();
        // The children tag is shown only when the task has at least one child.
        if(childrenCount > 0)
        {
            holder.tag.setVisibility(View.VISIBLE);
            holder.tag.setText(String.format(getContext().getString(R.string.text_format_children_count_of_task), childrenCount));
            holder.tag.setBackgroundColor(MaterialColorSwatch.Green.primary().value());
        }
        else holder.tag.setVisibility(View.GONE);

    }

    @Override
    public void onClickView(ViewHolder holder, RealmObject object) {
        // The tapped task travels as the event payload so the detail screen knows which task to
        // open.
        OpenUIEvent event = new OpenUIEvent(getActivity(), AppNav.TaskDetail, object);
        getApp().getBus().post(event);
    }
}
