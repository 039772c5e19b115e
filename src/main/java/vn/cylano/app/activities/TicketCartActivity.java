/*
 * Runs the ticket purchase flow in one fragment container and starts it with a promotion price
 * request built from the stored cart. On creation it reads the sorted cart tickets and sends them
 * to the adjust-price service. When the reply arrives, it places a TicketCartFragment that carries
 * the computed promotion list. Fragments call setToolbarTitle so the header follows whichever
 * fragment is showing. Back presses go through onBackPressed, which leaves for MainActivity when
 * the booked-ticket fragment is on screen. Destroying the activity clears the shared cart-open
 * flag in AppState.
 */
package vn.cylano.app.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import retrofit.client.Response;

import vn.cylano.app.R;
import vn.cylano.app.exception.BaseException;
import vn.cylano.app.fragments.AdjustPriceFragment;
import vn.cylano.app.fragments.BankListInTicketFragment;
import vn.cylano.app.fragments.BuyerInfoFragment;
import vn.cylano.app.fragments.CustomerInfoFragment;
import vn.cylano.app.fragments.OrderTicketFragment;
import vn.cylano.app.fragments.PayMethodFragment;
import vn.cylano.app.fragments.PolicyWebFragment;
import vn.cylano.app.fragments.PostOfficeListFragment2;
import vn.cylano.app.fragments.TicketCartFragment;
import vn.cylano.app.fragments.TicketConfirmFragment;
import vn.cylano.app.models.entities.TicketCart;
import vn.cylano.app.models.service.TicketCartService;
import vn.cylano.app.service.callback.RequestCallbackListener;
import vn.cylano.app.service.callback.ResponseCallback;
import vn.cylano.app.service.request.ServiceGenerator;
import vn.cylano.app.service.request.sender.AdjustPrice;
import vn.cylano.app.service.request.sender.InputKhuyenMaiInfo;
import vn.cylano.app.service.request.sender.InputKhuyenMaiUserInfo;
import vn.cylano.app.service.request.sender.InputKhuyenMaiVeDetail;
import vn.cylano.app.service.response.AdjustPriceResponse;
import vn.cylano.app.service.response.CalcListKhuyenMai;
import vn.cylano.app.util.AppState;
import vn.cylano.app.util.AppUtils;
import vn.cylano.app.util.Logger;

