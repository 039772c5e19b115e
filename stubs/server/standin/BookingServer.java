/*
 * Stand-in for the booking server (https://booking.example/api), which cannot be had here. It
 * answers the calls of ServiceGenerator.createService(): settings and catalogue (/HeThong), train
 * and seat search, seat holds and bookings (/MuaVe), tickets and unpaid bookings (/TaiKhoan). It
 * works from booking.json (stations, seat groups and classes, passenger types, a daily timetable
 * of trains with wagons, prices in thousands of VND per km) and keeps the search sessions, holds,
 * sold seats and bookings in memory.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class BookingServer extends StandInServer {
    static final ZoneId VN = ZoneId.of("Asia/Ho_Chi_Minh");
    static final DateTimeFormatter SERVER_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'");
    private static final DateTimeFormatter CLIENT_DATE = DateTimeFormatter.ofPattern("MMM d yyyy h:mm:ss a", Locale.US);

    /**
     * A search session: the signed-in user it was opened for (the app's userName header), the
     * seat classes asked for and the stretch searched on each train run.
     */
    private static class Session {
        String user;
        List<String> classes = new ArrayList<>();
        Map<Integer, String[]> stretches = new HashMap<>();
    }

    private static class Hold {
        String bookingCode;
        long expiresAt;
    }

    /** One day's run of a timetable train. */
    private class Run {
        final int train;
        final LocalDate originDay;

        Run(int train, LocalDate originDay) {
            this.train = train;
            this.originDay = originDay;
        }

        Run(int id) {
            this(id % 100, LocalDate.ofEpochDay(id / 100));
        }

        int id() {
            return (int) originDay.toEpochDay() * 100 + train;
        }

        JsonObject data() {
            return data.getAsJsonArray("trains").get(train).getAsJsonObject();
        }

        JsonArray stops() {
            return data().getAsJsonArray("stops");
        }

        int stopIndex(String code) {
            for (int i = 0; i < stops().size(); i++) {
                if (stops().get(i).getAsJsonObject().get("MaGa").getAsString().equals(code)) {
                    return i;
                }
            }
            return -1;
        }

        ZonedDateTime at(String code) {
            int minutes = stops().get(stopIndex(code)).getAsJsonObject().get("minutes").getAsInt();
            return originDay.atTime(LocalTime.parse(data().get("departure").getAsString())).atZone(VN).plusMinutes(minutes);
        }

        String origin() {
            return stops().get(0).getAsJsonObject().get("MaGa").getAsString();
        }

        String terminus() {
            return stops().get(stops().size() - 1).getAsJsonObject().get("MaGa").getAsString();
        }

        JsonObject wagon(int wagonId) {
            for (JsonElement wagon : data().getAsJsonArray("wagons")) {
                if (wagonId(wagon.getAsJsonObject()) == wagonId) {
                    return wagon.getAsJsonObject();
                }
            }
            return null;
        }

        int wagonId(JsonObject wagon) {
            return (train + 1) * 100 + wagon.get("ToaSo").getAsInt();
        }

        String seatKey(int seatId) {
            return id() + ":" + seatId;
        }
    }

    private final JsonObject data;
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, Hold> holds = new HashMap<>();
    private final Set<String> sold = new HashSet<>();
    private final Map<String, Integer> ticketIds = new HashMap<>();
    private final List<String> ticketSeats = new ArrayList<>();
    private final List<JsonObject> bookings = new ArrayList<>();
    private int nextBookingCode = 100001;
    private int nextPaymentId = 700001;
    private boolean serverTimeSent = true;

    public BookingServer() throws IOException {
        super("/api");
        data = readData("booking.json");
        route("/HeThong/GetSetting/", this::getSetting);
        route("/HeThong/GetDanhMuc", this::getCatalogue);
        route("/HeThong/GetThongTinNhanTin", call -> withOffline(data.getAsJsonObject("sms").deepCopy()));
        route("/MuaVe/TimKiemTau/", this::searchTrains);
        route("/MuaVe/TimKiemChoByToaXe/", this::seatsOfWagon);
        route("/MuaVe/TimKiemCho/", this::searchSeats);
        route("/MuaVe/XinVe/", this::hold);
        route("/MuaVe/NhaVe/", this::release);
        route("/MuaVe/SaveBookings/", this::saveBookings);
        route("/TaiKhoan/BookingChuaThanhToan/", this::unpaidBookings);
        route("/TaiKhoan/GetMyTickets/", call -> tickets("GiayTo", call.json().get("SoGiayTo")));
        route("/TaiKhoan/GetMyBookingTickets/", this::bookingTickets);
    }

    /** The app version the server announces; the app offers an update when it is newer. */
    public void setAppVersion(String version) {
        data.addProperty("appVersion", version);
    }

    /** Settings then come without their server time, as from a server that sends none. */
    public void leaveOutServerTime() {
        serverTimeSent = false;
    }

    /** A catalogue update: the seat group gets a new name under a new data version. */
    public void renameSeatGroup(int index, String name) {
        data.getAsJsonArray("seatGroups").get(index).getAsJsonObject().addProperty("Name", name);
        data.addProperty("dataVersion", data.get("dataVersion").getAsString() + ".1");
    }

    private static JsonObject withOffline(JsonObject reply) {
        reply.addProperty("IsOffline", false);
        return reply;
    }

    private JsonElement getSetting(Call call) {
        JsonObject reply = withOffline(new JsonObject());
        // The app reads this as Vietnam wall-clock time, with a literal Z.
        if (serverTimeSent) {
            reply.addProperty("ServerTime", ZonedDateTime.now(VN).format(SERVER_TIME));
        }
        reply.addProperty("TimeOffset", 7.0);
        reply.addProperty("AppVersion", data.get("appVersion").getAsString());
        reply.addProperty("DataVersion", data.get("dataVersion").getAsString());
        reply.addProperty("GiaBaoHiem", data.get("insurance").getAsInt());
        return reply;
    }

    private JsonElement getCatalogue(Call call) {
        JsonObject reply = new JsonObject();
        reply.addProperty("DataVersion", data.get("dataVersion").getAsString());
        JsonArray stations = data.getAsJsonArray("stations").deepCopy();
        for (JsonElement station : stations) {
            station.getAsJsonObject().remove("km");
        }
        reply.add("ListGaBacNam", stations);
        reply.add("ListNhomCho", data.get("seatGroups"));
        reply.add("ListLoaiCho", data.get("seatClasses"));
        reply.add("ListDoiTuongKH", data.get("passengerTypes"));
        return reply;
    }

    /** Reads a date the app's Gson wrote ("Mar 14, 2024 11:59:59 PM" and its variants) as Vietnam time. */
    static LocalDateTime clientDate(JsonElement date) {
        String text = date.getAsString().replaceAll("[\\u202f\\u00a0]", " ").replace(",", "").replaceAll(" +", " ");
        return LocalDateTime.parse(text, CLIENT_DATE);
    }

    static String utc(ZonedDateTime time) {
        return time.withZoneSameInstant(ZoneOffset.UTC).format(SERVER_TIME);
    }

    private List<String> strings(JsonElement array) {
        List<String> list = new ArrayList<>();
        if (array != null && array.isJsonArray()) {
            for (JsonElement item : array.getAsJsonArray()) {
                list.add(item.getAsString());
            }
        }
        return list;
    }

    /** The position in the data list of the entry whose key has that value, or -1. */
    private int indexOf(String list, String key, String value) {
        JsonArray items = data.getAsJsonArray(list);
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getAsJsonObject().get(key).getAsString().equals(value)) {
                return i;
            }
        }
        return -1;
    }

    private JsonObject entry(String list, String key, String value) {
        int index = indexOf(list, key, value);
        if (index < 0) {
            throw new IllegalArgumentException("no " + list + " entry " + value);
        }
        return data.getAsJsonArray(list).get(index).getAsJsonObject();
    }

    private int stationKm(String code) {
        return entry("stations", "MaGa", code).get("km").getAsInt();
    }

    private String stationAtKm(Run run, int km) {
        for (JsonElement stop : run.stops()) {
            String code = stop.getAsJsonObject().get("MaGa").getAsString();
            if (stationKm(code) == km) {
                return code;
            }
        }
        throw new IllegalArgumentException("no stop at km " + km);
    }

    private String stationName(String code) {
        return entry("stations", "MaGa", code).get("TenGa").getAsString();
    }

    private JsonObject seatClass(String code) {
        return entry("seatClasses", "MaLoaiCho", code);
    }

    private int price(String seatClass, String from, String to) {
        double perKm = data.getAsJsonObject("pricePerKm").get(seatClass).getAsDouble();
        return (int) Math.round(Math.abs(stationKm(to) - stationKm(from)) * perKm);
    }

    private Session session(String code) {
        return code == null ? null : sessions.get(code);
    }

    private JsonElement searchTrains(Call call) {
        JsonObject request = call.json();
        String from = request.get("MaGaDi").getAsString();
        String to = request.get("MaGaDen").getAsString();
        LocalDate day = clientDate(request.get("NgayDi")).toLocalDate();
        String code = request.has("BookingCode") ? request.get("BookingCode").getAsString() : "";
        if (!sessions.containsKey(code)) {
            code = "BK" + nextBookingCode++;
            sessions.put(code, new Session());
            sessions.get(code).user = call.header("userName");
        }
        Session session = sessions.get(code);
        session.classes = strings(request.get("LoaiCho"));

        JsonArray trains = new JsonArray();
        for (int t = 0; t < data.getAsJsonArray("trains").size(); t++) {
            Run probe = new Run(t, day);
            int a = probe.stopIndex(from);
            int b = probe.stopIndex(to);
            if (a < 0 || b <= a) {
                continue;
            }
            // The run that reaches the departure station on the requested day.
            Run run = new Run(t, day.minusDays(ChronoUnit.DAYS.between(day, probe.at(from).toLocalDate())));
            JsonArray wagons = new JsonArray();
            int free = 0;
            int locked = 0;
            for (JsonElement element : run.data().getAsJsonArray("wagons")) {
                JsonObject wagon = element.getAsJsonObject();
                if (!session.classes.isEmpty() && !session.classes.contains(wagon.get("LoaiCho").getAsString())) {
                    continue;
                }
                JsonObject reply = new JsonObject();
                reply.addProperty("Id", run.wagonId(wagon));
                reply.addProperty("DMTauVatLyId", t + 1);
                reply.addProperty("ToaSo", wagon.get("ToaSo").getAsString());
                reply.addProperty("ToaSoSX", wagon.get("ToaSo").getAsInt());
                reply.addProperty("ToaXe", wagon.get("ToaXe").getAsString());
                reply.addProperty("ToaXeStatus", 1);
                reply.addProperty("ToaXeLayout", 1);
                reply.addProperty("ToaXeDienGiai", seatClass(wagon.get("LoaiCho").getAsString()).get("DienGiai").getAsString());
                wagons.add(reply);
                for (int seat = 1; seat <= wagon.get("seats").getAsInt(); seat++) {
                    String state = seatState(run, run.wagonId(wagon) * 100 + seat, null);
                    free += state == null ? 1 : 0;
                    locked += "held".equals(state) ? 1 : 0;
                }
            }
            if (wagons.size() == 0) {
                continue;
            }
            session.stretches.put(run.id(), new String[]{from, to});
            JsonObject train = new JsonObject();
            train.addProperty("Id", run.id());
            train.addProperty("DMTauVatLyId", t + 1);
            train.addProperty("MaGaDi", from);
            train.addProperty("TenGaDi", stationName(from));
            train.addProperty("MaGaDen", to);
            train.addProperty("TenGaDen", stationName(to));
            train.addProperty("GaDiKM", String.valueOf(stationKm(from)));
            train.addProperty("GaDenKM", String.valueOf(stationKm(to)));
            train.addProperty("NgayDi", utc(run.at(from)));
            train.addProperty("NgayDen", utc(run.at(to)));
            train.addProperty("MacTau", run.data().get("MacTau").getAsString());
            train.addProperty("GioDi", run.at(from).toLocalTime().toString());
            train.addProperty("GioDen", run.at(to).toLocalTime().toString());
            train.addProperty("TongChoCon", free);
            train.addProperty("TongChoLock", locked);
            train.addProperty("NgayXP", utc(run.at(run.origin())));
            train.addProperty("Ngay", (int) run.originDay.toEpochDay());
            train.add("ToaXes", wagons);
            trains.add(train);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("BookingCode", code);
        reply.add("ListTau", trains);
        return reply;
    }

    /** null when free; "held" when another booking code holds it; "sold" once booked. */
    private String seatState(Run run, int seatId, String bookingCode) {
        String key = run.seatKey(seatId);
        if (sold.contains(key)) {
            return "sold";
        }
        Hold hold = holds.get(key);
        if (hold != null && hold.expiresAt > System.currentTimeMillis() && !sameOwner(hold.bookingCode, bookingCode)) {
            return "held";
        }
        return null;
    }

    /**
     * Whether two booking codes belong to one holder: the same code, or two codes opened for the
     * same signed-in user (the app's way out and way back each search under their own code).
     */
    private boolean sameOwner(String holdCode, String code) {
        Session held = sessions.get(holdCode);
        Session asking = code == null ? null : sessions.get(code);
        return holdCode.equals(code) || (held != null && asking != null && held.user != null && held.user.equals(asking.user));
    }

    private int ticketId(Run run, int seatId) {
        String key = run.seatKey(seatId);
        Integer id = ticketIds.get(key);
        if (id == null) {
            id = 1001 + ticketSeats.size();
            ticketIds.put(key, id);
            ticketSeats.add(key);
        }
        return id;
    }

    /** The free seats of the wagons given (all when wagonId is 0), of the seat classes given. */
    private JsonArray freeSeats(Run run, int wagonId, List<String> classes, String bookingCode, String[] stretch) {
        JsonArray seats = new JsonArray();
        for (JsonElement element : run.data().getAsJsonArray("wagons")) {
            JsonObject wagon = element.getAsJsonObject();
            String seatClass = wagon.get("LoaiCho").getAsString();
            if ((wagonId != 0 && run.wagonId(wagon) != wagonId) || (!classes.isEmpty() && !classes.contains(seatClass))) {
                continue;
            }
            for (int number = 1; number <= wagon.get("seats").getAsInt(); number++) {
                int seatId = run.wagonId(wagon) * 100 + number;
                if (seatState(run, seatId, bookingCode) != null) {
                    continue;
                }
                JsonObject seat = new JsonObject();
                seat.addProperty("Id", seatId);
                seat.addProperty("DMToaXeVatLyId", run.wagonId(wagon));
                seat.addProperty("DMLoaiChoId", indexOf("seatClasses", "MaLoaiCho", seatClass) + 1);
                seat.addProperty("ChoSo", String.valueOf(number));
                seat.addProperty("LoaiCho", seatClass);
                seat.addProperty("GiaVe", price(seatClass, stretch[0], stretch[1]));
                seat.addProperty("TicketId", ticketId(run, seatId));
                seat.addProperty("ToaXe", wagon.get("ToaXe").getAsString());
                seat.addProperty("ToaSo", wagon.get("ToaSo").getAsString());
                seat.addProperty("ToaXeLayout", 1);
                seats.add(seat);
            }
        }
        return seats;
    }

    private JsonElement seatsOfWagon(Call call) {
        JsonObject request = call.json();
        Run run = new Run(request.get("DMTauId").getAsInt());
        String code = request.has("BookingCode") ? request.get("BookingCode").getAsString() : null;
        Session session = session(code);
        List<String> classes = strings(request.get("LoaiCho"));
        if (classes.isEmpty() && session != null) {
            classes = session.classes;
        }
        // The stretch searched for this run: the session's own, or, when the app sends the code
        // of its other search, one another session searched.
        String[] stretch = session != null ? session.stretches.get(run.id()) : null;
        for (Session any : sessions.values()) {
            stretch = stretch != null ? stretch : any.stretches.get(run.id());
        }
        if (stretch == null) {
            stretch = new String[]{run.origin(), run.terminus()};
        }
        JsonObject reply = new JsonObject();
        reply.add("ChoChinhs", freeSeats(run, request.get("DMToaVLId").getAsInt(), classes, code, stretch));
        reply.add("ChoPhus", new JsonArray());
        return reply;
    }

    private JsonElement searchSeats(Call call) {
        JsonObject request = call.json();
        Run run = new Run(Integer.parseInt(request.get("DMTauId").getAsString()));
        JsonArray seats = freeSeats(run, request.get("DMToaVLId").getAsInt(), strings(request.get("LoaiCho")), null,
                new String[]{run.origin(), run.terminus()});
        JsonArray page = new JsonArray();
        for (JsonElement seat : seats) {
            if (seat.getAsJsonObject().get("Id").getAsInt() > request.get("ChoId").getAsInt() && page.size() < request.get("NumItems").getAsInt()) {
                page.add(seat);
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("Chos", page);
        return reply;
    }

    private int activeHolds(String bookingCode) {
        int count = 0;
        for (Hold hold : holds.values()) {
            if (sameOwner(hold.bookingCode, bookingCode) && hold.expiresAt > System.currentTimeMillis()) {
                count++;
            }
        }
        return count;
    }

    private JsonElement hold(Call call) {
        JsonObject request = call.json();
        Run run = new Run(request.get("DMTauId").getAsInt());
        int seatId = request.get("DMChoVLId").getAsInt();
        String code = request.has("BookingCode") ? request.get("BookingCode").getAsString() : "";
        String key = run.seatKey(seatId);
        JsonObject wagon = run.wagon(request.get("DMToaVLId").getAsInt());
        int status;
        if (wagon == null || seatId / 100 != run.wagonId(wagon) || seatId % 100 < 1 || seatId % 100 > wagon.get("seats").getAsInt()) {
            status = 0;
        } else if ("sold".equals(seatState(run, seatId, code))) {
            status = 2;
        } else if ("held".equals(seatState(run, seatId, code))) {
            status = 3;
        } else if ((holds.get(key) == null || !sameOwner(holds.get(key).bookingCode, code) || holds.get(key).expiresAt <= System.currentTimeMillis())
                && activeHolds(code) >= data.get("maxHoldsPerBooking").getAsInt()) {
            status = 4;
        } else {
            Hold hold = new Hold();
            hold.bookingCode = code;
            hold.expiresAt = System.currentTimeMillis() + data.get("holdSeconds").getAsLong() * 1000;
            holds.put(key, hold);
            status = 1;
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("Status", status);
        reply.addProperty("Duration", status == 1 ? data.get("holdSeconds").getAsInt() : 0);
        reply.addProperty("LockBD", status == 1 ? utc(ZonedDateTime.now(VN)) : "");
        return reply;
    }

    private JsonElement release(Call call) {
        JsonObject request = call.json();
        String key = new Run(request.get("DMTauId").getAsInt()).seatKey(request.get("DMChoVLId").getAsInt());
        Hold hold = holds.get(key);
        if (hold == null || !request.has("BookingCode") || !sameOwner(hold.bookingCode, request.get("BookingCode").getAsString())) {
            return status("1", "Chỗ này không do mã đặt chỗ này giữ.");
        }
        holds.remove(key);
        return status("0", "");
    }

    private JsonElement saveBookings(Call call) {
        JsonObject request = call.json();
        JsonObject person = request.getAsJsonObject("BookingPerson");
        String code = person.get("BookingCode").getAsString();
        JsonArray passengers = request.getAsJsonArray("HanhKhachs");
        StringBuilder errors = new StringBuilder();
        for (JsonElement element : passengers) {
            JsonObject passenger = element.getAsJsonObject();
            int ticketId = passenger.get("TicketId").getAsInt();
            Hold hold = ticketId > 1000 && ticketId - 1001 < ticketSeats.size() ? holds.get(ticketSeats.get(ticketId - 1001)) : null;
            if (hold == null || !sameOwner(hold.bookingCode, code) || hold.expiresAt <= System.currentTimeMillis()) {
                errors.append("Vé ").append(ticketId).append(" không còn được giữ chỗ;");
            } else if (!passenger.has("HoTen") || passenger.get("HoTen").getAsString().trim().isEmpty()) {
                errors.append("Vé ").append(ticketId).append(" chưa có tên hành khách;");
            }
        }
        JsonObject reply = new JsonObject();
        if (passengers.size() == 0 || errors.length() > 0) {
            reply.addProperty("Status", 0);
            reply.addProperty("PaymentId", 0);
            reply.addProperty("ErrorMsg", errors.length() > 0 ? errors.toString() : "Không có vé để đặt;");
            return reply;
        }

        int paymentId = nextPaymentId++;
        ZonedDateTime now = ZonedDateTime.now(VN);
        JsonObject booking = new JsonObject();
        booking.addProperty("BookingCode", code);
        booking.addProperty("PaymentId", paymentId);
        booking.addProperty("Mobile", person.has("Mobile") ? person.get("Mobile").getAsString() : "");
        booking.addProperty("Account", call.header("userName") == null ? "" : call.header("userName"));
        booking.addProperty("BookedAt", now.toInstant().toEpochMilli());
        booking.addProperty("PayBefore", now.plusSeconds(data.get("payLaterSeconds").getAsLong()).toInstant().toEpochMilli());
        JsonArray tickets = new JsonArray();
        for (JsonElement element : passengers) {
            JsonObject passenger = element.getAsJsonObject();
            int ticketId = passenger.get("TicketId").getAsInt();
            String key = ticketSeats.get(ticketId - 1001);
            Run run = new Run(Integer.parseInt(key.split(":")[0]));
            int seatId = Integer.parseInt(key.split(":")[1]);
            JsonObject wagon = run.wagon(seatId / 100);
            String from = stationAtKm(run, passenger.get("GaDiKM").getAsInt());
            String to = stationAtKm(run, passenger.get("GaDenKM").getAsInt());
            String seatClass = wagon.get("LoaiCho").getAsString();
            holds.remove(key);
            sold.add(key);

            JsonObject ticket = new JsonObject();
            ticket.addProperty("TicketID", String.valueOf(ticketId));
            ticket.addProperty("Id", String.valueOf(seatId));
            ticket.addProperty("BookingCode", code);
            ticket.addProperty("HoTen", passenger.get("HoTen").getAsString());
            ticket.addProperty("GiayTo", passenger.has("SoGiayTo") ? passenger.get("SoGiayTo").getAsString() : "");
            ticket.addProperty("GioDi", run.at(from).toLocalTime().toString());
            ticket.addProperty("ToaSo", wagon.get("ToaSo").getAsString());
            ticket.addProperty("MacTau", run.data().get("MacTau").getAsString());
            ticket.addProperty("NgayDi", utc(run.at(from)));
            ticket.addProperty("NgayXP", utc(run.at(run.origin())));
            ticket.addProperty("QRCode", String.join("|", "VE", String.valueOf(ticketId), code,
                    run.data().get("MacTau").getAsString(), wagon.get("ToaSo").getAsString(), String.valueOf(seatId % 100), from + "-" + to));
            ticket.addProperty("NgayBan", utc(now));
            ticket.addProperty("TienThu", passenger.get("TienThu").getAsLong());
            ticket.addProperty("GiaVe", passenger.get("GiaVe").getAsInt());
            ticket.addProperty("Status", 1);
            ticket.addProperty("PaymentMethod", 0);
            ticket.addProperty("PaymentId", paymentId);
            ticket.addProperty("ChoSo", seatId % 100);
            ticket.addProperty("TenLoaiCho", seatClass(seatClass).get("DienGiai").getAsString());
            ticket.addProperty("MaGaDi", from);
            ticket.addProperty("MaGaDen", to);
            ticket.addProperty("LoaiCho", seatClass);
            ticket.addProperty("MaPT", String.valueOf(passenger.get("MaPT").getAsInt()));
            tickets.add(ticket);
        }
        booking.add("Tickets", tickets);
        bookings.add(booking);

        reply.addProperty("Status", 1);
        reply.addProperty("PaymentId", paymentId);
        reply.addProperty("ThoiGianGiuVeTraSau", data.get("payLaterSeconds").getAsInt());
        reply.addProperty("ErrorMsg", "");
        return reply;
    }

    private static String text(JsonElement element) {
        return element == null || element.isJsonNull() ? "" : element.getAsString();
    }

    private JsonElement unpaidBookings(Call call) {
        String mobile = text(call.json().get("Mobile"));
        JsonArray list = new JsonArray();
        for (JsonObject booking : bookings) {
            boolean owner = !mobile.isEmpty() && (mobile.equals(booking.get("Mobile").getAsString()) || mobile.equals(booking.get("Account").getAsString()));
            if (owner && booking.get("PayBefore").getAsLong() > System.currentTimeMillis()) {
                JsonObject item = new JsonObject();
                item.addProperty("BookingCode", booking.get("BookingCode").getAsString());
                item.addProperty("SoLuongVe", String.valueOf(booking.getAsJsonArray("Tickets").size()));
                item.addProperty("NgayDatCho", utc(Instant.ofEpochMilli(booking.get("BookedAt").getAsLong()).atZone(VN)));
                item.addProperty("PaymentId", booking.get("PaymentId").getAsString());
                item.addProperty("ThoiGianHetHanTT", utc(Instant.ofEpochMilli(booking.get("PayBefore").getAsLong()).atZone(VN)));
                list.add(item);
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("DanhSachBooking", list);
        return reply;
    }

    /** The recorded tickets whose field equals the value asked for. */
    private JsonElement tickets(String field, JsonElement value) {
        JsonArray list = new JsonArray();
        for (JsonObject booking : bookings) {
            for (JsonElement ticket : booking.getAsJsonArray("Tickets")) {
                if (!text(value).isEmpty() && text(value).equals(ticket.getAsJsonObject().get(field).getAsString())) {
                    list.add(ticket);
                }
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("Tickets", list);
        return reply;
    }

    /** The tickets of the bookings made with that phone number. */
    private JsonElement bookingTickets(Call call) {
        String mobile = text(call.json().get("Mobile"));
        JsonArray list = new JsonArray();
        for (JsonObject booking : bookings) {
            if (!mobile.isEmpty() && mobile.equals(booking.get("Mobile").getAsString())) {
                list.addAll(booking.getAsJsonArray("Tickets"));
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("Tickets", list);
        return reply;
    }
}
