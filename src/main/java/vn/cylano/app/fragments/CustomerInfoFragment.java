/*
 * Collects the passenger details for one ticket cart entry (name, passenger type and social id)
 * and the promotion price row to charge for it. setupViews reads the cart from the fragment
 * arguments, loads stored suggestions and passenger types from their services, and shows the
 * promotion rows saved in the cart. Changing the type calls loadAdjustPrice, which asks the server
 * for new rows and renders them again. For passenger codes 2 and 13 a date picker replaces typing
 * in the social id box, and onDateSelected checks that date against the departure before prices
 * reload. The agree button checks the form, saves the suggestion and the cart, then presses back.
 */
package vn.cylano.app.fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import retrofit.client.Response;

import vn.cylano.app.R;
import vn.cylano.app.activities.TicketCartActivity;
import vn.cylano.app.exception.BaseException;
import vn.cylano.app.models.entities.PassengerType;
import vn.cylano.app.models.entities.Suggestion;
import vn.cylano.app.models.entities.TicketCart;
import vn.cylano.app.models.service.PassengerTypeService;
import vn.cylano.app.models.service.SuggestionService;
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
import vn.cylano.app.util.AppUtils;
import vn.cylano.app.util.Logger;
import vn.cylano.app.views.adapters.CustomerNameAdapter;

/**
 * The {@code CustomerInfoFragment} presents the form to enter customer's
 * information including: name, passenger object and social id (id card,
 * passport number, student id or date of birth).
 * <p/>
 * This form itself contains some helpers like auto-complete customer name and
 * social id, date picker for student or child social id, choice of the
 * promotion price for the ticket, etc.
 */
public class CustomerInfoFragment extends Fragment implements View.OnClickListener, View.OnFocusChangeListener, TextView.OnEditorActionListener {

    /**
     * Cart entry read from the arguments; its fields fill the form, and the agree button writes
     * the edited values back into it before saving it.
     */
    private TicketCart ticketCart;
    /**
     * Request lines for the price service; setupViews adds the single line built from the cart,
     * and loadAdjustPrice rewrites only its passenger code before each request.
     */
    private ArrayList<InputKhuyenMaiVeDetail> ticketDetails;
    private InputKhuyenMaiInfo khuyenMaiInfo;
    private InputKhuyenMaiUserInfo khuyenMaiUserInfo;
    /**
     * Promotion rows on screen; loadAdjustPrice clears and refills this same list in place, and
     * agree serializes it into the cart.
     */
    private ArrayList<CalcListKhuyenMai> calcKhuyenMaiList;
    private Activity activity;
    /**
     * Last picked birth date as dd/MM/yyyy; the picker reopens on it for code 13, whose social id
     * box holds a typed id rather than the date.
     */
    private String dateText = "";
    private PassengerType selectedPassengerType;
    private ArrayList<PassengerType> passengerTypes = new ArrayList<>();
    /**
     * Dialog labels and ticks, parallel to passengerTypes by index; handlers clear every tick
     * before setting the one for the chosen type.
     */
    private String[] passengerObjNames;
    private boolean[] passengerChecked;
    /**
     * Zero-based index of the chosen promotion row, or -1 when none is chosen; agree refuses -1,
     * and loadAdjustPrice resets it to -1 before new rows arrive.
     */
    private int selectedIndex;
    /**
     * Set when the last picked birth date failed the age check; agree returns silently while it is
     * set and the type is still 2 or 13.
     */
    private boolean ageInvalid = false;
    /**
     * Set after a valid code 13 birth date so that clicking or focusing the social id box no
     * longer reopens the picker and the id can be typed; picking a type in the dialog clears it.
     */
    private boolean awaitingSocialId = false;
    /**
     * Promotion choice returned by the adjust screen, kept until onResume because this fragment is
     * replaced while that screen shows.
     */
    private Runnable pendingRunnable;

    private AutoCompleteTextView fullNameInput;
    private EditText socialIdInput;
    private EditText objectInput;
    private TextInputLayout fullNameLayout, socialIdLayout, objectLayout;
    private LinearLayout adjustPriceLayout;
    /**
     * Type whose code is 1, used for every fallback; it stays null if the loaded list has no such
     * type.
     */
    private PassengerType defaultPassengerType;
    private ArrayList<Suggestion> suggestions = new ArrayList<>();
    private SuggestionService suggestionDao;
    /**
     * View inflated on first creation and returned again by later onCreateView calls.
     */
    private View formView;

