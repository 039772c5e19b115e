package vn.cylano.app.service.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import vn.cylano.app.AppTestSupport;
import vn.cylano.app.AppTestSupport.Reply;
import vn.cylano.app.models.entities.SearchingSeat;
import vn.cylano.app.models.entities.SearchingTrain;
import vn.cylano.app.service.callback.ResponseCallback;
import vn.cylano.app.service.request.sender.HoldingTicket;
import vn.cylano.app.service.request.sender.SeatByWagon;
import vn.cylano.app.service.request.sender.TrainSearching;
import vn.cylano.app.service.response.HoldTicketResponse;
import vn.cylano.app.service.response.LoginDataResponse;
import vn.cylano.app.service.response.SeatByWagonResponse;
import vn.cylano.app.service.response.TrainSearchingResponse;
import vn.cylano.app.util.AppUtils;

/** The app's requests, made through ServiceGenerator, against the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
public class ServiceGeneratorTest extends AppTestSupport {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** A generator for each request, as the screens make them. */
    private ServiceGenerator service() {
        return new ServiceGenerator(activity);
    }

    private static Date daysAhead(int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, days);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day.getTime();
    }

    private TrainSearchingResponse search(String from, String to, Date day, String bookingCode) throws Exception {
        Reply<TrainSearchingResponse> outcome = new Reply<>();
        service().getTrainSearching(new TrainSearching(from, to, day, null, new ArrayList<>(Arrays.asList("NML", "AnLT1")),
                bookingCode, false, from, to, day), new ResponseCallback<>(outcome));
        return outcome.await().value.get();
    }

    private int hold(SearchingTrain train, SearchingSeat seat, String bookingCode) throws Exception {
        Reply<HoldTicketResponse> outcome = new Reply<>();
        service().getHoldTicket(new HoldingTicket(train.getDate(), seat.getTicketId(), bookingCode, 0, train.getId(),
                seat.getPhysicalToaId(), seat.getId(), train.getPhysicalTrainId()), new ResponseCallback<>(outcome));
        return outcome.await().value.get().getStatus();
    }

    @Test
    public void searchListsOnlyThatDaysTrainsOfTheRoute() throws Exception {
        Date day = daysAhead(5);
        TrainSearchingResponse reply = search("HNO", "VIN", day, "");

        ArrayList<String> codes = new ArrayList<>();
        for (SearchingTrain train : reply.getListTau()) {
            codes.add(train.getTrainCode());
            assertEquals("HNO", train.getStartStaCode());
            assertEquals("VIN", train.getDestinationStaCode());
            Date departure = AppUtils.parseDate(train.getStartDate(), "yyyy-MM-dd'T'HH:mm:ss'Z'");
            assertEquals(AppUtils.formatDate(day, "dd/MM/yyyy"), AppUtils.formatDateWithTimeZoneOffset(departure, "dd/MM/yyyy"));
            for (int i = 0; i < train.getToaXes().size(); i++) {
                assertFalse("NCL".equals(train.getToaXes().get(i).getToaXe()));
            }
        }
        assertEquals(Arrays.asList("SE1", "SE3", "NA1"), codes);
    }

    @Test
    public void secondHoldOfTheSameSeatUnderAnotherBookingCodeIsRefused() throws Exception {
        TrainSearchingResponse first = search("HNO", "SGO", daysAhead(6), "");
        SearchingTrain train = first.getListTau().get(0);
        Reply<SeatByWagonResponse> seats = new Reply<>();
        service().getSeatByWagon(new SeatByWagon(train.getId(), null, train.getToaXes().get(0).getId(), first.getBookingCode()),
                new ResponseCallback<>(seats));
        SearchingSeat seat = seats.await().value.get().getChoChinhs().get(0);
        assertEquals(1, hold(train, seat, first.getBookingCode()));

        String otherCode = search("HNO", "SGO", daysAhead(6), "").getBookingCode();
        assertNotEquals(first.getBookingCode(), otherCode);
        assertEquals(3, hold(train, seat, otherCode));
    }

    @Test
    public void wrongPasswordReachesTheListenerAsTheServersMessage() throws Exception {
        Reply<LoginDataResponse> outcome = new Reply<>();
        service().login("0912345678", "saimatkhau", new ResponseCallback<>(outcome));
        assertEquals("Tên đăng nhập hoặc mật khẩu không đúng.", outcome.await().error.get());
    }
}
