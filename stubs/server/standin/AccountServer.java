/*
 * Stand-in for the account server (https://account.example), a sign-in service that is not
 * rebuilt here: a plain replacement that lets the app's account screens run. Accounts come from
 * accounts.json; login checks the password and issues tokens, and the profile, password, e-mail
 * and logout calls act on those accounts in memory.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class AccountServer extends StandInServer {
    private final JsonObject data;
    /** Authorization header -> account, and refresh token -> account. */
    private final Map<String, JsonObject> sessions = new HashMap<>();
    private final Map<String, JsonObject> refreshTokens = new HashMap<>();

    public AccountServer() throws IOException {
        super("");
        data = readData("accounts.json");
        route("/api/Mobile/Login/", this::login);
        route("/api/Mobile/RefreshToken", this::refresh);
        route("/api/Mobile/GetUserProfile", call -> signedIn(call, this::profile));
        route("/api/Mobile/UpdateProfile/", call -> signedIn(call, this::updateProfile));
        route("/api/Mobile/ChangePassword4Mobile/", call -> signedIn(call, this::changePassword));
        route("/api/Mobile/ReSendConfirmEmail/", call -> signedIn(call, this::resendEmail));
        route("/api/Mobile/Logout/", call -> signedIn(call, this::logout));
    }

    private interface AccountRoute {
        JsonElement answer(Call call, JsonObject account);
    }

    private JsonElement signedIn(Call call, AccountRoute route) {
        JsonObject account = sessions.get(String.valueOf(call.header("Authorization")));
        if (account == null) {
            call.status = 401;
            return refusal("Phiên đăng nhập không hợp lệ.");
        }
        return route.answer(call, account);
    }

    private static JsonObject refusal(String description) {
        JsonObject reply = new JsonObject();
        reply.addProperty("error", "invalid_grant");
        reply.addProperty("error_description", description);
        return reply;
    }

    private static String text(JsonObject account, String field) {
        JsonElement value = account.get(field);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private JsonObject find(String username) {
        for (JsonElement element : data.getAsJsonArray("accounts")) {
            JsonObject account = element.getAsJsonObject();
            if (username.equals(text(account, "userName")) || username.equals(text(account, "phone"))
                    || username.equalsIgnoreCase(text(account, "email"))) {
                return account;
            }
        }
        return null;
    }

    /** New tokens for the account, in the shape the app's LoginDataResponse reads. */
    private JsonObject issueTokens(JsonObject account) {
        String accessToken = UUID.randomUUID().toString().replace("-", "");
        String refreshToken = UUID.randomUUID().toString().replace("-", "");
        String clientId = "";
        sessions.put("Bearer " + clientId + accessToken, account);
        refreshTokens.put(refreshToken, account);
        JsonObject reply = new JsonObject();
        reply.addProperty("userClientId", clientId);
        reply.addProperty("access_token", accessToken);
        reply.addProperty("expires_in", data.get("tokenSeconds").getAsLong());
        reply.addProperty("refresh_token", refreshToken);
        reply.addProperty("userName", text(account, "userName"));
        reply.addProperty("userId", text(account, "userId"));
        reply.addProperty("fullName", text(account, "fullName"));
        reply.addProperty("social_id", text(account, "socialId"));
        reply.addProperty("email", text(account, "email"));
        reply.addProperty("company", text(account, "company"));
        reply.addProperty("address", text(account, "address"));
        reply.addProperty("tax", text(account, "tax"));
        reply.addProperty("phone", text(account, "phone"));
        reply.add("avatar", account.get("avatar"));
        reply.addProperty("isFirstLogin", account.get("isFirstLogin").getAsBoolean());
        reply.addProperty("phoneConfirmed", account.get("phoneConfirmed").getAsBoolean());
        reply.addProperty("social_id_confirmed", account.get("socialIdConfirmed").getAsBoolean());
        reply.addProperty("emailConfirmed", account.get("emailConfirmed").getAsBoolean());
        return reply;
    }

    private JsonElement login(Call call) {
        Map<String, String> form = call.form();
        JsonObject account = find(String.valueOf(form.get("username")));
        if (account == null || !text(account, "password").equals(form.get("password"))) {
            call.status = 400;
            return refusal("Tên đăng nhập hoặc mật khẩu không đúng.");
        }
        return issueTokens(account);
    }

    private JsonElement refresh(Call call) {
        JsonObject account = refreshTokens.remove(String.valueOf(call.form().get("RefreshToken")));
        if (account == null) {
            call.status = 400;
            return refusal("Phiên đăng nhập đã hết hạn.");
        }
        sessions.values().removeIf(signedIn -> signedIn == account);
        return issueTokens(account);
    }

    private JsonElement profile(Call call, JsonObject account) {
        JsonObject reply = new JsonObject();
        reply.addProperty("DisplayName", text(account, "fullName"));
        reply.addProperty("Mobile", text(account, "phone"));
        reply.addProperty("Email", text(account, "email"));
        reply.addProperty("Cmnd", text(account, "socialId"));
        reply.add("Avatar", account.get("avatar"));
        reply.addProperty("MobileConfirmed", account.get("phoneConfirmed").getAsBoolean());
        reply.addProperty("CmndConfirmed", account.get("socialIdConfirmed").getAsBoolean());
        reply.addProperty("EmailConfirmed", account.get("emailConfirmed").getAsBoolean());
        return reply;
    }

    /** Stores a field; a confirmed value that changes is no longer confirmed. */
    private static void update(JsonObject account, String field, String confirmed, String value) {
        if (value == null) {
            return;
        }
        if (confirmed != null && !value.equals(text(account, field))) {
            account.addProperty(confirmed, false);
        }
        account.addProperty(field, value);
    }

    private JsonElement updateProfile(Call call, JsonObject account) {
        Map<String, String> form = call.form();
        update(account, "fullName", null, form.get("DisplayName"));
        update(account, "socialId", "socialIdConfirmed", form.get("Cmnd"));
        update(account, "email", "emailConfirmed", form.get("Email"));
        update(account, "phone", "phoneConfirmed", form.get("Mobile"));
        update(account, "company", null, form.get("CongTy"));
        update(account, "address", null, form.get("DiaChi"));
        update(account, "tax", null, form.get("MaSoThue"));
        String avatar = form.get("Avatar");
        if (avatar != null && !avatar.isEmpty()) {
            account.addProperty("avatar", avatar);
        }
        return status("0", "");
    }

    private JsonElement changePassword(Call call, JsonObject account) {
        Map<String, String> form = call.form();
        String newPassword = String.valueOf(form.get("NewPassword"));
        if (!text(account, "password").equals(form.get("OldPassword"))) {
            return status("1", "Mật khẩu hiện tại không đúng.");
        }
        if (newPassword.length() < 6 || !newPassword.equals(form.get("ConfirmPassword"))) {
            return status("1", "Mật khẩu mới không hợp lệ.");
        }
        account.addProperty("password", newPassword);
        account.addProperty("isFirstLogin", false);
        return status("0", "");
    }

    private JsonElement resendEmail(Call call, JsonObject account) {
        if (text(account, "email").isEmpty()) {
            return status("1", "Tài khoản chưa có địa chỉ email.");
        }
        return status("0", "");
    }

    private JsonElement logout(Call call, JsonObject account) {
        sessions.remove(String.valueOf(call.header("Authorization")));
        refreshTokens.values().removeIf(owner -> owner == account);
        return status("0", "");
    }
}
