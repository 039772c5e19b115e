/*
 * Drives the train ticket search form: it loads stored stations, seat groups and seat classes,
 * binds the form's fields, and on search checks them in a fixed order before packing a
 * TrainSearching request into a Bundle for the result fragment. While the form is built, and again
 * on retry, it asks the server for settings. That reply resets the minimum travel date from server
 * time and compares the stored data version; when the version differs, every stored station, seat
 * group, seat class and passenger type table is replaced and the form is rebuilt. The same reply
 * may prompt an app update. Touch and focus listeners turn taps on the seat type and date fields
 * into a multi-choice dialog and date pickers. Their callbacks write back into the fields and into
 * the shared startDate, backDate and seatGroupChecked state.
 */
package vn.cylano.app.fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

import retrofit.client.Response;

import vn.cylano.app.R;
import vn.cylano.app.activities.MainActivity;
import vn.cylano.app.base.BaseFragment;
import vn.cylano.app.exception.BaseException;
import vn.cylano.app.models.entities.SeatClass;
import vn.cylano.app.models.entities.SeatGroup;
import vn.cylano.app.models.entities.Station;
import vn.cylano.app.models.service.PassengerTypeService;
import vn.cylano.app.models.service.SeatClassService;
import vn.cylano.app.models.service.SeatGroupService;
import vn.cylano.app.models.service.StationService;
import vn.cylano.app.service.callback.RequestCallbackListener;
import vn.cylano.app.service.callback.ResponseCallback;
import vn.cylano.app.service.request.ServiceGenerator;
import vn.cylano.app.service.request.sender.GetSetting;
import vn.cylano.app.service.request.sender.TrainSearching;
import vn.cylano.app.service.response.GetSettingResponse;
import vn.cylano.app.service.response.ServerDataResponse;
import vn.cylano.app.util.AppState;
import vn.cylano.app.util.AppUtils;
import vn.cylano.app.util.Logger;
import vn.cylano.app.util.PreferenceHelper;
import vn.cylano.app.views.adapters.StationAdapter;
import vn.cylano.app.views.widgets.ClearEditText;

/**
 * Fragment find ticket
 */
