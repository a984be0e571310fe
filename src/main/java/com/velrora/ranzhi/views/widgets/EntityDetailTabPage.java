/*
 * Describes one tab of an entity detail screen: a title, an optional count and a factory that
 * creates the tab's Fragment for the entity when asked. get(RealmObject) builds the tab list with
 * Detail first. A Task adds sub-task and team tabs, and a Project adds a team tab, each only when
 * its list is non-empty. History comes last when the object implements IHaveHistory. A title comes
 * from the given string or else from the Tab enum's text, with the amount appended when it is
 * positive.
 */
package com.velrora.ranzhi.views.widgets;

import android.app.Fragment;
import android.content.Context;

import com.velrora.ranzhi.R;
import com.velrora.ranzhi.fragments.EntityDetailFragment;
import com.velrora.ranzhi.fragments.EntityHistoryFragment;
import com.velrora.ranzhi.fragments.EntityListFragment;
import com.velrora.ranzhi.fragments.TeamMemberListFragment;
import com.velrora.ranzhi.models.Entity;
import com.velrora.ranzhi.models.IEntity;
import com.velrora.ranzhi.models.IHaveHistory;
import com.velrora.ranzhi.models.Project;
import com.velrora.ranzhi.models.QueryTaskOfProject;
import com.velrora.ranzhi.models.Task;
import com.velrora.ranzhi.models.TeamMember;
import com.velrora.ranzhi.utils.Helper;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

public class EntityDetailTabPage {

    private IEntityDetailTabPageFragment fragmentGetter;
    private String title;
    private Tab tab;
    /**
     * Zero or less means the title shows no count; within get, only the sub-task and team tabs set
     * it.
     */
    private int amount = 0;
    private RealmObject entity;

    public EntityDetailTabPage(RealmObject entity, IEntityDetailTabPageFragment fragmentGetter)
    {
        this.fragmentGetter = fragmentGetter;
        this.tab = Tab.Detail;
        this.entity = entity;
    }

    public EntityDetailTabPage(RealmObject entity, Tab tab, IEntityDetailTabPageFragment fragmentGetter)
    {
        this.fragmentGetter = fragmentGetter;
        this.tab = tab;
        this.entity = entity;
    }


    /**
     * Leaves tab null, so getTitle depends on this title; if it is null too, getTitle starts from
     * null.
     */
    public EntityDetailTabPage(RealmObject entity, String title, IEntityDetailTabPageFragment fragmentGetter)
    {
        this.fragmentGetter = fragmentGetter;
        this.title = title;
        this.entity = entity;
    }

    public String getTitle(Context context) {

        String result = this.title;
        if(this.title==null && this.tab!=null)
        {
            result =  Helper.getEnumText(context, this.tab);
        }

        if(amount>0)
        {
            // For example, a SubTasks tab with amount 3 passes its label and 3 to
            // text_format_tab_title_with_amount.
            result = context.getString(R.string.text_format_tab_title_with_amount, result, amount);
        }

        return result;
    }

    public int getAmount()
    {
        return amount;
    }
    public EntityDetailTabPage setAmount(int amount)
    {
        this.amount = amount;

        return this;
    }

    /**
     * Calls the factory on every call; nothing is cached here.
     */
    public Fragment getFragment() {
        return fragmentGetter.getFragment(entity);
    }

    public enum Tab {
        Detail,
        History,
        SubTasks,
        Team
    }

    public interface IEntityDetailTabPageFragment{

        /**
         * Receives the page's stored entity. The factories built in get ignore it and use values
         * captured when the page was created.
         */
        Fragment getFragment(RealmObject entity);
    }


    public static List<EntityDetailTabPage> get(RealmObject object)
    {
        List<EntityDetailTabPage> tabPages = new ArrayList<>();

        // The object must implement IEntity or this cast throws.
        IEntity entityObject = (IEntity) object;
        tabPages.add(new EntityDetailTabPage(object,(obj)->EntityDetailFragment.newInstance(obj)));


        switch (entityObject.getEntityType())
        {
            case Task:
                Task task = (Task)object;
                RealmResults<Task> tasks = task.getChildren();
                if(tasks!=null&&tasks.size()>0)
                {
                    // The sub-task query uses the task's project and id rather than the obj
                    // parameter. The amount is the child count at the time the list is built, so
                    // later changes to the children do not update it.
                    tabPages.add(new EntityDetailTabPage(object,Tab.SubTasks,
                            (obj)->EntityListFragment.newInstance(new QueryTaskOfProject(task.getProject(), task.getId())))
                            .setAmount(tasks.size()));

                }
                // Checked separately from sub-tasks, so a task can get both tabs, with sub-tasks
                // first.
                RealmList<TeamMember> teamMembers = task.getTeam();
                if(teamMembers!=null&&teamMembers.size()>0)
                {
                    tabPages.add(new EntityDetailTabPage(object,Tab.Team,
                            (obj)-> TeamMemberListFragment.newInstance(Entity.from(object)))
                            .setAmount(teamMembers.size()));
                }
                break;

            case Project:
                Project project = (Project)object;
                RealmList<TeamMember> projectTeamMembers = project.getTeam();
                if(projectTeamMembers!=null&&projectTeamMembers.size()>0)
                {
                    tabPages.add(new EntityDetailTabPage(object,Tab.Team,
                            (obj)-> TeamMemberListFragment.newInstance(Entity.from(object)))
                            .setAmount(projectTeamMembers.size()));
                }
                break;

        }

        // Checked outside the switch, so an entity of any type gets a History tab when it
        // implements IHaveHistory.
        if(object instanceof IHaveHistory)
        {
            tabPages.add(new EntityDetailTabPage(object,Tab.History, (obj)->EntityHistoryFragment.newInstance(Entity.from(object))));
        }



        return tabPages;
    }
}
