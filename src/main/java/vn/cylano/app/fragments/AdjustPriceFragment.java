package vn.cylano.app.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import vn.cylano.app.R;
import vn.cylano.app.activities.TicketCartActivity;
import vn.cylano.app.exception.BaseException;
import vn.cylano.app.service.response.CalcListKhuyenMai;
import vn.cylano.app.service.response.KhuyenMaiDetailTrave;
import vn.cylano.app.service.response.KhuyenMaiIdApDung;
import vn.cylano.app.util.AppUtils;

/**
 * This fragment display list amount of payment with list
 * This fragment display detail of each payment plan when
 * user select into a plan
 */
public class AdjustPriceFragment extends Fragment {
    private Activity activity;
    private Button cancelButton;
    // Main layout to hold list amount of payment
    private LinearLayout containerAdjustPrice;
    // Main layout to hold detail and check box for payment plan
    private LinearLayout containerDetailAdjustPrice;
    // Main layout to hold ticket return condition
    private LinearLayout containerReturnTicket;

    private ArrayList<CalcListKhuyenMai> calcListKhuyenMai = new ArrayList<>();
    private ArrayList<KhuyenMaiIdApDung> khuyenMaiIdApDungs = new ArrayList<>();
    private ArrayList<KhuyenMaiDetailTrave> khuyenMaiDetailTraves = new ArrayList<>();
    private OnIndexSelectedListener listener;
    private int selectedIndex;//Payment plan index from arguments, updated when user checks a plan
    private int checkedIndex; // Checked payment plan index from arguments
    private boolean suppressCheckChange;

    // Interface to raise event when user re-select payment plan
    public interface OnIndexSelectedListener {
        void onIndexSelected(int newIndex);
    }

    /**
     * Method called when need to create main view for this fragment
     *
     * @param inflater           LayoutInflater
     * @param container          ViewGroup
     * @param savedInstanceState Bundle
     * @return View
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_detail_adjust_price, container, false);
        try {
            setupViews(rootView); //Create main view and init parameter
        } catch (BaseException ex) {
            ex.printStackTrace();
        }
        return rootView;
    }

    /**
     * Create template view for this fragment
     *
     * @param rootView View
     * @throws BaseException
     */
    private void setupViews(View rootView) throws BaseException {
        // setChecked() in fillAdjustPriceList fires the checkbox listener, so without this flag
        // building the rows would call onBackPressed() at once. The flag is cleared in onResume().
        suppressCheckChange = true;//ignore check box changes until the fragment is resumed
        // get activity from main activity
        activity = getActivity();
        ((TicketCartActivity) activity).setToolbarTitle("");
        //get data from Main Activity and set data to controls on this fragment
        Bundle arguments = getArguments();
        if (arguments != null) {
            calcListKhuyenMai = arguments.getParcelableArrayList("calcListKhuyenMai");
            // getInt() returns 0 when a key is absent, so both indexes default to the first plan.
            selectedIndex = arguments.getInt("Best index for KM ticket");
            checkedIndex = arguments.getInt("INDEX_CHECKBOX_SELETED");
            // selectedIndex must be below the list size; only an empty list and a null element are
            // checked here.
            if (calcListKhuyenMai != null && calcListKhuyenMai.size() > 0 && calcListKhuyenMai.get(selectedIndex) != null) {
                // These casts require the getters to return ArrayList instances, or a
                // ClassCastException is thrown.
                khuyenMaiIdApDungs = (ArrayList<KhuyenMaiIdApDung>) calcListKhuyenMai.get(selectedIndex).getKhuyenMaiIdApDung();
                khuyenMaiDetailTraves = (ArrayList<KhuyenMaiDetailTrave>) calcListKhuyenMai.get(selectedIndex).getKhuyenMaiDetailTrave();
            }
        }
        //Setup button exit
        cancelButton = (Button) rootView.findViewById(R.id.btnCancel);
        // Cancel leaves selectedIndex as it is, so onStop() reports the plan the screen opened
        // with.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
        // Setup main layout to hold list amount payment
        containerAdjustPrice = (LinearLayout) rootView.findViewById(R.id.llAdjustPrice);
        // Setup main layout to hold detail amount payment
        containerDetailAdjustPrice = (LinearLayout) rootView.findViewById(R.id.llDetailAdjustPrice);
        // Setup main layout to hold ticket return condition
        containerReturnTicket = (LinearLayout) rootView.findViewById(R.id.llDetailReturnTicket);
        // Fill data for list payment
        fillAdjustPriceList(containerAdjustPrice, calcListKhuyenMai);
        // Fill default detail for selected payment
        fillDetailAdjustPrice(containerDetailAdjustPrice, khuyenMaiIdApDungs);
        // Fill ticket return condition for selected payment
        fillReturnTicketDetail(containerReturnTicket, khuyenMaiDetailTraves);
    }

