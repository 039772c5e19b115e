/*
 * Stand-in for the promotions server (https://promo.example), which cannot be had here. It answers
 * GetKhuyenMai: for every ticket asked about, the price options it can be sold at, worked out
 * from the ticket's price, the passenger type's discount rate (booking.json) and the promotions in
 * promotions.json (an extra discount for tickets bought long enough ahead, and refund rules).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.temporal.ChronoUnit;

public class PromoServer extends StandInServer {
    private final JsonObject catalogue;
    private final JsonObject promotions;

    public PromoServer() throws IOException {
        super("");
        catalogue = readData("booking.json");
        promotions = readData("promotions.json");
        route("/giave/KhuyenMai/GetKhuyenMai", this::promotions);
    }

    private double passengerRate(int type) {
        for (JsonElement passengerType : catalogue.getAsJsonArray("passengerTypes")) {
            if (passengerType.getAsJsonObject().get("MaPT").getAsInt() == type) {
                return Double.parseDouble(passengerType.getAsJsonObject().get("TyLe").getAsString());
            }
        }
        return 0;
    }

    private String sign(int ticketId, int type, int amount) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest((promotions.get("signatureKey").getAsString()
                    + "|" + ticketId + "|" + type + "|" + amount).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (int i = 0; i < 8; i++) {
                hex.append(String.format("%02x", digest[i]));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject discount(int id, String name, double percent, String description, int amount) {
        JsonObject item = new JsonObject();
        item.addProperty("DetailID", id);
        item.addProperty("MasterID", id);
        item.addProperty("TenKhuyenMai", name);
        item.addProperty("LoaiDC", 1);
        item.addProperty("GiaTriDC", percent);
        item.addProperty("MoTaDC", description);
        item.addProperty("NoiDungKhuyenMai", name);
        item.addProperty("RuleDescription", description);
        item.addProperty("SoTienGiam", amount);
        item.addProperty("IsHiddenInUser", false);
        return item;
    }

    private JsonElement promotions(Call call) {
        JsonArray reply = new JsonArray();
        for (JsonElement element : call.json().getAsJsonArray("ListInputKhuyenMaiVeDetail")) {
            JsonObject ticket = element.getAsJsonObject();
            int ticketId = ticket.get("TicketID").getAsInt();
            int type = ticket.has("MaPT") ? ticket.get("MaPT").getAsInt() : 1;
            int price = ticket.get("GiaVe").getAsInt();
            long daysAhead = ChronoUnit.DAYS.between(LocalDateTime.now(ZoneOffset.UTC),
                    LocalDateTime.parse(ticket.get("NgayDi").getAsString().replace("Z", "")));
            int optionNumber = 0;
            for (JsonElement optionElement : promotions.getAsJsonArray("options")) {
                JsonObject option = optionElement.getAsJsonObject();
                optionNumber++;
                if (daysAhead < option.get("minDaysAhead").getAsInt()) {
                    continue;
                }
                double rate = passengerRate(type);
                double extra = option.get("extraPercent").getAsDouble();
                int typeDiscount = (int) Math.round(price * rate / 100);
                int extraDiscount = (int) Math.round((price - typeDiscount) * extra / 100);
                int insurance = catalogue.get("insurance").getAsInt();
                int amount = price - typeDiscount - extraDiscount + insurance;

                JsonObject calc = new JsonObject();
                calc.addProperty("GiaVe", price);
                calc.addProperty("NguyenGia", price);
                calc.addProperty("BaoHiem", insurance);
                calc.addProperty("GiamGiaPT", typeDiscount);
                calc.addProperty("GiamGiaTG", extraDiscount);
                int beforeTax = (int) Math.round(amount / 1.1);
                calc.addProperty("GiaChuaThue", beforeTax);
                calc.addProperty("ThueGTGT", amount - beforeTax);
                calc.addProperty("Thue", amount - beforeTax);
                calc.addProperty("TienThu", amount);
                calc.addProperty("Signature", sign(ticketId, type, amount));

                JsonArray discounts = new JsonArray();
                if (typeDiscount > 0) {
                    discounts.add(discount(100 + type, "Giảm giá theo đối tượng", rate,
                            "Giảm " + (int) rate + "% giá vé theo đối tượng hành khách", typeDiscount));
                }
                if (extraDiscount > 0) {
                    discounts.add(discount(200 + optionNumber, option.get("TenKhuyenMai").getAsString(), extra,
                            "Giảm thêm " + (int) extra + "% khi mua trước " + option.get("minDaysAhead").getAsInt() + " ngày", extraDiscount));
                }
                JsonArray refunds = new JsonArray();
                double lowest = Double.MAX_VALUE;
                double highest = 0;
                boolean refundable = false;
                for (JsonElement ruleElement : option.getAsJsonArray("refunds")) {
                    JsonObject rule = ruleElement.getAsJsonObject().deepCopy();
                    rule.addProperty("TenKhuyenMai", option.get("TenKhuyenMai").getAsString());
                    rule.addProperty("ID", refunds.size() + 1);
                    rule.addProperty("KhuyenMaiMasterID", optionNumber);
                    rule.addProperty("KhuyenMaiDetailID", refunds.size() + 1);
                    rule.addProperty("LePhiTraVe", Math.round(amount * rule.get("TyLeTraVe").getAsDouble()) / 100.0);
                    refunds.add(rule);
                    if (!rule.get("CamTraVe").getAsBoolean()) {
                        refundable = true;
                        lowest = Math.min(lowest, rule.get("TyLeTraVe").getAsDouble());
                        highest = Math.max(highest, rule.get("TyLeTraVe").getAsDouble());
                    }
                }

                JsonObject entry = new JsonObject();
                entry.addProperty("TicketID", ticketId);
                entry.addProperty("TenKhuyenMai", option.get("TenKhuyenMai").getAsString());
                entry.addProperty("PhiTraVeFromTo", refundable ? (int) lowest + "% - " + (int) highest + "%" : "Không trả vé");
                entry.addProperty("TangGiam", typeDiscount + extraDiscount > 0 ? 1 : 0);
                entry.add("CalcKhuyenMai", calc);
                entry.add("ListKhuyenMaiIDApDung", discounts);
                entry.add("ListKhuyenMaiDetailTraVe", refunds);
                reply.add(entry);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("CalcListKhuyenMai", reply);
        return answer;
    }
}
