/*
 * Supplies the two tabs of a pager, each a MyTicketsFragment. Position 0 is created with true and
 * titled from tab_going, and position 1 is created with false and titled from tab_went. The fixed
 * count of 2 limits pager positions to 0 and 1, so getItem's null branch is not reached through
 * the pager.
 */
package vn.cylano.app.views.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import vn.cylano.app.R;
import vn.cylano.app.fragments.MyTicketsFragment;

public class GoingWentTabAdapter extends FragmentPagerAdapter {
    private Context context;

    public GoingWentTabAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if(position == 0)
            return context.getString(R.string.tab_going);
        else
            return context.getString(R.string.tab_went);
    }

    @Override
    public Fragment getItem(int position) {
        if(position == 0)
            return MyTicketsFragment.newInstance(true);
        else if(position == 1)
            return MyTicketsFragment.newInstance(false);
        else
            return null;
    }

    @Override
    public int getCount() {
        return 2;
    }
}