    // Method to create and display list payment plan
    private void fillAdjustPriceList(LinearLayout layout, ArrayList<CalcListKhuyenMai> adjustPriceList) {
        //Delete all view in main
        layout.removeAllViews();
        // get row header include header of payment plan list
        View rowHeader = activity.getLayoutInflater().inflate(R.layout.row_header_adjust_price, layout, false);
        // The header is always child 0, so plan i sits at child i + 1; the row click handler below
        // relies on this offset.
        layout.addView(rowHeader);// display to screen
        // check if payment plan list has data or not
        if (adjustPriceList != null && adjustPriceList.size() > 0) {
            LayoutInflater inflater = activity.getLayoutInflater();
            View row;
            // create row payment plan accord with data
            for (CalcListKhuyenMai item : adjustPriceList) {
                // indexOf() returns the first equal element, so this matches the loop position
                // only while no two plans compare equal.
                final int index = adjustPriceList.indexOf(item);//init index of each payment plan
                //Set background color for current item of payment plan
                row = inflater.inflate(R.layout.row_adjust_price, layout, false);
                // The selected plan gets gray_1; the rest alternate by index. For example, with
                // selectedIndex 2, indexes 0 and 4 are white, 1 and 3 are gray_unselected.
                row.setBackgroundColor(ContextCompat.getColor(activity, index == selectedIndex ? R.color.gray_1
                        : index % 2 == 1 ? R.color.gray_unselected : R.color.white));
                // add on click listener for each payment plan
                // if clicked on any item, call method to fill list detail
                // and highlight the item clicked
                // and cancel old payment item highlight.
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A row click only refreshes the two detail panels and the highlight. It
                        // does not change selectedIndex; only the checkbox does.
                        if (index >= 0) {
                            // call method to fill list detail
                            khuyenMaiIdApDungs = (ArrayList<KhuyenMaiIdApDung>) calcListKhuyenMai.get(index).getKhuyenMaiIdApDung();
                            khuyenMaiDetailTraves = (ArrayList<KhuyenMaiDetailTrave>) calcListKhuyenMai.get(index).getKhuyenMaiDetailTrave();
                            fillDetailAdjustPrice(containerDetailAdjustPrice, khuyenMaiIdApDungs);
                            fillReturnTicketDetail(containerReturnTicket, khuyenMaiDetailTraves);
                            //call for highlight selected item and change color for others
                            for (int i = 1; i < layout.getChildCount(); i++) {
                                View row = layout.getChildAt(i);
                                row.setBackgroundColor(ContextCompat.getColor(activity, index + 1 == i ? R.color.gray_1
                                        : (i - 1) % 2 == 1 ? R.color.gray_unselected : R.color.white));
                            }
                        }
                    }
                });

