/*
 * Shows one ticket as a card: newInstance stores the Ticket in the arguments, initViews binds the
 * card's views, and loadData reads the ticket back and fills them. The QR image is encoded on a
 * separate thread and handed back to the UI thread by posting to the image view, which also hides
 * the progress spinner; every other field is set directly. Station, seat-class and passenger-type
 * codes become display names through local service lookups, each with its own fallback when
 * nothing matches. loadData writes to the view fields, so it relies on initViews having run first.
 */
package vn.cylano.app.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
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

public class TicketCardFragment2 extends BaseFragment {
    ProgressBar progressBar;
    private ImageView qrImage;
    private TextView ticketIdText;
    private TextView startStationText;
    private TextView destinationStationText;
    private TextView bookingCodeText;
    private TextView trainCodeText;
    private TextView startTimeText;
    private TextView startDateText;
    private TextView wagonText;
    private TextView seatText;
    private TextView ticketTypeText;
    private TextView seatTypeText;
    private TextView passengerNameText;
    private TextView passportText;

    public static TicketCardFragment2 newInstance(Ticket ticket) {
        Bundle args = new Bundle();
        TicketCardFragment2 fragment = new TicketCardFragment2();
        // The "ticket" key must match the one loadData reads, and the ticket travels as a
        // Serializable, so Ticket has to stay serializable.
        args.putSerializable("ticket", ticket);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_train_tiket_card;
    }

    @Override
    protected void initViews() {
        progressBar = (ProgressBar) findViewInRoot(R.id.progess_qr);
        qrImage = (ImageView) findViewInRoot(R.id.img_qr_code);
        ticketIdText = (TextView) findViewInRoot(R.id.tv_id_ticket);
        startStationText = (TextView) findViewInRoot(R.id.tv_name_start_station);
        destinationStationText = (TextView) findViewInRoot(R.id.tv_name_destination_station);
        bookingCodeText = (TextView) findViewInRoot(R.id.tv_booking_code);
        trainCodeText = (TextView) findViewInRoot(R.id.tv_train_code);
        startTimeText = (TextView) findViewInRoot(R.id.tv_time_start);
        startDateText = (TextView) findViewInRoot(R.id.tv_date_start);
        wagonText = (TextView) findViewInRoot(R.id.tv_wagon_number);
        seatText = (TextView) findViewInRoot(R.id.tv_seat_number);
        ticketTypeText = (TextView) findViewInRoot(R.id.tv_ticket_type);
        seatTypeText = (TextView) findViewInRoot(R.id.tv_type_seat);
        passengerNameText = (TextView) findViewInRoot(R.id.tv_name_person);
        passportText = (TextView) findViewInRoot(R.id.tv_passport);
    }

    @Override
    protected void loadData() throws BaseException {
        final Ticket ticket = (Ticket) getArguments().getSerializable("ticket");
        // With no ticket in the arguments, the fragment signals ready at once and every view keeps
        // its layout default.
        if (ticket == null) {
            onReady();
            return;
        }

        // QR encoding runs off the UI thread, and views may only be touched on the UI thread, so
        // the finished bitmap is sent back through qrImage.post.
        Runnable genQrCodeBitmap = new Runnable() {
            @Override
            public void run() {
                //  get bitmap from qr code string
                final Bitmap bitmap = QRCode.from(ticket.getQrCode())
                        .withCharset("UTF-8")
                        .bitmap();
                // set to imageview
                qrImage.post(new Runnable() {
                    @Override
                    public void run() {
                        qrImage.setImageBitmap(bitmap);
                        progressBar.setVisibility(View.GONE);
                    }
                });
            }
        };
        // The text fields below are filled while the QR code is still being encoded, so the text
        // can appear before the image.
        new Thread(genQrCodeBitmap).start();

        ticketIdText.setText(ticket.getTicketId());
        // Get station name from station code; a code no longer in the local station data shows
        // the code itself.
        ArrayList<Station> startStations = new StationService().getStationsByCode(ticket.getStartSta().getStaCode());
        startStationText.setText(startStations.isEmpty() ? ticket.getStartSta().getStaCode() : startStations.get(0).getStaName());
        ArrayList<Station> destinationStations = new StationService().getStationsByCode(ticket.getDestinationSta().getStaCode());
        destinationStationText.setText(destinationStations.isEmpty() ? ticket.getDestinationSta().getStaCode() : destinationStations.get(0).getStaName());
        bookingCodeText.setText(ticket.getBookingCode());
        trainCodeText.setText(ticket.getTrainCode());
        startTimeText.setText(ticket.getTime());
        // The stored start date, in yyyy-MM-dd'T'HH:mm:ss'Z' form, is parsed and written back as
        // day/month/year only; the time of day is shown separately from getTime.
        startDateText.setText(AppUtils.formatDateWithTimeZoneOffset(AppUtils.parseDate(ticket.getStartDate(), "yyyy-MM-dd'T'HH:mm:ss'Z'"), "dd/MM/yyyy"));
        wagonText.setText(ticket.getCoach());
        seatText.setText(String.valueOf(ticket.getSeat()));
        // Get seat name from seat code
        ArrayList<SeatClass> seatClasses = new SeatClassService().getSeatClassesByCode(ticket.getSeatClass().getSeatCode());
        // Only the first matching seat class is used, and an unknown seat code leaves the field
        // blank, unlike the station fields, which fall back to the raw code.
        seatTypeText.setText(seatClasses.isEmpty() ? "" : seatClasses.get(0).getSeatName());
        // Get object name from object code
        PassengerType passengerType = new PassengerTypeService().getPassengerTypeByCode(ticket.getCusCode());
        // An unknown passenger code is still shown, formatted into the passenger_not_in_range
        // string.
        ticketTypeText.setText(passengerType != null ? passengerType.getCusObjName() : getString(R.string.passenger_not_in_range, ticket.getCusCode()));
        // String.valueOf makes a null name appear as the text "null" rather than an empty field.
        passengerNameText.setText(String.valueOf(ticket.getName()));
        passportText.setText(ticket.getPassport());
    }
}
