/*
 * Builds the dashboard list from an array of config names. It adds one summary binder for each
 * name, in array order, and creates each binder with the adapter's context.
 */
package com.velrora.ranzhi.views.widgets;

import android.content.Context;

import com.velrora.ranzhi.utils.Helper;
import com.velrora.ranzhi.views.adapters.CommonListFragmentRecyclerViewAdapter;

import java.util.List;

public class DashboardRecyclerViewAdapter extends CommonListFragmentRecyclerViewAdapter {


    private String[] dashboardConfigs;

    public DashboardRecyclerViewAdapter(Context context, String[] dashboardConfigs)
    {
        super(context);
        this.dashboardConfigs = dashboardConfigs;
    }

    @Override
    protected void initBinderList(List<ICommonRecyclerViewBinder> binderCollection) {

        // Binders follow the order of the array, and a repeated name adds a repeated binder.
        for(String config: this.dashboardConfigs)
        {
            // Switching on a null enum throws NullPointerException, so each entry must resolve to
            // a DashboardConfigType constant.
            DashboardConfigType configType = Helper.enumValueOf(DashboardConfigType.class, config);
            switch (configType)
            {
                case ProjectSummery:
                    binderCollection.add(new ProjectSummeryRecyclerViewBinder(getContext()));
                    break;
                case TodoSummery:
                    binderCollection.add(new TodoSummeryRecyclerViewBinder(getContext()));
            }
        }


    }
}
