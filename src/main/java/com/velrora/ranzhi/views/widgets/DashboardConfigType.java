/*
 * Dashboard card kinds that DashboardRecyclerViewAdapter builds from config strings.
 */
package com.velrora.ranzhi.views.widgets;

public enum  DashboardConfigType {
    ProjectSummery,
    TodoSummery;
}
