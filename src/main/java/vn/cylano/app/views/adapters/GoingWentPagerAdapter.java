/*
 * Supplies the two pages of a tabbed pager, each a MyBoardingCardFragment. Position 0 is built
 * with true and titled from tab_going, and position 1 is built with false and titled from
 * tab_went. The count of 2 keeps pager positions to 0 and 1, and getPageTitle gives tab_went for
 * every position other than 0.
 */
package vn.cylano.app.views.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import vn.cylano.app.R;
import vn.cylano.app.fragments.MyBoardingCardFragment;

public class GoingWentPagerAdapter extends FragmentPagerAdapter {
    private Context context;

    public GoingWentPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }



    @Override
    public Fragment getItem(int position) {
        if(position == 0)
            return MyBoardingCardFragment.newInstance(true);
        else if(position == 1)
            return MyBoardingCardFragment.newInstance(false);
        else
            return null;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if(position == 0)
            return context.getString(R.string.tab_going);
        else
            return context.getString(R.string.tab_went);
    }

}
