/*
 * Loads one entity from DataStore by a tag passed through the arguments and shows its team list.
 * onCreate parses the tag; createAdapter, called from the base onCreateView, fetches the entity
 * again for each view and subscribes to its changes so the whole list redraws. Pull-to-refresh is
 * turned off. The loaded object must implement IHaveTeam, or the cast throws ClassCastException.
 */
package com.velrora.ranzhi.fragments;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.velrora.ranzhi.models.DataStore;
import com.velrora.ranzhi.models.Entity;
import com.velrora.ranzhi.models.IHaveTeam;
import com.velrora.ranzhi.models.TeamMember;
import com.velrora.ranzhi.views.adapters.TeamMemberListRecyclerViewAdapter;

import io.realm.RealmChangeListener;
import io.realm.RealmList;
import io.realm.RealmObject;

/**
 * A fragment listing the team members of an entity.
 */
public class TeamMemberListFragment extends CommonListFragment {

    private static final String ARG_ENTITY_TAG = "ARG_ENTITY_TAG";

    private RealmObject entity;
    private RealmList<TeamMember> dataset;

    private Entity entityTag;
    private RealmChangeListener entityChangeListener;

    public static TeamMemberListFragment newInstance(Entity entityTag) {
        TeamMemberListFragment fragment = new TeamMemberListFragment();
        Bundle args = new Bundle();
        // onCreate rebuilds the tag with Entity.from, so this string must parse back to the same
        // entity.
        args.putString(ARG_ENTITY_TAG, entityTag.toString());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected boolean useSwipeRefreshLayout() {
        // No pull gesture here; the list only follows local changes to the entity.
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            entityTag = Entity.from(getArguments().getString(ARG_ENTITY_TAG));
        }
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        // Runs from onCreateView after onCreate, so entityTag is already set.
        // A recreated view drops the listener of the earlier one.
        if (entityChangeListener != null) entity.removeChangeListener(entityChangeListener);
        // Fetched fresh per view, so the listener is attached to the object currently shown.
        entity = DataStore.get(entityTag);

        dataset = ((IHaveTeam)entity).getTeam();
        TeamMemberListRecyclerViewAdapter adapter = new TeamMemberListRecyclerViewAdapter(getActivity(), dataset);
        // Redraws every row, because the entity listener does not report which member changed.
        entityChangeListener = () -> adapter.notifyDataSetChanged();
        entity.addChangeListener(entityChangeListener);

        return adapter;
    }

    @Override
    public void onDetach() {
        if (entityChangeListener != null) {
            // Removes the listener from the entity loaded by the last createAdapter.
            entity.removeChangeListener(entityChangeListener);
        }
        super.onDetach();
    }
}