public class TicketCartActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView backButton, titleIcon;
    private TextView titleView;
    private FragmentManager fragmentManager;
    /**
     * Id of the fragment container; onBackPressed and setToolbarTitle find the current screen
     * through it.
     */
    private int containerId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket_cart);

        backButton = (ImageView) findViewById(R.id.iv_ticket_cart_back);
        // Only this line null-checks the back image; setToolbarTitle later changes its visibility
        // with no check, so the layout must contain it.
        if (null != backButton)
            backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tv_ticket_cart_title);
        titleIcon = (ImageView) findViewById(R.id.iv_ticket_cart_icon);

        containerId = R.id.fl_ticketCart;
        fragmentManager = getSupportFragmentManager();

        // The cart fragment appears only after the price request returns, so until then the
        // container stays empty behind the progress dialog.
        loadAdjustPrice();
    }

    /**
     * Turns each stored cart ticket into one request detail and sends them with fixed channel and
     * user info. The reply becomes the cart fragment's arguments. On error the message is shown in
     * a dialog and the container stays empty.
     */
    private void loadAdjustPrice() {
        ArrayList<InputKhuyenMaiVeDetail> inputKhuyenMaiVeDetails = new ArrayList<>();
        InputKhuyenMaiInfo inputKhuyenMaiInfo = new InputKhuyenMaiInfo("MOBILE", "MOB");
        InputKhuyenMaiUserInfo inputKhuyenMaiUserInfo = new InputKhuyenMaiUserInfo(3, "", "");

        ArrayList<TicketCart> ticketCarts = new ArrayList<>();
        // If reading the cart fails, the exception is only printed and the empty list stays, so
        // the request is still sent with no ticket details.
        try {
            ticketCarts = new TicketCartService().getSortedTicketCarts();
        } catch (BaseException ex) {
            ex.printStackTrace();
        }
        for (TicketCart item : ticketCarts) {
            InputKhuyenMaiVeDetail detail = new InputKhuyenMaiVeDetail();
            detail.setLoaiCho(item.getLoaiCho());
            detail.setMaPT(item.getPassengerType());
            detail.setToaSo(item.getTicketCoach());
            // Seat and ticket id are held as strings and parsed here; a non-numeric value throws
            // NumberFormatException out of onCreate.
            detail.setChoSo(Integer.valueOf(item.getTicketSeat()));
            detail.setTicketID(Integer.valueOf(item.getTicketId()));
            // The price is parsed as a double and truncated to an int, so "350000.9" becomes
            // 350000.
            detail.setGiaVe(Double.valueOf(item.getPrice()).intValue());
            detail.setMacTau(item.getTrainCode());
            detail.setNgayDi(item.getTrainStart());
            detail.setNgayXP(item.getNgayXP());
            detail.setMaGaDi(item.getMaGaDi());
            detail.setMaGaDen(item.getMaGaDen());
            detail.setGaDiKM(item.getStartStationKM());
            detail.setGaDenKM(item.getDestStationKM());
            detail.setGioDi(item.getGioDi());
            detail.setToaXe(item.getToaXe());
            detail.setBookingCode(item.getBookingCode());
            inputKhuyenMaiVeDetails.add(detail);
        }
        // The dialog shown here is dismissed in both the success and the error callback.
        AppUtils.showProgressDialog(this, 0, 0);
        AdjustPrice adjustPrice = new AdjustPrice(inputKhuyenMaiVeDetails, inputKhuyenMaiInfo, inputKhuyenMaiUserInfo);
        new ServiceGenerator(this).getAdjustPrice(adjustPrice, new ResponseCallback<>(new RequestCallbackListener() {
            @Override
            public void success(Object model, Response response) throws BaseException {
                onAdjustPriceLoaded((AdjustPriceResponse) model, response);
            }

            public void onAdjustPriceLoaded(AdjustPriceResponse data, Response response) throws BaseException {
                AppUtils.dismissProgressDialog();
                // The raw cast lets the service's list be stored as a parcelable list under
                // "calcListKhuyenMai", the argument key handed to TicketCartFragment.
                ArrayList<CalcListKhuyenMai> listKhuyenMai = (ArrayList)data.getCalcListKhuyenMai();
                TicketCartFragment fragment = new TicketCartFragment();
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("calcListKhuyenMai", listKhuyenMai);
                fragment.setArguments(bundle);

                // Uses replace without addToBackStack, so back from the cart screen goes to
                // super.onBackPressed and does not pop the fragment. The reply may come after the
                // activity saved its state or closed.
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(containerId, fragment);
                transaction.commitAllowingStateLoss();
            }

            @Override
            public void error(String message) throws BaseException {
                Logger.logDebug("Adjust price error: ", message);
                AppUtils.dismissProgressDialog();
                // The dialog uses the app name as its title and the service message as its body.
                AppUtils.showTitledMessageDialog(TicketCartActivity.this, getString(R.string.app_name), message);
            }
        }));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_ticket_cart_back:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        AppUtils.hideKeyboard(this);
        Fragment fragment = fragmentManager.findFragmentById(containerId);
        if (fragment instanceof OrderTicketFragment) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The header text comes from the type of fragment currently in the container, and the argument
     * is ignored whenever a type matches. The argument is used only when no type matches, so it
     * must not be null then, because toUpperCase is called on it.
     */
    public void setToolbarTitle(String title) {
        Fragment fragment = fragmentManager.findFragmentById(containerId);
        // Both views are reset first because one activity switches between many fragments; only
        // the cart shows the icon and only the booked-ticket screen hides the back button.
        titleIcon.setVisibility(View.GONE);
        backButton.setVisibility(View.VISIBLE);
        if (fragment instanceof TicketCartFragment) {
            titleIcon.setVisibility(View.VISIBLE);
            title = getString(R.string.ticket_cart);
        } else if (fragment instanceof TicketConfirmFragment) {
            title = getString(R.string.booked_info);
        } else if (fragment instanceof CustomerInfoFragment) {
            title = getString(R.string.customer_info);
        } else if (fragment instanceof AdjustPriceFragment) {
            title = getString(R.string.info_adjust_price);
        } else if (fragment instanceof BuyerInfoFragment) {
            title = getString(R.string.booked_buyer_info);
        } else if (fragment instanceof PayMethodFragment) {
            title = getString(R.string.pay_method);
        } else if (fragment instanceof OrderTicketFragment) {
            title = getString(R.string.booked_ticket);
            backButton.setVisibility(View.GONE);
        } else if (fragment instanceof PolicyWebFragment) {
            title = getString(R.string.txt_title_policy);
        }else if (fragment instanceof PostOfficeListFragment2) {
            title = getString(R.string.txt_title_post_office);
        }else if (fragment instanceof BankListInTicketFragment) {
            title = getString(R.string.txt_title_vib);
        }

        titleView.setSingleLine(true);
        // The title is set single-line and selected, which is what a marquee ellipsize setting
        // needs in order to scroll a long title.
        titleView.setSelected(true);
        titleView.setText(title.toUpperCase());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the AppState flag that marks the cart screen as open.
        AppState.INSTANCE.cartOpen = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the app's default time zone through AppUtils each time this screen returns to
        // the foreground.
        AppUtils.setDefaultTimeZone();
    }
}
