/*
 * Supplies a ViewPager with one page per TabEntity in the list given at construction. Each page's
 * fragment and title come from that entry, and the list size sets the page count.
 */
package vn.cylano.app.views.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

import vn.cylano.app.models.entities.TabEntity;

public class TabPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<TabEntity> tabs;

    public TabPagerAdapter(FragmentManager fm, ArrayList<TabEntity> tabs) {
        super(fm);
        this.tabs = tabs;
    }

    @Override
    public Fragment getItem(int position) {
        // Positions index straight into the list, so list order fixes page order.
        return tabs.get(position).getFragment();
    }

    @Override
    public int getCount() {

        return this.tabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return this.tabs.get(position).getTitle();
    }
}
