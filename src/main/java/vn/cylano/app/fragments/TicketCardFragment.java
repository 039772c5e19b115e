/*
 * Shows one ticket as a card with a QR code. initViews hides the action bar, sets the title, wires
 * the back arrow to the activity's onBackPressed and looks up the views. loadData then reads the
 * Ticket from the "ticket" argument and starts a background thread that renders its QR text to a
 * bitmap. Meanwhile it fills the text fields, turning station, seat class and passenger type codes
 * into names from local data. The QR thread hands its result back through qrImage.post, so all
 * view changes happen on the main thread.
 */
package vn.cylano.app.fragments;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

import net.glxn.qrgen.android.QRCode;

import vn.cylano.app.R;
import vn.cylano.app.base.BaseFragment;
import vn.cylano.app.exception.BaseException;
import vn.cylano.app.models.entities.PassengerType;
import vn.cylano.app.models.entities.SeatClass;
import vn.cylano.app.models.entities.Station;
import vn.cylano.app.models.entities.Ticket;
import vn.cylano.app.models.service.PassengerTypeService;
import vn.cylano.app.models.service.SeatClassService;
import vn.cylano.app.models.service.StationService;
import vn.cylano.app.util.AppUtils;
import vn.cylano.app.util.Logger;

public class TicketCardFragment extends BaseFragment {
    /**
     * Package-private view fields, all assigned in initViews; loadData relies on that having run
     * first.
     */
    ImageView backImage;
    TextView titleView;
    TextView ticketIdView;
    TextView startStationView;
    TextView destinationStationView;
    TextView bookingCodeView;
    TextView trainCodeView;
    TextView startTimeView;
    TextView startDateView;
    TextView wagonNumberView;
    TextView seatNumberView;
    TextView ticketTypeView;
    TextView seatTypeView;
    TextView passengerNameView;
    TextView passportView;
    ProgressBar qrProgress;
    ImageView qrImage;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_train_tiket_card2;
    }

    @Override
    protected void initViews() {
        setActionBarShown(false);

        backImage = (ImageView) findViewInRoot(R.id.img_back);
        titleView = (TextView) findViewInRoot(R.id.txt_content_bar);


        titleView.setText(getStringRes(R.string.txt_title_my_card_ticket));
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delegates to the activity, so the back arrow behaves like the system back key.
                getMainActivity().onBackPressed();
            }
        });

        // The progress spinner stays until the QR thread posts either the bitmap or its failure.
        qrProgress = (ProgressBar) findViewInRoot(R.id.progess_qr);
        qrImage = (ImageView) findViewInRoot(R.id.img_qr_code);
        ticketIdView = (TextView) findViewInRoot(R.id.tv_id_ticket);
        startStationView = (TextView) findViewInRoot(R.id.tv_name_start_station);
        destinationStationView = (TextView) findViewInRoot(R.id.tv_name_destination_station);
        bookingCodeView = (TextView) findViewInRoot(R.id.tv_booking_code);
        trainCodeView = (TextView) findViewInRoot(R.id.tv_train_code);
        startTimeView = (TextView) findViewInRoot(R.id.tv_time_start);
        startDateView = (TextView) findViewInRoot(R.id.tv_date_start);
        wagonNumberView = (TextView) findViewInRoot(R.id.tv_wagon_number);
        seatNumberView = (TextView) findViewInRoot(R.id.tv_seat_number);
        ticketTypeView = (TextView) findViewInRoot(R.id.tv_ticket_type);
        seatTypeView = (TextView) findViewInRoot(R.id.tv_type_seat);
        passengerNameView = (TextView) findViewInRoot(R.id.tv_name_person);
        passportView = (TextView) findViewInRoot(R.id.tv_passport);
    }

    /**
     * Called when the hidden state (as returned by {@link #isHidden()} of
     * the fragment has changed.  Fragments start out not hidden; this will
     * be called whenever the fragment changes state from that.
     *
     * @param hidden True if the fragment is now hidden, false if it is not
     *               visible.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            setActionBarShown(false);
        }
    }

    @Override
    protected void loadData() throws BaseException {
        final Ticket ticket = (Ticket) getArguments().getSerializable("ticket");
        // A missing ticket leaves every field as laid out; onReady is still called before
        // returning.
        if (ticket == null) {
            onReady();
            return;
        }
        Logger.logDebug(ticket.toString());

        // generate the QR code off the main thread
        Runnable qrRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // QRGen encodes the ticket's QR text as UTF-8 and renders it to a Bitmap; this
                    // runs on the separate thread, away from the main thread.
                    final Bitmap bitmap = QRCode.from(ticket.getQrCode()).withCharset("UTF-8").bitmap();

                    // Views may only be changed on the main thread, so the bitmap is posted to
                    // qrImage's message queue rather than set here.
                    qrImage.post(new Runnable() {
                        @Override
                        public void run() {
                            qrImage.setImageBitmap(bitmap);
                            qrProgress.setVisibility(View.GONE);
                        }
                    });
                } catch (Exception e) {
                    // Any failure in encoding or rendering hides the QR image but keeps its space,
                    // and stops the spinner.
                    qrImage.post(new Runnable() {
                        @Override
                        public void run() {
                            qrImage.setVisibility(View.INVISIBLE);
                            qrProgress.setVisibility(View.GONE);
                        }
                    });
                }
            }
        };
        // The thread is started before the text fields are filled, so rendering overlaps with the
        // local lookups below.
        new Thread(qrRunnable).start();
        ticketIdView.setText(ticket.getTicketId());
        // A station code no longer in the local station data shows the code itself.
        ArrayList<Station> startStations = new StationService().getStationsByCode(ticket.getStartSta().getStaCode());
        startStationView.setText(startStations.isEmpty() ? ticket.getStartSta().getStaCode() : startStations.get(0).getStaName());
        ArrayList<Station> destinationStations = new StationService().getStationsByCode(ticket.getDestinationSta().getStaCode());
        destinationStationView.setText(destinationStations.isEmpty() ? ticket.getDestinationSta().getStaCode() : destinationStations.get(0).getStaName());
        bookingCodeView.setText(ticket.getBookingCode());
        trainCodeView.setText(ticket.getTrainCode());
        startTimeView.setText(ticket.getTime());
        // update start date
        startDateView.setText(AppUtils.formatDateWithTimeZoneOffset(AppUtils.parseDate(ticket.getStartDate(), "yyyy-MM-dd'T'HH:mm:ss'Z'"), "dd/MM/yyyy"));
        wagonNumberView.setText(ticket.getCoach());
        seatNumberView.setText(String.valueOf(ticket.getSeat()));
        // Only the first seat class with the code is used; if none is stored, the seat type is
        // left blank.
        ArrayList<SeatClass> seatClasses = new SeatClassService().getSeatClassesByCode(ticket.getSeatClass().getSeatCode());
        seatTypeView.setText(seatClasses.isEmpty() ? "" :seatClasses.get(0).getSeatName());
        // An unknown passenger code is still shown: passenger_not_in_range receives the code, so a
        // code with no stored type appears inside that message instead of a name.
        PassengerType passengerType = new PassengerTypeService().getPassengerTypeByCode(ticket.getCusCode());
        ticketTypeView.setText(passengerType != null ? passengerType.getCusObjName():getString(R.string.passenger_not_in_range, ticket.getCusCode()));
        passengerNameView.setText(String.valueOf(ticket.getName()));
        passportView.setText(ticket.getPassport());
    }
}