    /**
     * Show the layout and init data
     *
     * @return the view
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Back from the adjust screen the form shows its own view again, which holds the type and
        // prices chosen since the cart was read; setting up a new one would read the cart again.
        if (formView != null) {
            ((TicketCartActivity) activity).setToolbarTitle("");
            return formView;
        }
        // Inflated without a parent; the fragment manager attaches the returned view to the
        // container.
        View view = formView = inflater.inflate(R.layout.fragment_customer_info, null);
        // A BaseException from the services is only logged; the form then shows whatever was set
        // up before the failure.
        try {
            setupViews(view);
        } catch (BaseException e) {
            e.printStackTrace();
        }

        return view;
    }

    /**
     * Setup and initialize the data layout items
     */
    protected void setupViews(View view) throws BaseException {
        // The activity is kept for later callbacks and dialogs, and it must be a
        // TicketCartActivity because its toolbar title is set through a cast.
        activity = getActivity();
        // Both lists start empty on each setup; ticketDetails gets its one line from the cart
        // further down.
        calcKhuyenMaiList = new ArrayList<>();
        ticketDetails = new ArrayList<>();
        ((TicketCartActivity) activity).setToolbarTitle("");
        suggestionDao = new SuggestionService();

        Button btnAgree = (Button) view.findViewById(R.id.bt_cus_info_agree);
        adjustPriceLayout = (LinearLayout) view.findViewById(R.id.llAdjustPrice);
        TextView tvNumSeat = (TextView) view.findViewById(R.id.tv_customer_info_num_seat);
        TextView tvNumBox = (TextView) view.findViewById(R.id.tv_customer_info_num_box);
        TextView tvSeatType = (TextView) view.findViewById(R.id.tv_customer_info_type_seat);
        fullNameInput = (AutoCompleteTextView) view.findViewById(R.id.et_customer_info_full_name);
        socialIdInput = (EditText) view.findViewById(R.id.et_customer_info_social_id);
        objectInput = (EditText) view.findViewById(R.id.et_customer_info_object);
        fullNameLayout = (TextInputLayout) view.findViewById(R.id.til_customer_info_full_name);
        socialIdLayout = (TextInputLayout) view.findViewById(R.id.til_customer_info_social_id);
        objectLayout = (TextInputLayout) view.findViewById(R.id.til_customer_info_object);
        PassengerTypeService passengerTypeDao = new PassengerTypeService();

        // The type and social id boxes listen to both click and focus, so a tap opens the dialog
        // or picker whether or not the box already has focus.
        btnAgree.setOnClickListener(this);
        objectInput.setOnClickListener(this);
        objectInput.setOnFocusChangeListener(this);
        fullNameInput.setOnFocusChangeListener(this);
        socialIdInput.setOnFocusChangeListener(this);
        socialIdInput.setOnClickListener(this);
        socialIdInput.setOnEditorActionListener(this);

        // Suggestions feed the name autocomplete, and their count gives the id of a new suggestion
        // at agree.
        suggestions = suggestionDao.getAllSuggestions();

        // The arrays below are sized from this list, so dialog item i always refers to
        // passengerTypes.get(i).
        passengerTypes = passengerTypeDao.getAll();
        passengerObjNames = new String[passengerTypes.size()];
        passengerChecked = new boolean[passengerTypes.size()];

        // Fills the dialog labels in list order and takes the type with code 1 as default; if
        // several have code 1, the last one wins.
        for (int i = 0; i < passengerTypes.size(); i++) {
            if (passengerTypes.get(i).getCusCode() == 1) {
                defaultPassengerType =  passengerTypes.get(i);
            }
            passengerObjNames[i] = passengerTypes.get(i).getCusObjName();
            passengerChecked[i] = false;
        }

        CustomerNameAdapter customerNameAdapter = new CustomerNameAdapter(activity, activity.getLayoutInflater(), suggestions, passengerTypes);

        fullNameInput.setAdapter(customerNameAdapter);
        // A threshold of 1 starts suggesting from the first typed character.
        fullNameInput.setThreshold(1);
        fullNameInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a suggested name fills the social id and its type and moves the tick to
                // that type; the type is looked up in passengerTypes by code so that indexOf finds
                // the same list element.
                if (suggestions.size() != 0) {
                    try {
                        Suggestion suggestion = (Suggestion) parent.getAdapter().getItem(position);
                        socialIdInput.setText("");
                        if(suggestion != null) {
                            socialIdInput.setText(suggestion.getIdentifyCode());
                            for (PassengerType passengerType : passengerTypes) {
                                if (passengerType.getCusCode() == suggestion.getPtCode().getCusCode()) {
                                    selectedPassengerType = passengerType;
                                    break;
                                }
                            }

                            objectInput.setText(selectedPassengerType.getCusObjName());

                            for (int i = 0; i < passengerChecked.length; i++) {
                                passengerChecked[i] = false;
                            }

                            passengerChecked[passengerTypes.indexOf(selectedPassengerType)] = true;
                        }
                    } catch (IndexOutOfBoundsException ex) {
                        socialIdInput.setText("");
                        selectedPassengerType = defaultPassengerType;
                        objectInput.setText(selectedPassengerType.getCusObjName());

                        for (int i = 0; i < passengerChecked.length; i++) {
                            passengerChecked[i] = false;
                        }

                        passengerChecked[passengerTypes.indexOf(selectedPassengerType)] = true;
                        ex.printStackTrace();
                    }
                }
            }
        });

        if (getArguments() != null) {
            // A missing cart closes the form right away.
            ticketCart = (TicketCart) getArguments().getSerializable("ticket_cart");
            if (ticketCart == null) {
                activity.onBackPressed();
                return;
            }

            // The saved promotion choice is restored before the rows render, so renderAdjustPrices
            // ticks that row.
            setSelectedIndex(ticketCart.getIndexKMSelected());
            // The cart's ticket becomes the single request line; seat and id strings go through
            // Integer.valueOf and so must be numeric, and the price is cut to whole units, e.g.
            // 125000.7 becomes 125000.
            InputKhuyenMaiVeDetail detail = new InputKhuyenMaiVeDetail();
            detail.setLoaiCho(ticketCart.getLoaiCho());
            detail.setMaPT(ticketCart.getPassengerType());
            detail.setToaSo(ticketCart.getTicketCoach());
            detail.setChoSo(Integer.valueOf(ticketCart.getTicketSeat()));
            detail.setTicketID(Integer.valueOf(ticketCart.getTicketId()));
            detail.setGiaVe(Double.valueOf(ticketCart.getPrice()).intValue());
            detail.setMacTau(ticketCart.getTrainCode());
            detail.setNgayDi(ticketCart.getTrainStart());
            detail.setNgayXP(ticketCart.getNgayXP());
            detail.setMaGaDi(ticketCart.getMaGaDi());
            detail.setMaGaDen(ticketCart.getMaGaDen());
            detail.setGaDiKM(ticketCart.getStartStationKM());
            detail.setGaDenKM(ticketCart.getDestStationKM());
            detail.setGioDi(ticketCart.getGioDi());
            detail.setToaXe(ticketCart.getToaXe());
            detail.setBookingCode(ticketCart.getBookingCode());
            ticketDetails.add(detail);
            // Fixed channel and user values sent with every price request from this form.
            khuyenMaiInfo = new InputKhuyenMaiInfo("MOBILE", "MOB");
            khuyenMaiUserInfo = new InputKhuyenMaiUserInfo(3, "", "");
            tvNumSeat.setText(activity.getString(R.string.num_seat, ticketCart.getTicketSeat()));
            tvNumBox.setText(activity.getString(R.string.num_box, ticketCart.getTicketCoach()));
            tvSeatType.setText(ticketCart.getSeatType());
            // The cart's saved name, card and type code are gathered into a Suggestion and drive
            // the fields below; its type carries only the code.
            Suggestion suggestion = new Suggestion();
            suggestion.setPassengerName(ticketCart.getFullName());
            suggestion.setIdentifyCode(ticketCart.getCard());
            suggestion.setPtCode(new PassengerType(ticketCart.getPassengerType()));
            // Rows saved in the cart are shown without a server call; new rows are fetched only
            // when the type changes.
            calcKhuyenMaiList = (ArrayList<CalcListKhuyenMai>) AppUtils.parseCalcPromotions(ticketCart.getCalcListKhuyenMai());
            renderAdjustPrices(adjustPriceLayout, calcKhuyenMaiList);

            // An empty saved name selects and ticks the default type and leaves the social id box
            // empty.
            if (TextUtils.isEmpty(suggestion.getPassengerName())) {
                selectedPassengerType = defaultPassengerType;
                objectInput.setText(selectedPassengerType.getCusObjName());
                passengerChecked[passengerTypes.indexOf(selectedPassengerType)] = true;
            } else {
                if (AppUtils.isNotEmpty(suggestion.getPassengerName())) {
                    fullNameInput.setText(suggestion.getPassengerName());
                }
                selectedPassengerType = suggestion.getPtCode();

                if (selectedPassengerType != null) {
                    // A type built from the cart above carries only its code. An empty rate means
                    // it is not fully loaded, so it is looked up by code and the cart code is
                    // written back.
                    if (TextUtils.isEmpty(selectedPassengerType.getRate())) {
                        selectedPassengerType = passengerTypeDao.getPassengerTypeByCode(String.valueOf(selectedPassengerType.getCusCode()));
                        ticketCart.setPassengerType(selectedPassengerType.getCusCode());
                    }
                    socialIdInput.setText(suggestion.getIdentifyCode());
                    objectInput.setText(selectedPassengerType.getCusObjName());
                    // The tick goes on the list element with the cart's code, because indexOf
                    // needs an element of passengerTypes.
                    PassengerType passengerTypeToChoose = null;
                    for (PassengerType passengerType : passengerTypes) {
                        if (passengerType.getCusCode() == ticketCart.getPassengerType()) {
                            passengerTypeToChoose = passengerType;
                            break;
                        }
                    }
                    if (passengerTypeToChoose != null) {
                        passengerChecked[passengerTypes.indexOf(passengerTypeToChoose)] = true;
                    }
                }
            }
        }
    }

    /**
     * Render the details box for each of promotion price
     */
    private void renderAdjustPrices(final LinearLayout layout, ArrayList<CalcListKhuyenMai> list) {
        // Rows are rebuilt from scratch on each call; child 0 is always the header, so list row i
        // sits at child i + 1, which selectAdjustPrice relies on.
        layout.removeAllViews();
        View headerView = activity.getLayoutInflater().inflate(R.layout.row_header_adjust_price_ct, layout, false);
        layout.addView(headerView);
        if (list != null && list.size() > 0) {
            for (final CalcListKhuyenMai calc : list) {
                View view = activity.getLayoutInflater().inflate(R.layout.row_adjust_price_ct, layout, false);
                // This index picks the row stripe, the checkbox state and the selection that this
                // row reports.
                final int index = list.indexOf(calc);
                // Odd indexes are grey and even ones white: with three rows, indexes 0 and 2 are
                // white and 1 is grey.
                view.setBackgroundColor(ContextCompat.getColor(activity, index % 2 == 1 ? R.color.gray_unselected : R.color.white));
                TextView tvTenKM = (TextView) view.findViewById(R.id.tvValueKichBan);
                TextView tvGiamGiaPT = (TextView) view.findViewById(R.id.tvValueGiamDoiTuong);
                TextView tvGiamDieuChinh = (TextView) view.findViewById(R.id.tvValueDieuChinh);
                TextView tvTienThu = (TextView) view.findViewById(R.id.tvValueTienThu);
                TextView tvPhiTru = (TextView) view.findViewById(R.id.tvValuePhiTra);
                final CheckBox cbChon = (CheckBox) view.findViewById(R.id.cbValueChon);
                ImageView ivNoAdjust = (ImageView) view.findViewById(R.id.ivValueKhongDoi);
                ivNoAdjust.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only rows with a non-zero tanggiam open the adjust screen, which matches
                        // the icon's visibility set below.
                        if (calc.getTanggiam() != 0) {
                            // The adjust screen receives a new list holding the same rows, plus
                            // the tapped row and the current choice.
                            AdjustPriceFragment fragment = new AdjustPriceFragment();
                            Bundle args = new Bundle();
                            ArrayList<CalcListKhuyenMai> calcAdjust = new ArrayList<CalcListKhuyenMai>();
                            calcAdjust.addAll(calcKhuyenMaiList);
                            args.putParcelableArrayList("calcListKhuyenMai", calcAdjust);
                            args.putInt("Best index for KM ticket", index);
                            args.putInt("INDEX_CHECKBOX_SELETED", selectedIndex);
                            fragment.setArguments(args);
                            fragment.setOnIndexSelectedListener(new AdjustPriceFragment.OnIndexSelectedListener() {
                                @Override
                                public void onIndexSelected(final int index) {
                                    // Applied on resume, once this fragment is shown again
                                    pendingRunnable = new Runnable() {
                                        @Override
                                        public void run() {
                                            // The index from the adjust screen is zero-based, so
                                            // one is added to skip the header row.
                                            selectAdjustPrice(adjustPriceLayout, index + 1);
                                            pendingRunnable = null;
                                        }
                                    };

                                }
                            });
                            // The transaction goes on the back stack, so back returns here and
                            // onCreateView hands back the kept formView.
                            FragmentManager fragmentManager = getFragmentManager();
                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                            fragmentTransaction.replace(R.id.fl_ticketCart, fragment);
                            fragmentTransaction.addToBackStack(null);
                            fragmentTransaction.commit();
                        }
                    }
                });
                tvTenKM.setText(calc.getTenkhuyenmai());
                // Discount, adjustment, amount charged and refund fee are shown as the raw numbers
                // of each row.
                tvGiamGiaPT.setText(String.valueOf(calc.getCalcKhuyenMai().getGiamgiapt()));
                tvGiamDieuChinh.setText(String.valueOf(calc.getCalcKhuyenMai().getGiamgiatg()));
                tvTienThu.setText(String.valueOf(calc.getCalcKhuyenMai().getTienthu()));
                tvPhiTru.setText(String.valueOf(calc.getPhitravefromto()));
                ivNoAdjust.setVisibility(calc.getTanggiam() != 0 ? View.VISIBLE : View.GONE);
                // A single row is chosen automatically; with more rows nothing is ticked until a
                // saved choice or the user picks one.
                if (list.size() == 1) {
                    setSelectedIndex(0);
                    cbChon.setChecked(true);
                }

                // A current choice ticks only its own row, e.g. selectedIndex 2 ticks the third
                // row and unticks the rest.
                if (selectedIndex != -1) {
                    cbChon.setChecked(selectedIndex == index);
                }

                // The ticked row cannot be unticked by tapping, so the user changes the choice by
                // ticking another row.
                if (cbChon.isChecked()) cbChon.setClickable(false);
                cbChon.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Returning for the current row stops the setChecked calls in
                        // selectAdjustPrice from selecting again, and unticking never changes the
                        // choice.
                        if (selectedIndex == index) return;
                        if (isChecked) {
                            selectAdjustPrice(layout, index + 1);
                        }
                    }
                });
                layout.addView(view);
            }
        }
    }

    /**
     * Set the checkbox checked on the row at special index; the index counts
     * the header row at position 0
     */
    private void selectAdjustPrice(LinearLayout layout, int index) {
        // The choice is stored before the checkboxes change so the listeners fired by setChecked
        // see it and return at once.
        setSelectedIndex(index - 1);
        if (layout != null) {
            int childCount = layout.getChildCount();
            // index counts the header, e.g. with a header and three rows childCount is 4 and index
            // 1 to 3 update the boxes; an index outside that range still changes selectedIndex.
            if (childCount > 0 && index < childCount) {
                for (int i = 1; i < childCount; i++) {
                    View view = layout.getChildAt(i);
                    CheckBox checkBox = (CheckBox) view.findViewById(R.id.cbValueChon);
                    checkBox.setChecked(i == index);
                    checkBox.setClickable(i != index);
                }
            }
        }
    }

    /**
     * Handle some user interaction with the form
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.et_customer_info_object:
                showPassengerDialog();
                break;
            case R.id.et_customer_info_social_id:
                // After a valid code 13 birth date the box takes typed input, so the picker is not
                // reopened.
                if (awaitingSocialId) return;
                // Codes 2 and 13 take a birth date through the picker instead of typed text.
                if (selectedPassengerType.getCusCode() == 2
                        || selectedPassengerType.getCusCode() == 13) {
                    try {
                        showDatePicker();
                    } catch (BaseException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.bt_cus_info_agree:
                // && binds tighter than ||, so this reads as ageInvalid with either code 2 or 13;
                // after a reset to the default type the flag alone does not block saving.
                if (ageInvalid && selectedPassengerType.getCusCode() == 2
                        || ageInvalid && selectedPassengerType.getCusCode() == 13) {
                    return;
                }

                String fullName = fullNameInput.getText().toString().trim();
                String socialId = socialIdInput.getText().toString().trim();
                String passengerTypeName = objectInput.getText().toString().trim();

                // Checks run in order and stop at the first failure: name present, name well
                // formed, social id present, a promotion row chosen, social id long enough; each
                // field's error is cleared once it passes.
                if (TextUtils.isEmpty(fullName)) {
                    fullNameLayout.setErrorEnabled(true);
                    fullNameLayout.setError(getString(R.string.enter_full_name_error));
                    return;
                }

                if (!AppUtils.isFullName(fullName)) {
                    fullNameLayout.setErrorEnabled(true);
                    fullNameLayout.setError(getString(R.string.full_name_invalid_message));
                    return;
                }

                AppUtils.clearInputError(fullNameLayout);

                if (TextUtils.isEmpty(socialId)) {
                    socialIdLayout.setErrorEnabled(true);
                    socialIdLayout.setError(getString(R.string.enter_social_id_error));
                    return;
                }

                if (selectedIndex == -1) {
                    AppUtils.showMessage(activity, getString(R.string.error_choose_adjust_price));
                    return;
                }

                if (!AppUtils.isLongEnough(socialId)) {
                    socialIdLayout.setErrorEnabled(true);
                    socialIdLayout.setError(getString(R.string.social_id_invalid_message));
                    return;
                }

                AppUtils.clearInputError(socialIdLayout);

                try {
                    // A stored suggestion with this name and type code only gets the new social
                    // id; otherwise a new one is created with an id one above the count loaded in
                    // setupViews.
                    Suggestion suggestion = suggestionDao.findSuggestion(fullName, selectedPassengerType.getCusCode());
                    if (suggestion != null) {
                        suggestion.setIdentifyCode(socialId);
                        suggestionDao.updateEntity(suggestion);
                    } else {
                        Suggestion newSuggestion = new Suggestion();

                        newSuggestion.setPtCode(selectedPassengerType);
                        newSuggestion.setPassengerName(fullName);
                        newSuggestion.setIdentifyCode(socialId);
                        newSuggestion.setId(suggestions.size() + 1);
                        suggestionDao.createEntity(newSuggestion);
                    }

                    // The cart takes the form values and the chosen row index, then is saved
                    // through TicketCartService.
                    ticketCart.setFullName(fullName);
                    ticketCart.setCard(socialId);
                    ticketCart.setPassengerTypeName(passengerTypeName);
                    ticketCart.setPassengerType(selectedPassengerType.getCusCode());
                    ticketCart.setIndexKMSelected(selectedIndex);
                    // The list is stored back in the cart, and setupViews parses it again when
                    // the form reopens.
                    if (calcKhuyenMaiList != null) {
                        ticketCart.setCalcListKhuyenMai(
                                AppUtils.serializePromotions(calcKhuyenMaiList)
                        );
                    }
                    new TicketCartService().updateEntity(ticketCart);
                } catch (BaseException e) {
                    e.printStackTrace();
                }

                // Back is pressed even when saving threw, so the form closes either way.
                activity.onBackPressed();

                break;
        }
    }

    /**
     * Set the current selected index
     */
    private void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    /**
     * Handle user interaction with the form
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Losing focus clears that field's error, so a message from agree goes away once the user
        // moves on.
        if (!hasFocus) {
            switch (v.getId()) {
                case R.id.et_customer_info_full_name:
                    AppUtils.clearInputError(fullNameLayout);
                    break;
                case R.id.et_customer_info_social_id:
                    AppUtils.clearInputError(socialIdLayout);
                    break;
            }

            return;
        }

        // Gaining focus hides the keyboard, then the type box opens the dialog and the social id
        // box opens the picker under the same rules as a click.
        AppUtils.hideKeyboard(activity);

        switch (v.getId()) {
            case R.id.et_customer_info_object:
                showPassengerDialog();
                break;
            case R.id.et_customer_info_social_id:
                if (awaitingSocialId) return;
                if (selectedPassengerType.getCusCode() == 2
                        || selectedPassengerType.getCusCode() == 13) {
                    try {
                        showDatePicker();
                    } catch (BaseException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    /**
     * Handle event when user choose the option from the keyboard
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        // Search, Done, or an Enter key-down hides the keyboard and consumes the action; any other
        // action returns false so the default handling runs.
        if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                actionId == EditorInfo.IME_ACTION_DONE ||
                event != null && event.getAction() == KeyEvent.ACTION_DOWN &&
                        event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            AppUtils.hideKeyboard(activity);
            handled = true;
        }

        return handled;
    }

    /**
     * Show dialog to choose the customer's object (which determines the half
     * ticket that they need to buy)
     */
    private void showPassengerDialog() {
        AppUtils.showMultiChoiceDialog(activity, passengerObjNames, passengerChecked, activity.getString(R.string.select_passenger),
                new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        // Any tap, even one that unticks, makes that item the selected type, so
                        // the dialog behaves as single choice and closes after one tap.
                        selectedPassengerType = passengerTypes.get(which);
                        objectInput.setText(selectedPassengerType.getCusObjName());
                        for (int i = 0; i < passengerChecked.length; i++) {
                            passengerChecked[i] = false;
                        }
                        passengerChecked[which] = true;
                        AppUtils.clearInputError(objectLayout);
                        AppUtils.clearInputError(socialIdLayout);
                        int cusCode = selectedPassengerType.getCusCode();
                        // Codes 2 and 13 clear the social id and wait for a birth date before
                        // prices reload; every other code reloads prices at once.
                        if (cusCode == 2 || cusCode == 13) {
                            socialIdInput.setText("");
                            try {
                                showDatePicker();
                            } catch (BaseException e) {
                                e.printStackTrace();
                            }
                        } else {
                            loadAdjustPrice(cusCode);
                        }
                        dialog.dismiss();
                        // Cleared after each pick, so for codes 2 and 13 the social id box opens
                        // the picker again until a valid code 13 date sets it.
                        awaitingSocialId = false;
                    }
                });
    }

    /**
     * Load the promotion price list with the input from the ticket cart and order information
     */
    private void loadAdjustPrice(int cusCode) {
        // The choice is cleared first, so agree refuses to save until a row of the new list is
        // chosen or a single new row is chosen automatically.
        setSelectedIndex(-1);
        if (ticketDetails != null && ticketDetails.size() > 0) {
            // Only the passenger code of the request line changes; every other field still comes
            // from the cart.
            ticketDetails.get(0).setMaPT(cusCode);
        }

        AppUtils.showProgressDialog(activity, 0, 0);
        AdjustPrice adjustPrice = new AdjustPrice(ticketDetails, khuyenMaiInfo, khuyenMaiUserInfo);
        new ServiceGenerator(activity).getAdjustPrice(adjustPrice, new ResponseCallback<>(new RequestCallbackListener() {
            @Override
            public void success(Object data, Response response) throws BaseException {
                AdjustPriceResponse adjustPriceResponse = (AdjustPriceResponse) data;
                handleAdjustPriceResponse(adjustPriceResponse, response);
            }

            public void handleAdjustPriceResponse(AdjustPriceResponse adjustPriceResponse, Response response) throws BaseException {
                AppUtils.dismissProgressDialog();
                ArrayList<CalcListKhuyenMai> calcKMList = (ArrayList<CalcListKhuyenMai>) adjustPriceResponse.getCalcListKhuyenMai();
                // An empty or missing reply leaves the old rows on screen while selectedIndex
                // stays -1.
                if (calcKMList != null && calcKMList.size() > 0) {
                    calcKhuyenMaiList.clear();
                    calcKhuyenMaiList.addAll(calcKMList);
                    renderAdjustPrices(adjustPriceLayout, calcKhuyenMaiList);
                }
            }

            @Override
            public void error(String message) throws BaseException {
                // On error only the progress dialog closes; the old rows stay and no row is
                // chosen.
                Logger.logDebug("Adjust price error: ", message);
                AppUtils.dismissProgressDialog();
            }
        }));
    }

    /**
     * Show date picker to choose date of birth in case of children and student
     */
    private void showDatePicker() throws BaseException {
        AppUtils.clearInputError(socialIdLayout);
        DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                try {
                    onDateSelected(year, month, day);
                } catch (BaseException e) {
                    e.printStackTrace();
                }
            }
        };

        DialogInterface.OnClickListener negativeButtonClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancelling the picker falls back to the default type with an empty social id and
                // reloads its prices.
                resetPassenger(true);
            }
        };
        // Code 2 reopens on the date shown in the social id box; code 13 reopens on dateText,
        // since its box holds the typed id.
        String dateValue = selectedPassengerType.getCusCode() == 2
                ? socialIdInput.getText().toString() : dateText;
        AppUtils.showBirthDatePicker(activity, "This is our new rules!", onDateSetListener,
                negativeButtonClickListener, dateValue);
    }

    /**
     * Handle date selected from the date picker, checking the age at the
     * train's departure against the selected passenger object
     */
    private void onDateSelected(int year, int month, int day) throws BaseException {
        // The picker's month is zero-based, so month 0 is written as 01; day and month are padded
        // to two digits and the year to four.
        dateText = String.format("%02d/%02d/%04d", day, (month + 1), year);
        String trainStart = ticketCart.getTrainStart();
        // Departure is parsed from the cart with the UTC pattern and shifted by the raw zone
        // offset so the bounds count from local departure time; if parsing gives null, both
        // calendars keep the current time.
        Date trainDate = AppUtils.parseDate(AppUtils.formatDateWithTimeZoneOffset(AppUtils.parseDate(
                trainStart, "yyyy-MM-dd'T'HH:mm:ss'Z'"), "yyyy-MM-dd'T'HH:mm:ss'Z'"),
                "yyyy-MM-dd'T'HH:mm:ss'Z'");
        Calendar boundCalendar = Calendar.getInstance();
        int timeZoneOffset = TimeZone.getDefault().getRawOffset();
        if (trainDate != null) {
            boundCalendar.setTimeInMillis(trainDate.getTime() + timeZoneOffset);
        }

        // One calendar steps back from departure: 6 years, then 4 more to 10, then 50 more to 60;
        // the 60-year value is what the code 13 check reads.
        boundCalendar.add(Calendar.YEAR, -6);
        long sixYearBoundInMillis = boundCalendar.getTimeInMillis();

        boundCalendar.add(Calendar.YEAR, -4);
        long tenYearBoundInMillis = boundCalendar.getTimeInMillis();

        boundCalendar.add(Calendar.YEAR, -50);
        Calendar departureCalendar = Calendar.getInstance();
        if (trainDate != null) {
            departureCalendar.setTimeInMillis(trainDate.getTime() + timeZoneOffset);
        }
        long departureInMillis = departureCalendar.getTimeInMillis();

        // set changes only year, month and day, so the birth instant keeps departure's time of
        // day, and a birth on the departure date compares equal, not below.
        departureCalendar.set(year, month, day);
        long birthInMillis = departureCalendar.getTimeInMillis();

        // For code 2 a birth after the 6-year bound and before departure is accepted with a
        // notice, one on or before the 10-year bound is refused and resets to the default type,
        // and any other date is accepted plainly, e.g. eight years before departure.
        if (selectedPassengerType.getCusCode() == 2) {
            if (birthInMillis < departureInMillis && birthInMillis > sixYearBoundInMillis) {
                loadAdjustPrice(selectedPassengerType.getCusCode());
                socialIdInput.setText(dateText);
                ageInvalid = false;
                objectLayout.setErrorEnabled(true);
                objectLayout.setError(getString(R.string.child_younger_six_years));
            } else {
                if (birthInMillis <= tenYearBoundInMillis) {
                    socialIdInput.setText(dateText);
                    objectLayout.setErrorEnabled(true);
                    objectLayout.setError(getString(R.string.not_enough_years_old));
                    resetPassenger(true);
                    ageInvalid = true;
                } else {
                    loadAdjustPrice(selectedPassengerType.getCusCode());
                    socialIdInput.setText(dateText);
                    AppUtils.clearInputError(objectLayout);
                    ageInvalid = false;
                }
            }
        }

        // For code 13 a birth later than the 60-year bound is refused; any other date loads
        // prices, empties the box and focuses it so the id can be typed, while awaitingSocialId
        // keeps the picker closed.
        if (selectedPassengerType.getCusCode() == 13) {
            if (birthInMillis > boundCalendar.getTimeInMillis()) {
                socialIdInput.setText(dateText);
                objectLayout.setErrorEnabled(true);
                objectLayout.setError(getString(R.string.not_enough_years_old));
                resetPassenger(true);
                ageInvalid = true;
                awaitingSocialId = false;
            } else {
                loadAdjustPrice(selectedPassengerType.getCusCode());
                awaitingSocialId = true;
                ageInvalid = false;
                socialIdInput.setText("");
                AppUtils.focusEditText(activity, socialIdInput);
                AppUtils.clearInputError(objectLayout);
            }
        }
    }

    /**
     * Reset the passenger object to the default one, reload the prices and
     * optionally clear the social id
     * @param clearSocialId set to true to clear the social id
     */
    private void resetPassenger(boolean clearSocialId) {
        // Falls back to the code 1 type, reloads prices for it and moves the single tick to it;
        // the tick index needs that type to be in passengerTypes.
        selectedPassengerType = defaultPassengerType;
        loadAdjustPrice(selectedPassengerType.getCusCode());
        objectInput.setText(selectedPassengerType.getCusObjName());
        if (clearSocialId) socialIdInput.setText("");
        for (int i = 0; i < passengerChecked.length; i++) {
            passengerChecked[i] = false;
        }
        passengerChecked[passengerTypes.indexOf(selectedPassengerType)] = true;
    }

    /**
     * Run the pending promotion selection, if any, when the fragment resumes
     */
    @Override
    public void onResume() {
        super.onResume();
        // Only the adjust screen's listener sets the runnable, and it clears itself after running,
        // so each returned choice is applied once.
        if (pendingRunnable != null) {
            pendingRunnable.run();
        }
    }
}
