/*
 * Builds a feature card that summarizes the current user's doing projects. It shows their count as
 * the big title, then either a no-projects message or the first project's name and task count. The
 * query runs only once, in the constructor, so the card reflects the data from when the binder was
 * built. Tapping the row opens the doing project list when the context is a MainActivity;
 * otherwise it logs an error.
 */
package com.velrora.ranzhi.views.widgets;

import android.content.Context;
import android.view.View;

import com.orhanobut.logger.Logger;
import com.velrora.ranzhi.App;
import com.velrora.ranzhi.R;
import com.velrora.ranzhi.activities.MainActivity;
import com.velrora.ranzhi.models.DataStore;
import com.velrora.ranzhi.models.Project;
import com.velrora.ranzhi.models.User;
import com.velrora.ranzhi.utils.colorswatch.MaterialColorSwatch;
import com.velrora.ranzhi.views.AppNav;

import io.realm.RealmObject;
import io.realm.RealmResults;

/**
 * 展示项目列表的摘要
 */
public class ProjectSummeryRecyclerViewBinder extends FeatureItemRecyclerViewBinder{
    private Context context;
    public ProjectSummeryRecyclerViewBinder(Context context){
        this.context = context;

        // 动态根据情况显示
        User user = ((App)context.getApplicationContext()).getUser();
        RealmResults<RealmObject> projects = DataStore.query(Project.QueryType.doing, user);
        int doingCount = projects.size();
        setBigTitle("" + doingCount);
        setTitle(context.getString(R.string.text_doing_project_count));
        // Zero doing projects shows a red broken-heart icon with a view-all caption.
        if(doingCount < 1) {
            setItemIcon("{mdi-heart-broken}");
            setItemIconColor(MaterialColorSwatch.Red.primary().getColor());
            setItemTitle(context.getString(R.string.text_no_doing_projects_here));
            setItemCaption(context.getString(R.string.text_view_all));
        } else {
            Project firstDoingProject = (Project)projects.first();
            setItemIcon("{mdi-folder}");
            // The color is chosen by project id, so the same project keeps the same color.
            setItemIconColor(MaterialColorSwatch.byId(firstDoingProject.getId()).primary().getColor());
            setItemTitle(firstDoingProject.getName());
            setItemCaption(context.getString(
                    R.string.text_format_tasks_count_of_project,
                    firstDoingProject.getTasks().size()));
        }
    }

    @Override
    public void bind(CommonRecyclerViewHolder viewHolder, int position) {
        super.bind(viewHolder, position);
        // The listener is set on every bind because the holder's view may be reused.
        viewHolder.parentView.setOnClickListener((View view)->{
            // The context is the one captured in the constructor, so navigation works only if the
            // binder was built with a MainActivity.
            if(context instanceof MainActivity){
                MainActivity mainActivity = (MainActivity) context;
                mainActivity.setFragment(AppNav.Project, Project.QueryType.doing);
            }else{
                Logger.e("Context in ProjectListRecyclerViewAdapter is not MainActivity.");
            }
        });
    }
}
