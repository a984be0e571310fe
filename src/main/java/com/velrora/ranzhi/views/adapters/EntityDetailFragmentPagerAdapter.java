package com.velrora.ranzhi.views.adapters;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.support.v13.app.FragmentPagerAdapter;

import com.velrora.ranzhi.views.widgets.EntityDetailTabPage;

import io.realm.RealmObject;

import java.util.List;

/**
 * The tab pages of an entity's detail screen; the pages are worked out once, from the entity as
 * it is when the adapter is made.
 */
public class EntityDetailFragmentPagerAdapter extends FragmentPagerAdapter {

    private final Context context;
    private final List<EntityDetailTabPage> pages;

    public EntityDetailFragmentPagerAdapter(FragmentManager fm, Context context, RealmObject entity) {
        super(fm);
        this.context = context;
        this.pages = EntityDetailTabPage.get(entity);
    }

    @Override
    public Fragment getItem(int position) {
        return pages.get(position).getFragment();
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return pages.get(position).getTitle(context);
    }
}
