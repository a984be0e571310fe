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
import com.velrora.ranzhi.views.adapters.EntityDetailListRecyclerViewAdapter;

import io.realm.RealmChangeListener;
import io.realm.RealmObject;

/**
 * Shows the fields of a single RealmObject and rebinds whenever that object changes.
 */
public class EntityDetailFragment extends Fragment {

    private EntityDetailListRecyclerViewAdapter adapter;

    private RealmChangeListener entityChangeListener;
    private RealmObject entity;

    /**
     * The entity is held only in a field. onCreateView reads it, so it must be set before the view
     * is created.
     */
    public static EntityDetailFragment newInstance(RealmObject entity) {
        EntityDetailFragment fragment = new EntityDetailFragment();
        fragment.setEntity(entity);
        return fragment;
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

            entityChangeListener = adapter::notifyChangeBinderList;
            // Listens on the entity itself, so any change to one of its fields rebuilds the binder
            // list.
            getEntity().addChangeListener(entityChangeListener);
        }
        return view;
    }

    @Override
    public void onDetach() {
        if (entityChangeListener != null) {
            getEntity().removeChangeListener(entityChangeListener);
        }
        super.onDetach();
    }
}
