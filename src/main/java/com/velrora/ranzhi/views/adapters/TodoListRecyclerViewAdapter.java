package com.velrora.ranzhi.views.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.velrora.ranzhi.R;
import com.velrora.ranzhi.activities.BaseAppActivity;
import com.velrora.ranzhi.events.OpenUIEvent;
import com.velrora.ranzhi.models.ActionType;
import com.velrora.ranzhi.models.DataStore;
import com.velrora.ranzhi.models.Entity;
import com.velrora.ranzhi.models.EntityType;
import com.velrora.ranzhi.models.Member;
import com.velrora.ranzhi.models.Todo;
import com.velrora.ranzhi.network.form.EntityAction;
import com.velrora.ranzhi.network.form.WebActionHandler;
import com.velrora.ranzhi.utils.Helper;
import com.velrora.ranzhi.utils.colorswatch.MaterialColorName;
import com.velrora.ranzhi.utils.colorswatch.MaterialColorSwatch;
import com.velrora.ranzhi.views.AppNav;

import io.realm.RealmObject;

import java.util.AbstractList;

public class TodoListRecyclerViewAdapter extends EntityListRecyclerViewAdapter {


    public TodoListRecyclerViewAdapter(Context context, AbstractList<RealmObject> dataset) {
        super(context, dataset);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, RealmObject object) {
        Resources res = getContext().getResources();
        Todo todo = (Todo)object;
        holder.title.setText(todo.getDisplayName());
        holder.id.setVisibility(View.VISIBLE);
        holder.id.setText("#" + todo.getId());
        holder.status.setVisibility(View.VISIBLE);
        // The icon view is hidden, and the checkbox glyph is drawn in iconText at 24dp instead.
        holder.icon.setVisibility(View.INVISIBLE);
        holder.iconText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24f);
        holder.status.setText(todo.getFriendlyDatetimeString(getContext()));

        Todo.Status status = todo.getTodoStatus();
        if(status == Todo.Status.done ||  status == Todo.Status.closed)   {
            int iconColor;
            if(status == Todo.Status.done) {
                iconColor = MaterialColorSwatch.Green.color(MaterialColorName.C400).getColor();
            }else {
                iconColor = res.getColor(R.color.disabled);
            }


            holder.iconText.setTextColor(iconColor);
            holder.iconText.setText("{mdi-checkbox-marked}");
            holder.title.setTextColor(res.getColor(R.color.secondary_text));
        }
        else
        {
            holder.iconText.setText("{mdi-checkbox-blank-outline}");
            holder.title.setTextColor(res.getColor(R.color.primary_text));
            // The priority value is used directly as the index into PriAccentSwatches.
            int priColor = MaterialColorSwatch.PriAccentSwatches[todo.getPri()].color(MaterialColorName.C400).getColor();
            holder.iconText.setTextColor(priColor);
        }

        String desc = "";
        // The stored type string is lowercased before lookup. Enum valueOf throws
        // IllegalArgumentException when the string matches no constant.
        Todo.Type type = Todo.Type.valueOf(todo.getType().toLowerCase());
        // Custom and undone types get no tag. A row can read "{mdi-tag} <type>
        // {mdi-hand-pointing-right} <name>", or be an empty visible line when neither part
        // applies.
        if(type != Todo.Type.custom && type != Todo.Type.undone) {
            desc += "{mdi-tag} " + Helper.getEnumText(getContext(), type) +"   ";
        }
        Member assignTo = DataStore.getMember(todo.getAssignedTo());
        if(assignTo!=null)
            desc += "{mdi-hand-pointing-right} " + assignTo.getDisplayName();
        holder.desc.setVisibility(View.VISIBLE);
        holder.desc.setText(desc);

        // Unfinished todos can be checked off directly from the list icon
        if(!status.isFinish())
        {
            holder.iconText.setClickable(true);
            holder.iconText.setFocusable(false);
            holder.iconText.setTag(todo.getId());
            if(!holder.iconText.hasOnClickListeners())
            {
                holder.iconText.setOnClickListener(v -> {
                    TextView iconTextView = (TextView)v;
                    // The box is shown checked at once, before the server answers.
                    iconTextView.setText("{mdi-checkbox-marked}");
                    checkTodo((int)iconTextView.getTag());
                });
            }
        }
        else
        {
            // A row recycled from an unfinished todo no longer finishes that todo.
            holder.iconText.setOnClickListener(null);
            holder.iconText.setClickable(false);
        }


    }

    private void checkTodo(int todoId) {

        Activity activity = getActivity();
        EntityAction action = new EntityAction(ActionType.finish, new Entity(EntityType.Todo, todoId), activity);

        // The progress bar is shown and hidden only when the host activity is a BaseAppActivity.
        if(activity instanceof BaseAppActivity)
            ((BaseAppActivity) activity).showProgressbar();

        WebActionHandler.handle(action, result -> {
            if(!result.getResult()){
                if(activity instanceof BaseAppActivity) {
                    ((BaseAppActivity) activity).displayAlert(activity.getString(R.string.message_action_failed),
                            result.getFriendlyMessage(activity));
                }
                else {
                    // Other host activities get a plain AlertDialog whose single button just
                    // dismisses it.
                    new AlertDialog.Builder(getActivity())
                            .setTitle(activity.getString(R.string.message_action_failed))
                            .setMessage(result.getFriendlyMessage(getActivity()))
                            .setNeutralButton(android.R.string.ok, (dialog, id) -> {
                                dialog.cancel();
                            })
                            .show();
                }
                // Binding again shows the tapped box unchecked, as the todo is still open.
                notifyDataSetChanged();
            }

            // Runs for both outcomes, so the progress bar never stays up after the callback.
            if(activity instanceof BaseAppActivity)
                ((BaseAppActivity)activity).hideProgressbar();

        });
    }

    @Override
    public void onClickView(ViewHolder holder, RealmObject object) {
        OpenUIEvent event = new OpenUIEvent(getActivity(), AppNav.TodoDetail, object);
        getApp().getBus().post(event);
    }


}
