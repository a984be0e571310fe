/*
 * Shows the members of a RealmList of TeamMember, one row each, using the shared entity list item
 * layout. Each bind builds a new MemberRecyclerViewBinder from the member and an info string, and
 * that binder fills the holder. Project members show their role; any other member type shows task
 * hours.
 */
package com.velrora.ranzhi.views.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velrora.ranzhi.R;
import com.velrora.ranzhi.models.TeamMember;
import com.velrora.ranzhi.utils.Helper;
import com.velrora.ranzhi.views.widgets.CommonRecyclerViewHolder;
import com.velrora.ranzhi.views.widgets.MemberRecyclerViewBinder;

import io.realm.RealmList;

import java.util.AbstractList;

public class TeamMemberListRecyclerViewAdapter extends RecyclerView.Adapter<CommonRecyclerViewHolder> {

    private final AbstractList<TeamMember> team;
    private final Context context;

    public TeamMemberListRecyclerViewAdapter(Context context, RealmList<TeamMember> team) {
         this.team = team;
        this.context = context;
    }

    @Override
    public CommonRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_entity_list_item, parent, false);
        return new CommonRecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CommonRecyclerViewHolder holder, int position) {
        TeamMember member = team.get(position);
        // The stored role string is turned into a Role constant, with member passed as the default
        // value.
        TeamMember.Role role = Helper.enumValueOf(TeamMember.Role.class, member.getRole(), TeamMember.Role.member);

        String info;
        // Only the exact type "project" shows the role. Every other type formats the estimate,
        // consumed and left hours into one string.
        if(member.getType().equals("project"))
            info = Helper.getEnumText(context, role);
        else
            info = context.getString(R.string.text_task_hours_format,  member.getEstimate(), member.getConsumed(), member.getLeft());

        // A fresh binder is made on every bind, so no binder state carries over between recycled
        // rows.
        MemberRecyclerViewBinder binder = new MemberRecyclerViewBinder(member.getMember(), info);

        binder.bind(holder, position);
    }

    @Override
    public int getItemCount() {
        // The row count follows the team list directly, so it changes when that list changes.
        return team.size();
    }

}
