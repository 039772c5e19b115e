package vn.cylano.app.fragments;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import java.util.ArrayList;
import java.util.Date;

import vn.cylano.app.R;
import vn.cylano.app.base.BaseFragment;
import vn.cylano.app.exception.BaseException;
import vn.cylano.app.models.entities.SearchingTrain;
import vn.cylano.app.models.entities.TabEntity;
import vn.cylano.app.service.request.sender.SeatSearching;
import vn.cylano.app.service.response.WagonResponse;
import vn.cylano.app.util.AppState;
import vn.cylano.app.views.adapters.TabPagerAdapter;

/**
 * The wagons of the chosen train as tabs, each page listing that wagon's seats. While it is open
 * its way is in AppState.tabIndexes, which the activity's back handling reads.
 */
public class SeatSelectFragment extends BaseFragment {

    public static SeatSelectFragment newInstance(int way) {
        SeatSelectFragment fragment = new SeatSelectFragment();
        Bundle args = new Bundle();
        args.putInt("find_way", way);
        fragment.setArguments(args);
        return fragment;
    }

    private int way;
    private TabLayout tabLayout;
    private ViewPager wagonPager;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_select_seat;
    }

    @Override
    protected void initViews() throws BaseException {
        way = getArguments().getInt("find_way");
        if (!AppState.INSTANCE.tabIndexes.contains(way)) {
            AppState.INSTANCE.tabIndexes.add(way);
        }
        tabLayout = (TabLayout) findViewInRoot(R.id.tl_wagon);
        wagonPager = (ViewPager) findViewInRoot(R.id.vp_wagon);
    }

    @Override
    protected void loadData() throws BaseException {
        SearchingTrain train = (SearchingTrain) getArguments().getSerializable("find_train");
        SeatSearching seatSearch = (SeatSearching) getArguments().getSerializable("find_seat");
        Date date = (Date) getArguments().getSerializable("find_date");

        ArrayList<TabEntity> tabs = new ArrayList<>();
        for (WagonResponse wagon : train.getToaXes()) {
            tabs.add(new TabEntity(getString(R.string.wagon_title, wagon.getToaSo()),
                    SeatSelectFragment2.newInstance(way, train.getId(), wagon.getId(), seatSearch, train, date)));
        }
        wagonPager.setAdapter(new TabPagerAdapter(getChildFragmentManager(), tabs));
        tabLayout.setupWithViewPager(wagonPager);
    }
}
