package com.velrora.ranzhi.views.widgets;

import android.content.Context;

import com.orhanobut.logger.Logger;
import com.velrora.ranzhi.App;
import com.velrora.ranzhi.R;
import com.velrora.ranzhi.activities.MainActivity;
import com.velrora.ranzhi.models.DataStore;
import com.velrora.ranzhi.models.Todo;
import com.velrora.ranzhi.models.User;
import com.velrora.ranzhi.utils.colorswatch.MaterialColorSwatch;
import com.velrora.ranzhi.views.AppNav;

import io.realm.RealmObject;
import io.realm.RealmResults;

public class TodoSummeryRecyclerViewBinder extends FeatureItemRecyclerViewBinder {
    /**
     * Kept for the click handler, which needs it to be a MainActivity to navigate.
     */
    private Context context;

    public TodoSummeryRecyclerViewBinder(Context context) {
        this.context = context;
        // The application context must be the App class, or the cast throws.
        User user = ((App)context.getApplicationContext()).getUser();
        RealmResults<RealmObject> todoes = DataStore.query(Todo.QueryType.undone, user);
        int undoneCount = todoes.size();
        setBigTitle(undoneCount + "");
        setTitle(context.getString(R.string.text_undone_dodo));
        if (undoneCount < 1) {
            setItemIcon("{mdi-check-all}");
            setItemIconColor(MaterialColorSwatch.Green.primary().getColor());
            setItemTitle(context.getString(R.string.text_no_undone_todoes_here));
        } else {
            Todo todo = (Todo) todoes.first();
            setItemIcon("{mdi-checkbox-blank-outline}");
            // getPri() indexes PriAccentSwatches directly, so a priority outside the array's range
            // throws ArrayIndexOutOfBoundsException.
            setItemIconColor(MaterialColorSwatch.PriAccentSwatches[todo.getPri()].primary().getColor());
            setItemTitle("#" + todo.getId() + " " + todo.getDisplayName());
        }
        setItemCaption(context.getString(R.string.text_view_all));
    }

    @Override
    public void bind(CommonRecyclerViewHolder viewHolder, int position) {
        super.bind(viewHolder, position);

        // A new listener is set on every bind, replacing any earlier one on the recycled view.
        viewHolder.parentView.setOnClickListener(v -> {
            if(context instanceof MainActivity) {
                MainActivity mainActivity = (MainActivity) context;
                mainActivity.setFragment(AppNav.Todo, Todo.QueryType.undone);
            } else {
                Logger.e("Context in ProjectListRecyclerViewAdapter is not MainActivity.");
            }
        });
    }
}
