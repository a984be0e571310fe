/*
 * Serves one tab per variant of a query. Each position asks the query for its other(position)
 * variant, which supplies both that tab's EntityListFragment and its title.
 */
package com.velrora.ranzhi.views.adapters;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.support.v13.app.FragmentPagerAdapter;

import com.velrora.ranzhi.fragments.EntityListFragment;
import com.velrora.ranzhi.models.IQueryType;

public class TabListFragmentPagerAdapter extends FragmentPagerAdapter {

    private Context context;
    private IQueryType queryType = null;
    private int count = 0;

    public TabListFragmentPagerAdapter(FragmentManager fm, Context context, IQueryType queryType) {
        super(fm);
        this.context = context;
        this.queryType = queryType;
        // The tab count is read once here, so a later change in totalCount does not change the
        // number of tabs.
        this.count = queryType.totalCount();
    }

    @Override
    public Fragment getItem(int position) {
        IQueryType page = this.queryType.other(position);
        return EntityListFragment.newInstance(page);
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        IQueryType currentQueryTab = this.queryType.other(position);
        return currentQueryTab.text(this.context);
    }
}
