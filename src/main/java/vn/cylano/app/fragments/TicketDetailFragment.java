/*
 * Shows the tickets of a TicketList in a swipeable pager, opened at the ticket chosen by the
 * caller, with a back image and a fixed title. All setup happens in initViews from the
 * "listTicket" and "intCurrent" arguments; loadData has nothing to do.
 */
package vn.cylano.app.fragments;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import vn.cylano.app.R;
import vn.cylano.app.base.BaseFragment;
import vn.cylano.app.exception.BaseException;
import vn.cylano.app.models.entities.TicketList;
import vn.cylano.app.util.Logger;
import vn.cylano.app.views.adapters.TicketPagerAdapter;

public class TicketDetailFragment extends BaseFragment {
    private ViewPager ticketPager;
    private TicketPagerAdapter ticketPagerAdapter;
    private ImageView backButton;
    private TextView titleText;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_detail_ticket;
    }

    @Override
    protected void initViews() {

        setActionBarShown(false);
        backButton = (ImageView) findViewInRoot(R.id.img_back);
        titleText = (TextView) findViewInRoot(R.id.txt_content_bar);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getMainActivity().onBackPressed();
            }
        });
        titleText.setText(getStringRes(R.string.txt_title_my_card_ticket));


        Bundle bundle = getArguments();
        // Arguments are required: a missing bundle or "listTicket" entry makes this line or the
        // log line below throw.
        TicketList listTicket = (TicketList) bundle.getSerializable("listTicket");
        Logger.logDebug("listTicket " + listTicket.getListTicket().size());
        int currentIndex = bundle.getInt("intCurrent", 0);
        ticketPager = (ViewPager) findViewInRoot(R.id.pg_ticket_detail);
        // Keeps up to four pages on each side of the current one alive, so with five tickets every
        // page stays created while swiping.
        ticketPager.setOffscreenPageLimit(4);
        ticketPagerAdapter = new TicketPagerAdapter(getChildFragmentManager(), listTicket);
        ticketPager.setAdapter(ticketPagerAdapter);
        // Must follow setAdapter, since the pager ignores a current item set before it has pages;
        // an "intCurrent" of 3 opens the fourth ticket.
        ticketPager.setCurrentItem(currentIndex);


    }

    @Override
    protected void loadData() throws BaseException {
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            setActionBarShown(false);
        }
    }
}
