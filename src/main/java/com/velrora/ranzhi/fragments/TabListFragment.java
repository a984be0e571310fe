/*
 * Shows a tab strip bound to a pager whose pages come from TabListFragmentPagerAdapter for one
 * query type. newInstance puts the query's tag in the arguments, onCreate rebuilds the query from
 * that tag, and onCreateView hands the query to the adapter. Because the query only travels as
 * text, it is rebuilt the same way when the fragment is recreated from its arguments.
 */
package com.velrora.ranzhi.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velrora.ranzhi.R;
import com.velrora.ranzhi.models.EntityType;
import com.velrora.ranzhi.models.IQueryType;
import com.velrora.ranzhi.views.adapters.TabListFragmentPagerAdapter;

/**
 * Tabs over a pager with one list per variant of the given query type.
 */
public class TabListFragment extends Fragment {

    /**
     * Argument key under which the query's getTag() text is kept.
     */
    private static final String ARG_QUERY_TYPE = "ARG_QUERY_TYPE";

    private IQueryType queryType;

    /**
     * The query type travels as its tag and is rebuilt with EntityType.getQueryType in onCreate.
     */
    public static TabListFragment newInstance(IQueryType queryType) {
        TabListFragment fragment = new TabListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_QUERY_TYPE, queryType.getTag());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // EntityType.getQueryType returns null for an unknown or malformed tag, so queryType
            // can be null after this; a tag such as "Task.5.0" becomes a QueryTaskOfProject for
            // project 5 and its top-level tasks.
            queryType = EntityType.getQueryType(getArguments().getString(ARG_QUERY_TYPE));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_list, container, false);
        ViewPager pager = (ViewPager) view.findViewById(R.id.tabs_pager);
        TabLayout tabs = (TabLayout) view.findViewById(R.id.tabs);
        // The child fragment manager makes the page fragments belong to this fragment rather than
        // to the activity.
        pager.setAdapter(new TabListFragmentPagerAdapter(getChildFragmentManager(), getActivity(), queryType));
        tabs.setupWithViewPager(pager);
        return view;
    }
}