                // find and init controls
                TextView tvValueKichBan = (TextView) row.findViewById(R.id.tvValueKichBan),
                        tvValueGiamDoiTuong = (TextView) row.findViewById(R.id.tvValueGiamDoiTuong),
                        tvValueDieuChinh = (TextView) row.findViewById(R.id.tvValueDieuChinh),
                        tvValueTienThu = (TextView) row.findViewById(R.id.tvValueTienThu),
                        tvValuePhiTra = (TextView) row.findViewById(R.id.tvValuePhiTra);
                CheckBox cbValueChon = (CheckBox) row.findViewById(R.id.cbValueChon);
                // set data for view
                tvValueKichBan.setText(item.getTenkhuyenmai());
                tvValueGiamDoiTuong.setText(String.valueOf(item.getCalcKhuyenMai().getGiamgiapt()));
                tvValueDieuChinh.setText(String.valueOf(item.getCalcKhuyenMai().getGiamgiatg()));
                tvValueTienThu.setText(String.valueOf(item.getCalcKhuyenMai().getTienthu()));
                tvValuePhiTra.setText(String.valueOf(item.getPhitravefromto()));
                // Add listener for payment plan check box
                cbValueChon.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Only a box being checked counts as a choice. It closes the screen, and
                        // onStop() then reports selectedIndex.
                        if (!isChecked || suppressCheckChange)//ignore unchecks and changes made while building rows
                            return;
                        selectedIndex = index;
                        //call onBackPressed to request main to show previous fragment.
                        activity.onBackPressed();
                    }
                });
                // set/reset selected payment plan
                if (checkedIndex >= 0 && checkedIndex <= adjustPriceList.size()) {
                    // The current plan's box is shown checked and made unclickable, so it cannot
                    // be unchecked. Every other box can be checked to pick that plan.
                    cbValueChon.setChecked(checkedIndex == index);
                    cbValueChon.setClickable(checkedIndex != index);
                }
                // display current item at list payment plan
                layout.addView(row);
            }
        }
    }

    /**
     * Create detail fillDetailAdjustPrice
     *
     * @param layout layout contain
     * @param lstKMDetailAdjustPrice list data for this payment plan
     */
    private void fillDetailAdjustPrice(LinearLayout layout, ArrayList<KhuyenMaiIdApDung> lstKMDetailAdjustPrice) {
        //Delete all view in main layout (used to contain list of detailAdjustPrice)
        layout.removeAllViews();
        //get row header include header of payment plan list
        View rowHeader = activity.getLayoutInflater().inflate(R.layout.row_header_detail_adjust_price, layout, false);
        layout.addView(rowHeader);// display to screen
        // check if payment plan detail list has data or not
        if (lstKMDetailAdjustPrice != null && lstKMDetailAdjustPrice.size() > 0) {
            LayoutInflater inflater = activity.getLayoutInflater();
            // create row payment plan detail accord with current payment plan
            for (KhuyenMaiIdApDung item : lstKMDetailAdjustPrice) {
                int index = lstKMDetailAdjustPrice.indexOf(item);  //init index of each payment plan detail

                //Set background color for current item of payment plan detail
                View row = inflater.inflate(R.layout.row_detail_adjust_price, layout, false);
                // The rows alternate white (even) and gray_unselected (odd), with no selection
                // colour.
                row.setBackgroundColor(ContextCompat.getColor(activity, index % 2 == 1 ? R.color.gray_unselected : R.color.white));

                // find and init controls
                TextView tvValueKichBan = (TextView) row.findViewById(R.id.tvValueKichBan),
                        tvValueMoTa = (TextView) row.findViewById(R.id.tvValueMoTa),
                        tvValueDieuChinh = (TextView) row.findViewById(R.id.tvValueDieuChinh),
                        tvValueSoTien = (TextView) row.findViewById(R.id.tvValueSoTien),
                        tvValueApDung = (TextView) row.findViewById(R.id.tvValueApDung);

                // set data for view
                tvValueKichBan.setText(item.getTenkhuyenmai());
                tvValueMoTa.setText(item.getNoidungkhuyenmai());
                tvValueDieuChinh.setText(item.getMotadc());
                tvValueSoTien.setText(AppUtils.formatCurrency(item.getSotiengiam()));
                tvValueApDung.setText(item.getRuledescription());

                // display current item at list payment plan
                layout.addView(row);
            }
        }
    }

    /**
     * Create detail for ticket return condition
     *
     * @param layout layout to contain
     * @param returnConditions list data to display
     */
    private void fillReturnTicketDetail(LinearLayout layout, ArrayList<KhuyenMaiDetailTrave> returnConditions) {
        //Delete all view in main layout (used to contain list of detailAdjustPrice)
        layout.removeAllViews();
        //get row header include header of ticket return condition list
        View rowHeader = activity.getLayoutInflater().inflate(R.layout.row_header_detail_return_ticket, layout, false);
        layout.addView(rowHeader);
        //check has data or nor
        if (returnConditions != null && returnConditions.size() > 0) {
            LayoutInflater inflater = activity.getLayoutInflater();
            //get each condition for return ticket
            for (KhuyenMaiDetailTrave item : returnConditions) {
                int index = returnConditions.indexOf(item);

                //Set background color for current item of return ticket condition
                View row = inflater.inflate(R.layout.row_detail_return_ticket, layout, false);
                row.setBackgroundColor(ContextCompat.getColor(activity, index % 2 == 1 ? R.color.gray_unselected : R.color.white));

                // find and init controls
                TextView tvValueKichBan = (TextView) row.findViewById(R.id.tvValueKichBan),
                        tvValueTraTruocTu = (TextView) row.findViewById(R.id.tvValueTraTruocTu),
                        tvValueTraTruocDen = (TextView) row.findViewById(R.id.tvValueTraTruocDen),
                        tvValueTyLeTraVe = (TextView) row.findViewById(R.id.tvValueTyLeTraVe);
                ImageView ivValueKhongTra = (ImageView) row.findViewById(R.id.ivValueKhongTra),
                        ivValueKhongDoi = (ImageView) row.findViewById(R.id.ivValueKhongDoi);

                // set data for view
                tvValueKichBan.setText(item.getTenkhuyenmai());
                tvValueTraTruocTu.setText(item.getTratruoctutext());
                tvValueTraTruocDen.setText(item.getTratruocdentext());
                tvValueTyLeTraVe.setText(String.valueOf(item.getTyletrave()));
                // INVISIBLE keeps the icon's space, so the columns stay aligned whether or not the
                // icon shows.
                ivValueKhongTra.setVisibility(item.getCamtrave() ? View.VISIBLE : View.INVISIBLE);
                ivValueKhongDoi.setVisibility(item.getCamdoive() ? View.VISIBLE : View.INVISIBLE);

                // display current item at list payment plan
                layout.addView(row);

            }
        }
    }

    public void setOnIndexSelectedListener(OnIndexSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Called when the fragment is resumed.
     * Enables handling of check box changes.
     */
    @Override
    public void onResume() {
        super.onResume();
        // From here on, a checked box selects a plan and closes the screen.
        suppressCheckChange = false;
    }

    /**
     * Called when the fragment is stopped.
     * Calls onIndexSelected to inform the listener of the selected index.
     */
    @Override
    public void onStop() {
        super.onStop();
        // setOnIndexSelectedListener() must be called before the fragment first stops. The
        // listener gets selectedIndex every time the fragment stops, including after Cancel.
        listener.onIndexSelected(selectedIndex);
    }
}