public class BuyTicketFragment extends BaseFragment implements View.OnClickListener, View.OnFocusChangeListener,
        View.OnTouchListener {
    /**
     * After buildSearchForm this holds device time plus four days, and after a settings reply
     * server time plus four days. Its current time is also the lowest date the departure picker
     * offers when that picker is first built.
     */
    private Calendar calendar;
    /**
     * Position of the last ACTION_DOWN on a picker field, compared on ACTION_MOVE to tell a tap
     * from a drag.
     */
    private float touchDownX, touchDownY;
    /**
     * True from ACTION_DOWN until the finger moves more than 10 pixels; while true, ACTION_UP or
     * ACTION_CANCEL opens the matching dialog. onFocusChange also sets it before sending a
     * synthetic ACTION_UP.
     */
    private boolean touchActive;
    /**
     * Set only by selectTripType; it decides whether search requires and checks a return date.
     */
    private boolean isRoundTrip = false;
    private ArrayList<Station> stations = new ArrayList<>();
    private ArrayList<SeatGroup> seatGroups = new ArrayList<>();
    private ArrayList<SeatClass> seatClasses = new ArrayList<>();
    /**
     * Parallel to seatGroups by index: entry i of the names and of seatGroupChecked belongs to
     * seatGroups.get(i).
     */
    private String[] seatGroupNames;
    /**
     * Allocated only while null and with at least one stored group, so ticks survive a rebuild of
     * the form; fetchServerData sets it to null so the next build sizes it to the new groups.
     */
    private boolean[] seatGroupChecked;
    /**
     * Recomputed from seatGroupChecked when the seat dialog is confirmed and again in search, so
     * the flags array, not this list, decides what the request carries.
     */
    private ArrayList<SeatGroup> selectedSeatGroups = new ArrayList<>();
    /**
     * Built lazily by showDatePicker and reused afterwards; the return picker is rebuilt when
     * dateChanged is set.
     */
    private DatePickerDialog departureDatePicker, backDatePicker;
    /**
     * Earliest accepted departure: a start date whose end of day falls before it fails validation.
     */
    private Date minDate;
    private StationService stationDao;
    private SeatGroupService seatGroupDao;
    private SeatClassService seatClassDao;
    /**
     * Built on the first update prompt and reused for the life of this fragment instance.
     */
    private AlertDialog updateDialog = null;
    /**
     * Built on first show and kept; fetchServerData sets it to null so new seat group names
     * appear.
     */
    private AlertDialog seatTypeDialog = null;
    /**
     * Set when a new departure date is picked while a return date exists, so the next return
     * picker is rebuilt with the new start date as its minimum.
     */
    private boolean dateChanged = false;

    //UI component
    private ClearEditText arrivalStationEdit, departureStationEdit;
    private TextInputLayout destStationLayout, startStationLayout, seatTypeLayout, startDateLayout, backDateLayout;
    private EditText seatTypeEdit, startDateEdit, backDateEdit;
    /**
     * Text copies of the date fields in dd/MM/yyyy; backDate also picks the initial trip type when
     * the form is built.
     */
    private String startDate, backDate;
    private TextView oneWayText, roundWayText;
    /**
     * Cast to MainActivity throughout, so the fragment needs that activity as its host.
     */
    private Activity activity;
    private PreferenceHelper preferences;
    private ScrollView searchScrollView;
    private LinearLayout lostConnectLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_buy_ticket;
    }

    @Override
    protected void initViews() throws BaseException {
        // All view binding, data loading and the first settings request happen in buildSearchForm.
        buildSearchForm();
    }

    @Override
    protected void loadData() {
        // Only reports readiness to the host activity; no data is loaded here.
        getMainActivity().onReady();
    }

    /**
     * Can run more than once on the same instance, since fetchServerData reattaches the fragment.
     * State that must persist, such as seatGroupChecked and backDate, is therefore only set when
     * absent, while lists and names are reloaded from storage each time.
     */
    protected void buildSearchForm() throws BaseException {
        activity = getActivity();
        preferences = PreferenceHelper.getInstance();
        seatGroupDao = new SeatGroupService();
        seatClassDao = new SeatClassService();
        stationDao = new StationService();

        // load saved seat groups and stations
        seatGroups = seatGroupDao.getAll();
        // The names array is rebuilt on each call to match the stored groups.
        seatGroupNames = new String[seatGroups.size()];
        // Keeping an existing array preserves ticks across rebuilds; with no stored groups it
        // stays null.
        if (seatGroupChecked == null && seatGroups.size() > 0) {
            seatGroupChecked = new boolean[seatGroups.size()];
        }
        // A fresh list; the dialog's confirm button or search fills it from the flags.
        selectedSeatGroups = new ArrayList<>();
        this.stations = stationDao.getAll();
        for (int index = 0; index < seatGroups.size(); index++) {
            seatGroupNames[index] = seatGroups.get(index).getSeatGroupName();
        }
        // bind UI components
        Button findButton = (Button) findViewInRoot(R.id.bt_search);
        Button retryButton = (Button) findViewInRoot(R.id.bt_find_ticket_retry);
        oneWayText = (TextView) findViewInRoot(R.id.tv_one_way);
        roundWayText = (TextView) findViewInRoot(R.id.tv_round_way);
        startStationLayout = (TextInputLayout) findViewInRoot(R.id.text_input_layout_gadi);
        destStationLayout = (TextInputLayout) findViewInRoot(R.id.text_input_layout_gaden);
        departureStationEdit = (ClearEditText) findViewInRoot(R.id.et_dest_station);
        arrivalStationEdit = (ClearEditText) findViewInRoot(R.id.et_start_station);
        seatTypeLayout = (TextInputLayout) findViewInRoot(R.id.til_seat_type);
        startDateLayout = (TextInputLayout) findViewInRoot(R.id.til_start_date);
        backDateLayout = (TextInputLayout) findViewInRoot(R.id.til_back_date);
        seatTypeEdit = (EditText) findViewInRoot(R.id.et_seat_type);
        startDateEdit = (EditText) findViewInRoot(R.id.et_start_date);
        backDateEdit = (EditText) findViewInRoot(R.id.et_back_date);

        // showLostConnect swaps the scroll view and the lost-connection panel.
        searchScrollView = (ScrollView) findViewInRoot(R.id.sc_find_ticket);
        lostConnectLayout = (LinearLayout) findViewInRoot(R.id.ll_lost_connect);

        // set event handler for UI component
        setupActionBar();
        // Clicks cover search, retry and the two trip-type tabs. The three picker fields use touch
        // instead, so a drag over them does not open a dialog.
        findButton.setOnClickListener(this);
        retryButton.setOnClickListener(this);
        oneWayText.setOnClickListener(this);
        roundWayText.setOnClickListener(this);
        seatTypeEdit.setOnTouchListener(this);
        startDateEdit.setOnTouchListener(this);
        backDateEdit.setOnTouchListener(this);

        // Losing focus clears the field's error; gaining focus on the seat type field opens its
        // dialog.
        seatTypeEdit.setOnFocusChangeListener(this);
        startDateEdit.setOnFocusChangeListener(this);
        backDateEdit.setOnFocusChangeListener(this);
        arrivalStationEdit.setOnFocusChangeListener(this);
        departureStationEdit.setOnFocusChangeListener(this);

        // backDate is null on the first build, giving a one-way form. After a round-trip search it
        // keeps its text, so a rebuild returns to round trip.
        if (TextUtils.isEmpty(backDate))
            selectTripType(oneWayText, false);
        else
            selectTripType(roundWayText, true);

        // config auto-complete layout for station suggestion action
        StationAdapter stationAdapter = new StationAdapter(activity, activity.getLayoutInflater(), stations);
        // Both station fields share one adapter over the stored stations; threshold 1 shows
        // suggestions after one typed character.
        departureStationEdit.setAdapter(stationAdapter);
        departureStationEdit.setThreshold(1);

        arrivalStationEdit.setAdapter(stationAdapter);
        arrivalStationEdit.setThreshold(1);

        // Device-time fallback for minDate until the settings reply replaces it: if now is day D
        // at 08:00, minDate is day D+4 at 08:00.
        calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, 4);
        minDate = calendar.getTime();

        // Offline at build time shows the retry panel instead of sending the settings request;
        // bt_find_ticket_retry sends it later.
        if (!AppUtils.isNetworkAvailable(activity)) {
            showLostConnect(true);
        } else {
            fetchSettings();
        }
    }

    /**
     * Scans the stored stations for a case-insensitive exact match on the typed name. The first
     * match wins, and null means no stored station has that name, which search reports as a wrong
     * station.
     */
    private String getStationCode(String name) {
        for (Station s : stations) {
            if (s.getStaName().equalsIgnoreCase(name.toLowerCase()))
                return s.getStaCode();
        }
        return null;
    }

    /**
     * Stops at the first failing field, giving its layout an error and focus; fields that passed
     * earlier have their errors cleared. Only when every check passes and the network is up does
     * it build the request and open TrainWayTabFragment.
     */
    private void search() throws BaseException {
        // IsOffline is the server flag stored by the last settings reply; while it is true no
        // search is attempted.
        if (preferences.getBoolean("IsOffline", false)) {
            AppUtils.showMessageDialog(activity, R.string.is_offline);
        } else {
            String departureStation = departureStationEdit.getText().toString().trim();
            String arrivalStation = arrivalStationEdit.getText().toString().trim();
            String seatType = seatTypeEdit.getText().toString().trim();
            // Codes come from the typed names and are null when no stored station matches. In the
            // layout the departure field has the id et_dest_station and the arrival field
            // et_start_station; onFocusChange pairs them with their layouts the same way.
            String departureCode = getStationCode(departureStation);
            String arrivalCode = getStationCode(arrivalStation);
            startDate = startDateEdit.getText().toString();
            backDate = backDateEdit.getText().toString();

            if (TextUtils.isEmpty(departureStation)) {
                // start station name has not been typed
                startStationLayout.setErrorEnabled(true);
                startStationLayout.setError(getStringRes(R.string.station_start_required_message));
                startStationLayout.requestFocus();

            } else {
                AppUtils.clearInputError(startStationLayout);
                if (TextUtils.isEmpty(departureCode)) {
                    // start station name has been typed incorrect
                    startStationLayout.setErrorEnabled(true);
                    startStationLayout.setError(getStringRes(R.string.station_start_error_message));
                    startStationLayout.requestFocus();
                } else {
                    AppUtils.clearInputError(startStationLayout);

                    if (TextUtils.isEmpty(arrivalStation)) {
                        // dest station name has not been selected
                        destStationLayout.setErrorEnabled(true);
                        destStationLayout.setError(getStringRes(R.string.dest_station_required_message));
                        destStationLayout.requestFocus();
                    } else {
                        AppUtils.clearInputError(destStationLayout);
                        if (TextUtils.isEmpty(arrivalCode)) {
                            // dest station name has been typed incorrect
                            destStationLayout.setErrorEnabled(true);
                            destStationLayout.setError(getStringRes(R.string.dest_station_error_message));
                            destStationLayout.requestFocus();
                        } else {
                            AppUtils.clearInputError(destStationLayout);
                            // Both the field text and a non-empty flags array are needed, so text
                            // alone does not pass.
                            if (TextUtils.isEmpty(seatType) || seatGroupChecked.length == 0) {
                                // type of seat has not been selected
                                seatTypeLayout.setErrorEnabled(true);
                                seatTypeLayout.setError(getStringRes(R.string.seat_type_required_message));
                                seatTypeLayout.requestFocus();
                            } else {
                                AppUtils.clearInputError(seatTypeLayout);

                                if (TextUtils.isEmpty(startDate)) {
                                    // start date has not been selected
                                    startDateLayout.setErrorEnabled(true);
                                    startDateLayout.setError(getStringRes(R.string.start_date_required_message));
                                    startDateLayout.requestFocus();
                                } else {
                                    Logger.logDebug(startDate + "mBackDate" + backDate);
                                    AppUtils.clearInputError(startDateLayout);
                                    // Appending 23:59:59 compares the end of the chosen day with
                                    // minDate. With minDate at D+4 08:00, a start of D+4 becomes
                                    // D+4 23:59:59 and passes, while D+3 fails. A text that does
                                    // not parse also fails.
                                    Date startDateValue = AppUtils.parseDate(startDate + " 23:59:59",
                                            "dd/MM/yyyy HH:mm:ss");
                                    if (startDateValue == null || startDateValue.before(minDate)) {
                                        // start date has been selected incorrect
                                        startDateLayout.setErrorEnabled(true);
                                        startDateLayout.setError(getStringRes(R.string.start_date_error_message));
                                        startDateLayout.requestFocus();
                                    } else {
                                        AppUtils.clearInputError(startDateLayout);
                                        // One-way trips skip the return-date checks.
                                        if (isRoundTrip && TextUtils.isEmpty(backDate)) {
                                            // back date has not been selected
                                            backDateLayout.setErrorEnabled(true);
                                            backDateLayout.setError(getStringRes(R.string.back_date_required_message));
                                            backDateLayout.requestFocus();

                                        } else {
                                            AppUtils.clearInputError(backDateLayout);
                                            Date backDateValue = null;
                                            if (isRoundTrip) {
                                                // back date has been selected incorrect
                                                backDateValue = AppUtils.parseDate(backDate + " 23:59:59",
                                                        "dd/MM/yyyy HH:mm:ss");
                                                // Both dates are pinned to 23:59:59, so a same-day
                                                // return passes and only an earlier return fails;
                                                // the return statement skips the request.
                                                if (backDateValue == null || backDateValue.before(startDateValue)) {
                                                    backDateLayout.setErrorEnabled(true);
                                                    backDateLayout.setError(getStringRes(R.string.back_date_error_message));
                                                    backDateLayout.requestFocus();
                                                    return;
                                                }
                                            } else {
                                                // A one-way search clears any return date left in
                                                // the field, so it is neither sent nor used to
                                                // restore round trip on a rebuild.
                                                backDate = "";
                                                backDateEdit.setText("");
                                            }
                                            AppUtils.clearInputError(backDateLayout);

                                            // The network is checked again here because the form
                                            // may have been built while online.
                                            if (!AppUtils.isNetworkAvailable(activity)) {
                                                // network error
                                                AppUtils.showTitledMessageDialog(activity, getString(R.string.app_name),
                                                        getString(R.string.lost_connect));
                                            } else {
                                                // format data to visualize on find result view and adding saved data
                                                ArrayList<String> seatCodes = new ArrayList<>();
                                                // seatClasses and selectedSeatGroups are rebuilt
                                                // from the flags on every search, so nothing from an
                                                // earlier search is carried over.
                                                seatClasses.clear();
                                                selectedSeatGroups.clear();
                                                for (int index = 0; index < seatGroupChecked.length; index++) {
                                                    if (seatGroupChecked[index]) {
                                                        selectedSeatGroups.add(seatGroups.get(index));
                                                    }
                                                }

                                                // Each ticked group expands to all its stored seat
                                                // classes, and the request carries only their seat
                                                // codes: two ticked groups with three and two
                                                // classes give five codes.
                                                for (SeatGroup seatGroup : selectedSeatGroups) {
                                                    seatClasses.addAll(seatClassDao
                                                            .getSeatClassesByGroup(seatGroup.getSeatGroupCode()));
                                                }

                                                for (int i = 0; i < seatClasses.size(); i++) {
                                                    seatCodes.add(seatClasses.get(i).getSeatCode());
                                                }
                                                // find_way is written only while it is false, so
                                                // once a round-trip search stores true it stays true
                                                // for later one-way searches.
                                                if (!preferences.getBoolean("find_way", false)) {
                                                    preferences.putBoolean("find_way", isRoundTrip);
                                                }

                                                Locale locale = getResources().getConfiguration().locale;
                                                // The locale string is stored, for
                                                // example "vi_VN", before the request reads the
                                                // booking code.
                                                AppState.INSTANCE.setLocale(locale.toString());

                                                // The departure code is passed first and the
                                                // arrival code second.
                                                // backDateValue is null for a one-way trip.
                                                TrainSearching request = new TrainSearching(departureCode, arrivalCode,
                                                        startDateValue, backDateValue, seatCodes,
                                                        AppState.INSTANCE.getBookingCode(),
                                                        isRoundTrip, departureStation, arrivalStation, minDate);
                                                // The request is stored as a Serializable under
                                                // find_train, the key the result fragment must read.
                                                Bundle bundle = new Bundle();
                                                bundle.putSerializable("find_train", request);
                                                // move to the find result view
                                                showFragment(TrainWayTabFragment.class, BuyTicketFragment.class, true, bundle);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When shown again after being hidden, the fragment restores its toolbar title, menu item
        // and cart button, and clears focus from the station fields.
        if (!hidden) {
            setupActionBar();
        }
    }

    @Override
    public void onClick(View view) {
        // The base class sees every click first.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_one_way:
                selectTripType(view, false);
                break;
            case R.id.tv_round_way:
                selectTripType(view, true);
                break;
            case R.id.bt_search:
                AppUtils.hideKeyboard(activity);
                try {
                    // Form errors are shown in the layouts; a BaseException thrown during search
                    // is only printed, leaving the form as it is.
                    search();
                } catch (BaseException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.bt_find_ticket_retry:
                // The retry panel is hidden first; fetchSettings shows it again if the device is
                // still offline or the request fails.
                showLostConnect(false);
                try {
                    fetchSettings();
                } catch (BaseException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Opens the multi-choice list of seat group names. Ticking updates seatGroupChecked and
     * selectedSeatGroups at once, and the confirm button rewrites the seat type field from the
     * flags.
     */
    private void showSeatTypeDialog() {
        // The dialog is built once, from the names and the flags array present at that moment,
        // and again after new server data drops it. Later calls only show it again.
        if (seatTypeDialog == null)
            seatTypeDialog = AppUtils.showMultiChoiceDialogWithButton(
                    activity, seatGroupNames, seatGroupChecked,
                    getString(R.string.select_seat_type_dialog_title),
                    getString(R.string.info_agree_btn),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Confirm rebuilds the selection from the flags in index order and
                            // joins the names with ", ", cutting the trailing separator: groups A
                            // and B give "A, B, " and then "A, B". With nothing ticked the field
                            // is emptied, which search then rejects.
                            if (seatGroupChecked != null) {
                                selectedSeatGroups.clear();
                                for (int index = 0; index < seatGroupChecked.length; index++) {
                                    if (seatGroupChecked[index]) {
                                        selectedSeatGroups.add(seatGroups
                                                .get(index));
                                    }
                                }
                                String seatTypes = "";
                                for (SeatGroup group : selectedSeatGroups) {
                                    seatTypes += group.getSeatGroupName() + ", ";
                                }
                                if (TextUtils.isEmpty(seatTypes)) {
                                    seatTypeEdit.setText("");
                                } else {
                                    seatTypeEdit.setText(seatTypes.substring(0, seatTypes.length() - 2));
                                }
                            }
                        }
                    }, new DialogInterface.OnMultiChoiceClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which,
                                            boolean isChecked) {
                            // which indexes seatGroupNames, so it indexes seatGroupChecked and
                            // seatGroups the same way.
                            seatGroupChecked[which] = isChecked;
                            if (isChecked) {
                                selectedSeatGroups.add(seatGroups.get(which));
                            } else {
                                selectedSeatGroups.remove(seatGroups.get(which));
                            }
                        }
                    });
        // The dialog is shown, and handed to MainActivity as pending, only when it is not already
        // visible, so repeated taps do not stack it.
        if (seatTypeDialog != null) {
            if (!seatTypeDialog.isShowing()) {
                seatTypeDialog.show();
                ((MainActivity) activity).addPendingDialog(seatTypeDialog);
            }
        }
    }

    /**
     * Opens the departure picker, or with isBack the return picker, whose minimum is the current
     * start date. Both branches read the fields first, so startDate and backDate match what is on
     * screen.
     */
    private void showDatePicker(boolean isBack) throws BaseException {
        long initDateMillis;
        startDate = startDateEdit.getText().toString();
        backDate = backDateEdit.getText().toString();
        if (isBack) {
            //display date picker for back date field
            Date minValue = AppUtils.parseDate(startDate,
                    "dd/MM/yyyy");
            // When the start text does not parse to a date, the start field shows the required
            // error and no return picker opens.
            if (minValue == null) {
                startDateLayout.setErrorEnabled(true);
                startDateLayout.setError(getStringRes(R.string.start_date_required_message));
            } else {
                // The return picker opens on the current return date if one is set, otherwise on
                // the start date.
                if (TextUtils.isEmpty(backDate)) {
                    initDateMillis = minValue.getTime();
                } else {
                    initDateMillis = AppUtils.parseDate(backDate,
                            "dd/MM/yyyy").getTime();
                    minValue = AppUtils.parseDate(startDate, "dd/MM/yyyy");
                }

                AppUtils.clearInputError(startDateLayout);
                // The return picker is reused unless a new start date was picked since it was
                // built, because its minimum is fixed at creation.
                if (backDatePicker == null || dateChanged) {
                    backDatePicker = AppUtils
                            .createDatePicker(activity, minValue.getTime(),
                                    initDateMillis, 0,
                                    new DatePickerDialog.OnDateSetListener() {
                                        @Override
                                        public void onDateSet(
                                                DatePicker view, int year,
                                                int month, int dayOfMonth) {
                                            AppUtils.hideKeyboard(activity);
                                            // DatePicker months are zero-based, hence month + 1:
                                            // day 5 with month index 2 becomes 05/03 followed by
                                            // the four-digit year.
                                            backDate = String.format("%02d/%02d/%04d",
                                                    dayOfMonth, month + 1, year);
                                            backDateEdit.setText(backDate);
                                        }
                                    });
                    dateChanged = false;
                }
                if (!backDatePicker.isShowing()) {
                    backDatePicker.show();
                    ((MainActivity) activity).addPendingDialog(backDatePicker);
                }
            }

        } else {
            // The departure picker opens on the chosen start date, or on the calendar's current
            // time when the field is empty.
            if (TextUtils.isEmpty(startDate)) {
                initDateMillis = calendar.getTimeInMillis();
            } else {
                initDateMillis = AppUtils.parseDate(startDate,
                        "dd/MM/yyyy").getTime();
            }
            // Built only once, so its lowest date is the calendar time at first opening; a later
            // settings reply that moves minDate does not change it.
            if (departureDatePicker == null) {
                departureDatePicker = AppUtils
                        .createDatePicker(activity,
                                calendar.getTimeInMillis(), initDateMillis, 0,
                                new DatePickerDialog.OnDateSetListener() {
                                    @Override
                                    public void onDateSet(
                                            DatePicker view, int year,
                                            int month, int dayOfMonth) {
                                        AppUtils.hideKeyboard(activity);
                                        startDate = String.format("%02d/%02d/%04d",
                                                dayOfMonth, month + 1, year);
                                        startDateEdit.setText(startDate);
                                        // When a return date exists and the new start is later,
                                        // the return date is moved to the start date. dateChanged
                                        // is set either way, so the return picker is rebuilt with
                                        // the new minimum.
                                        if (!TextUtils.isEmpty(backDate)) {
                                            Date startDay;
                                            try {
                                                startDay = AppUtils.parseDate(startDate,
                                                        "dd/MM/yyyy");
                                                Date backDay = AppUtils.parseDate(backDate,
                                                        "dd/MM/yyyy");
                                                if (startDay.after(backDay)) {
                                                    backDateEdit.setText(startDate);
                                                    backDate = startDate;
                                                }
                                                dateChanged = true;
                                            } catch (BaseException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                });
            }
            if (!departureDatePicker.isShowing()) {
                departureDatePicker.show();
                ((MainActivity) activity).addPendingDialog(departureDatePicker);
            }
        }

    }

    private void setupActionBar() {
        // Called on build and whenever the fragment is shown again; it sets the title, the home
        // menu item and the cart button on the host toolbar.
        setActionBarShown(true);
        ((MainActivity) activity).setToolbarTitle(getStringRes(R.string.txt_title_buy_ticket));
        ((MainActivity) activity).selectHomeMenuItem();

        // displays ticket cart button in main's app bar
        ((MainActivity) activity).setTicketCartVisible(true);

        // The null checks let a call arrive before buildSearchForm has bound the station fields.
        if (arrivalStationEdit != null) {
            arrivalStationEdit.clearFocus();
            arrivalStationEdit.clearComposingText();
        }
        if (departureStationEdit != null) {
            departureStationEdit.clearFocus();
            departureStationEdit.clearComposingText();
        }
    }

    /**
     * Marks the tapped tab white and the other blue_light, swaps both tab backgrounds, and enables
     * the return field only for round trips. Its layout is faded with an alpha read as a float
     * from an integer resource.
     */
    private void selectTripType(View view, boolean selectRoundTrip) {
        isRoundTrip = selectRoundTrip;
        ((TextView) view).setTextColor(getResources().getColor(R.color.white));
        TypedValue alpha = new TypedValue();
        backDateEdit.setEnabled(selectRoundTrip);
        // Any return-date error is cleared on each switch.
        AppUtils.clearInputError(backDateLayout);
        if (selectRoundTrip) {
            oneWayText.setTextColor(ContextCompat.getColor(getMainActivity(),
                    R.color.blue_light));
            roundWayText.setBackgroundResource(R.drawable.round_round_trip_selected);
            oneWayText.setBackgroundResource(R.drawable.round_one_way_notselect);
            getResources().getValue(R.integer.alpha_number_enable, alpha, true);
        } else {
            roundWayText.setTextColor(ContextCompat.getColor(getMainActivity(),
                    R.color.blue_light));
            oneWayText.setBackgroundResource(R.drawable.round_one_way_selected);
            roundWayText.setBackgroundResource(R.drawable.round_round_trip_notselected);
            getResources().getValue(R.integer.alpha_number_disable, alpha, true);
        }
        backDateLayout.setAlpha(alpha.getFloat());
    }

    /**
     * Check if mobile app for Android platform has new release
     *
     * @param fromVersion App's version installed on device
     * @param toVersion   App's new version returned from server
     */
    private void checkForceUpdate(String fromVersion, String toVersion) {
        // Runs only when stations are stored and the two strings differ ignoring case. Each string
        // must have at least three dot-separated integer parts, as in 1.2.3.
        if (stations.size() != 0 && !fromVersion.equalsIgnoreCase(toVersion)) {
            String[] prevVerParts = fromVersion.split(Pattern.quote("."));
            String[] nextVerParts = toVersion.split(Pattern.quote("."));
            int prevMajor = Integer.parseInt(prevVerParts[0]);
            int nextMajor = Integer.parseInt(nextVerParts[0]);
            int prevMinor = Integer.parseInt(prevVerParts[1]);
            int nextMinor = Integer.parseInt(nextVerParts[1]);
            int prevPatch = Integer.parseInt(prevVerParts[2]);
            int nextPatch = Integer.parseInt(nextVerParts[2]);
            String message = getString(R.string.message_force_update, toVersion);
            // Same major: 1.4.0 installed against 1.3.9 returns, and so does 1.3.5 against 1.3.2;
            // 1.2.3 against 1.3.0 goes on to the optional prompt.
            if ((prevMajor == nextMajor)) {
                if (prevMinor > nextMinor) {
                    return;
                } else {
                    if (prevMinor == nextMinor) {
                        if (prevPatch > nextPatch) {
                            return;
                        }
                    }
                }
                // The optional prompt's later button stores the current time under UPDATE_LATER.
                // The prompt is shown only when AppUtils.shouldUpdateLater allows it for the
                // stored preferences.
                if (updateDialog == null) {
                    updateDialog = AppUtils.createConfirmDialog(activity,
                            getString(R.string.app_name), message, getString(R.string.update),
                            getString(R.string.personal_info_later_btn), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    AppUtils.openAppStore(activity);
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    preferences.putLong("UPDATE_LATER", System.currentTimeMillis());
                                    dialogInterface.dismiss();
                                }
                            }, false);
                }

                if (updateDialog != null && !updateDialog.isShowing() && AppUtils.shouldUpdateLater(preferences)) {
                    updateDialog.show();
                }
            }
            // A higher server major gives a prompt whose only action opens the app store. An
            // installed major above the server's matches neither branch and shows nothing.
            if (prevMajor < nextMajor) {
                // updateDialog is built once, so whichever prompt is created first is the one that
                // later checks show.
                if (updateDialog == null) {
                    updateDialog = AppUtils.createConfirmDialog(activity,
                            getString(R.string.app_name), message, getString(R.string.update),
                            "", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    AppUtils.openAppStore(activity);
                                }
                            }, null, false);
                }
                if (updateDialog != null && !updateDialog.isShowing()) {
                    updateDialog.show();
                }
            }
        }
    }

    private void checkDataVersion(String prevDataVer, String nextDataVer) {
        Logger.logDebug("before !!! " + nextDataVer + " - " + prevDataVer);
        // Equal data versions end the settings flow here by closing the progress dialog and
        // unblocking navigation. Otherwise fetchServerData takes over and does both itself when it
        // finishes.
        if (prevDataVer.equalsIgnoreCase(nextDataVer)) {
            AppUtils.dismissProgressDialog();
            ((MainActivity) activity).setNavigationBlocked(false);
        } else {
            fetchServerData();
            Logger.logDebug("after !!!");

        }
    }

    private void fetchServerData() {
        Logger.logDebug("GET ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
        // Offline, the progress state set by fetchSettings is ended and the retry panel is shown
        // instead of downloading.
        if (!AppUtils.isNetworkAvailable(activity)) {
            AppUtils.dismissProgressDialog();
            ((MainActivity) activity).setNavigationBlocked(false);
            showLostConnect(true);
        } else {
            new ServiceGenerator(getMainActivity()).getServerData(new ResponseCallback<ServerDataResponse>(new RequestCallbackListener<ServerDataResponse>() {

                @Override
                public void success(ServerDataResponse t, Response response) throws BaseException {
                    handleServerData(t, response);
                }

                public void handleServerData(ServerDataResponse dataResponse, Response response) throws BaseException {
                    showLostConnect(false);
                    // Each table is emptied and then refilled from the reply, so stored rows are
                    // replaced, not merged.
                    stationDao.deleteAll(stationDao.getAll());
                    stationDao.createListEntity(dataResponse.getStationLists());

                    seatGroupDao.deleteAll(seatGroupDao.getAll());
                    seatGroupDao.createListEntity(dataResponse.getSeatGroups());

                    seatClassDao.deleteAll(seatClassDao.getAll());
                    seatClassDao.createListEntity(dataResponse.getSeatClasses());

                    PassengerTypeService passengerTypeDao = new PassengerTypeService();
                    passengerTypeDao.deleteAll(passengerTypeDao.getAll());
                    passengerTypeDao.createListEntity(dataResponse.getPassengerTypes());

                    // Clearing the list drops the in-memory groups until the rebuild reloads them
                    // from storage.
                    seatGroups.clear();
                    // Setting the flags to null makes buildSearchForm, run again by reattachFragment,
                    // allocate a fresh array matching the newly stored seat groups. The dialog is
                    // dropped too, so the next one shows the new names with those flags.
                    seatGroupChecked = null;
                    seatTypeDialog = null;

                    Logger.logDebug("data ver: " + dataResponse.getDataVersion());
                    // DataVersion is stored after the tables. If a write throws first, the old
                    // version remains and the next settings reply triggers another download.
                    preferences.putString("DataVersion", dataResponse.getDataVersion());

                    // Reattaching reruns the form build against the new data; the progress dialog
                    // and navigation block set by fetchSettings end only after that.
                    reattachFragment(BuyTicketFragment.class);
                    AppUtils.dismissProgressDialog();
                    ((MainActivity) activity).setNavigationBlocked(false);
                }

                @Override
                public void error(String msg) throws BaseException {
                    // A failed download ends the progress state and shows the retry panel along
                    // with the server message.
                    AppUtils.dismissProgressDialog();
                    ((MainActivity) activity).setNavigationBlocked(false);
                    showLostConnect(true);
                    AppUtils.showTitledMessageDialog(activity, getString(R.string.app_name), msg);
                }
            }));
        }
    }

    private void fetchSettings() throws BaseException {
        // Sends the installed version name, the stored data version (empty if none), the device
        // time and the platform. Navigation stays blocked behind a progress dialog until the reply
        // is handled.
        if (!AppUtils.isNetworkAvailable(activity)) {
            showLostConnect(true);
        } else {
            String versionName;
            try {
                versionName = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                // A missing package is wrapped in BaseException for the caller to print.
                throw new BaseException(e);
            }
            //compare version
            final String dataVersion = preferences.getString("DataVersion", "");
            final Date clientTime = new Date();
            final GetSetting request = new GetSetting(clientTime, versionName, dataVersion, "Android");

            // The progress dialog and navigation block stay until checkDataVersion,
            // fetchServerData or error clears them.
            AppUtils.showProgressDialog(activity, 0, 0);
            ((MainActivity) activity).setNavigationBlocked(true);
            new ServiceGenerator(getMainActivity()).getSetting(request, new ResponseCallback<GetSettingResponse>(new RequestCallbackListener<GetSettingResponse>() {
                @Override
                public void success(GetSettingResponse t, Response response) throws BaseException {
                    handleSettings(t, response);
                }

                public void handleSettings(GetSettingResponse settings, Response response) throws BaseException {
                    // Server time is parsed as UTC with a literal 'Z'. minDate becomes that time,
                    // or the device time when there is none, plus four days.
                    Date serverTime = AppUtils.parseDate(settings.getServerTime(), "yyyy-MM-dd'T'HH:mm:ss'Z'");
                    calendar.setTime(serverTime != null ? serverTime : new Date());
                    calendar.add(Calendar.DATE, 4);
                    minDate = calendar.getTime();

                    // The GiaBaoHiem value from the reply is stored as text under its own key.
                    preferences.putString("GiaBaoHiem", String.valueOf(settings.getGiaBaoHiem()));
                    Logger.logDebug("before ~~~");
                    // The data check runs before the update check. checkForceUpdate reads the
                    // stations list loaded by buildSearchForm, so on a first run with no stored
                    // stations it shows no prompt.
                    checkDataVersion(dataVersion, settings.getDataVersion());
                    Logger.logDebug("after ~~~");

                    preferences.putString("AppVersion", settings.getAppVersion());
                    checkForceUpdate(request.getCurrentAppVersion(), settings.getAppVersion());

                    // search checks IsOffline before doing anything.
                    preferences.putBoolean("IsOffline", settings.isOffline());
                }

                @Override
                public void error(String msg) throws BaseException {
                    // A failed settings request ends the progress state, shows the message and
                    // falls back to the retry panel.
                    AppUtils.dismissProgressDialog();
                    ((MainActivity) activity).setNavigationBlocked(false);
                    AppUtils.showTitledMessageDialog(activity, getString(R.string.app_name), msg);
                    showLostConnect(true);
                }
            }));
        }
    }

    /**
     * Swaps the search form and the lost-connection panel so that exactly one of them is visible.
     */
    private void showLostConnect(boolean isShow) {
        if (isShow) {
            searchScrollView.setVisibility(View.GONE);
            lostConnectLayout.setVisibility(View.VISIBLE);
        } else {
            searchScrollView.setVisibility(View.VISIBLE);
            lostConnectLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Tells a tap from a drag on the seat type and date fields: a tap opens the dialog on release,
     * and a move of more than 10 pixels on either axis cancels it. It returns false so the
     * EditText still handles the touch itself.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.et_dest_station:
                // show drop down layout
                arrivalStationEdit.showDropDown();
                break;
            case R.id.et_start_station:
                // show drop down layout
                departureStationEdit.showDropDown();
                break;
            default:
                // Masking the action drops the pointer index bits, so the multi-touch forms of
                // these actions match the plain constants.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        touchDownX = event.getX();
                        touchDownY = event.getY();
                        touchActive = true;
                        break;

                    case MotionEvent.ACTION_UP:
                    // ACTION_CANCEL is treated like a release, so a cancelled tap that never moved
                    // still opens the dialog.
                    case MotionEvent.ACTION_CANCEL:
                        if (touchActive) {
                            Logger.logDebug("onClick ");
                            switch (v.getId()) {
                                case R.id.et_seat_type:
                                    AppUtils.hideKeyboard(activity);
                                    showSeatTypeDialog();
                                    break;
                                case R.id.et_start_date:
                                    AppUtils.hideKeyboard(activity);
                                    try {
                                        showDatePicker(false);
                                    } catch (BaseException e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                case R.id.et_back_date:
                                    try {
                                        AppUtils.hideKeyboard(activity);
                                        showDatePicker(true);
                                    } catch (BaseException e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (touchActive) {
                            // A down at (100, 200) followed by a move to (105, 212) exceeds 10 on
                            // the y axis and cancels the tap.
                            if (Math.abs(touchDownX - event.getX()) > 10.0f || Math.abs(touchDownY - event.getY()) > 10.0f) {
                                Logger.logDebug("movement detected");
                                touchActive = false;
                            }
                        }
                        break;
                    default:
                        break;
                }
                break;
        }
        return false;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Losing focus clears the field's error; the station ids pair with their layouts the same
        // way search pairs them.
        if (!hasFocus) {
            switch (v.getId()) {
                case R.id.et_dest_station:
                    AppUtils.clearInputError(startStationLayout);
                    break;
                case R.id.et_start_station:
                    AppUtils.clearInputError(destStationLayout);
                    break;
                case R.id.et_seat_type:
                    AppUtils.clearInputError(seatTypeLayout);
                    break;
                case R.id.et_start_date:
                    AppUtils.clearInputError(startDateLayout);
                    break;
                case R.id.et_back_date:
                    AppUtils.clearInputError(backDateLayout);
                    break;
                default:
                    break;
            }
        } else {
            switch (v.getId()) {
                case R.id.et_seat_type:
                    // When the seat field gains focus, a synthetic ACTION_UP is sent with
                    // touchActive set, so onTouch opens the seat dialog. showSeatTypeDialog skips
                    // a dialog that is already visible, so it opens only once.
                    touchActive = true;
                    MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis() + 100, MotionEvent.ACTION_UP, 0, 0, 0);
                    seatTypeEdit.dispatchTouchEvent(event);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // activity is set in buildSearchForm, so the title is only set after the views were built.
        if (activity != null) {
            ((MainActivity) activity).setToolbarTitle(getStringRes(R.string.txt_title_buy_ticket));
        }

    }
}
