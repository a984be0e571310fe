/*
 * Shows the details of one Realm object in a vertical list. newInstance keeps the object in a
 * field and its tag in the arguments; when the system recreates the fragment without the object,
 * onCreate reloads it from DataStore by that tag. onCreateView builds the adapter for the object
 * and subscribes to the object's changes so the adapter rebuilds its binders, and onDetach
 * unsubscribes.
 */
package com.velrora.ranzhi.fragments;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velrora.ranzhi.R;
import com.velrora.ranzhi.models.DataStore;
import com.velrora.ranzhi.models.Entity;
import com.velrora.ranzhi.views.adapters.EntityDetailListRecyclerViewAdapter;

import io.realm.RealmChangeListener;
import io.realm.RealmObject;

public class EntityDetailFragment extends Fragment {

    private EntityDetailListRecyclerViewAdapter adapter;

    private static final String ARG_ENTITY_TAG = "ARG_ENTITY_TAG";

    private RealmChangeListener entityChangeListener;
    /**
     * May already be set by newInstance before onCreate runs; onCreate reloads it only while it is
     * null.
     */
    private RealmObject entity;

    /**
     * The entity is held in a field, and its tag in the arguments, so that a fragment the system
     * recreates finds it again in onCreate. onCreateView reads it.
     */
    public static EntityDetailFragment newInstance(RealmObject entity) {
        EntityDetailFragment fragment = new EntityDetailFragment();
        fragment.setEntity(entity);
        Bundle args = new Bundle();
        args.putString(ARG_ENTITY_TAG, String.valueOf(Entity.from(entity)));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null entity means newInstance set it in this process, so the stored tag is only
        // used after recreation.
        if (entity == null && getArguments() != null) {
            entity = DataStore.get(Entity.from(getArguments().getString(ARG_ENTITY_TAG)));
        }
    }

    public RealmObject getEntity() {
        return entity;
    }

    public void setEntity(RealmObject entity) {
        this.entity = entity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_entity_detail_list, container, false);

        // Set the adapter
        if (view instanceof RecyclerView) {
            Context context = view.getContext();
            RecyclerView recyclerView = (RecyclerView) view;
            recyclerView.setLayoutManager(new LinearLayoutManager(context));

            adapter = EntityDetailListRecyclerViewAdapter.newInstance(getActivity(), getEntity());
            recyclerView.setAdapter(adapter);

            // A recreated view drops the listener of the earlier one.
            if (entityChangeListener != null) getEntity().removeChangeListener(entityChangeListener);
            entityChangeListener = adapter::notifyChangeBinderList;
            // getEntity must be non-null here, otherwise subscribing throws NullPointerException.
            getEntity().addChangeListener(entityChangeListener);
        }
        return view;
    }

    @Override
    public void onDetach() {
        if (entityChangeListener != null) {
            // Unsubscribes before the fragment leaves its activity, so later changes to the object
            // no longer reach this adapter.
            getEntity().removeChangeListener(entityChangeListener);
        }
        super.onDetach();
    }
}
