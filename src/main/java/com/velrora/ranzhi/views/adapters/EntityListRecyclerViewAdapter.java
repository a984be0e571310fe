/*
 * Lists Realm entities in a RecyclerView using one shared row layout, with a factory that picks a
 * subclass by entity type. Subclasses override the two-argument onBindViewHolder to fill a row and
 * may override onClickView and initDataset. The framework's onBindViewHolder fetches the item,
 * stores it on the holder and delegates the filling. It then attaches a click handler that calls
 * onClickView with the same holder and item.
 */
package com.velrora.ranzhi.views.adapters;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.joanzapata.iconify.widget.IconTextView;
import com.orhanobut.logger.Logger;
import com.velrora.ranzhi.App;
import com.velrora.ranzhi.R;
import com.velrora.ranzhi.models.EntityType;
import com.velrora.ranzhi.models.IEntity;

import io.realm.RealmObject;

import java.util.AbstractList;

public class EntityListRecyclerViewAdapter extends RecyclerView.Adapter<EntityListRecyclerViewAdapter.ViewHolder> {
    public static EntityListRecyclerViewAdapter newInstance(Context context, EntityType type, AbstractList<RealmObject> list) {
        EntityListRecyclerViewAdapter adapter;
        switch (type) {

            case Todo:
                adapter = new TodoListRecyclerViewAdapter(context, list);
                break;
            case Project:
                adapter = new ProjectListRecyclerViewAdapter(context, list);
                break;
            case Task:
                adapter = new TaskListRecyclerViewAdapter(context, list);
                break;
            default:
                adapter = new EntityListRecyclerViewAdapter(context, list);
        }
        return adapter;
    }

    /**
     * Its size is the item count, and list positions index into it directly.
     */
    private final AbstractList<RealmObject> dataset;
    private Context context;

    protected Context getContext() {
        return this.context;
    }

    protected Activity getActivity() {
        return (Activity) getContext();
    }

    protected App getApp() {
        return (App) getContext().getApplicationContext();
    }

    protected AbstractList<RealmObject> getDataset() {
        return dataset;
    }

    /**
     * initDataset runs inside this constructor, so an override executes before the subclass's own
     * fields are initialised and must not rely on them.
     */
    public EntityListRecyclerViewAdapter(Context context, AbstractList<RealmObject> dataSet) {
        this.context = context;
        this.dataset = initDataset(dataSet);
    }

    /**
     * Hook for subclasses to replace or wrap the incoming list; the base returns it unchanged.
     */
    protected AbstractList<RealmObject> initDataset(AbstractList<RealmObject> dataSet) {
        return dataSet;
    }

    @Override
    public EntityListRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                             int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_entity_list_item, parent, false);
        return new EntityListRecyclerViewAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final EntityListRecyclerViewAdapter.ViewHolder holder, int position) {
        final RealmObject object = dataset.get(position);
        // holder.entity is set before delegating, because the base overload reads the entity from
        // the holder rather than from its object argument.
        holder.entity = object;
        onBindViewHolder(holder, object);

        // The listener is replaced on every bind and captures this position's item, so a recycled
        // holder never reports the item it showed before.
        holder.view.setOnClickListener((v)->onClickView(holder, object));
    }

    /**
     * The default click only logs the entity type and id; ProjectListRecyclerViewAdapter overrides
     * it to navigate.
     */
    public void onClickView(EntityListRecyclerViewAdapter.ViewHolder holder, RealmObject object) {
        IEntity entity = (IEntity)object;
        Logger.d("You click %s #%d.", entity.getEntityType().name(), entity.getId());
    }

    /**
     * The base fill shows "#" plus the id, and the type name as title. Id visibility is set
     * explicitly because a recycled holder may keep the state left by an earlier bind.
     */
    public void onBindViewHolder(EntityListRecyclerViewAdapter.ViewHolder holder, RealmObject object) {
        IEntity entity = (IEntity)holder.entity;
        holder.id.setText("#" + entity.getId());
        holder.id.setVisibility(View.VISIBLE);
        holder.title.setText(entity.getEntityType().name());
    }

    @Override
    public int getItemCount() {
        return dataset.size();
    }

    /**
     * Holds the row layout's text views, looked up once per inflated row; entity is the item last
     * bound to this holder.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View view;
        public RealmObject entity;
        public final IconTextView icon;
        public final IconTextView iconText;
        public final IconTextView prefix;
        public final IconTextView title;
        public final IconTextView subtitle;
        public final IconTextView tag;
        public final IconTextView id;
        public final IconTextView desc;
        public final IconTextView info;
        public final IconTextView status;

        public ViewHolder(View view) {
            super(view);
            this.view = view;
            this.icon = (IconTextView) view.findViewById(R.id.icon);
            this.iconText = (IconTextView) view.findViewById(R.id.text_icon);
            this.prefix = (IconTextView) view.findViewById(R.id.text_prefix);
            this.title = (IconTextView) view.findViewById(R.id.text_title);
            this.subtitle = (IconTextView) view.findViewById(R.id.text_subtitle);
            this.tag = (IconTextView) view.findViewById(R.id.text_tag);
            this.id = (IconTextView) view.findViewById(R.id.text_id);
            this.desc = (IconTextView) view.findViewById(R.id.text_desc);
            this.info = (IconTextView) view.findViewById(R.id.text_info);
            this.status = (IconTextView) view.findViewById(R.id.text_status);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + title.getText() + "'";
        }
    }
}
