// Stand-in for the app's REST backend (the real one is not reachable here): a small working server on this machine
// that serves the endpoints of unnamed.ApiService, reads the app's request payloads (CipherUtils) and computes each
// answer from its state and the seed file backend/seed.json. JDK HttpServer and Gson only, no android.* classes.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

/**
 * {@code Backend server = Backend.start(0)} starts it on a free port of 127.0.0.1; {@code server.baseUrl()} is the
 * URL to give the app; {@code server.stop()} ends it. Every request runs under the state's lock.
 */
public final class Backend {
    static final int OK = 200000;

    private final HttpServer http;
    private final java.util.concurrent.ExecutorService workers = Executors.newCachedThreadPool();
    private final State state;
    private final PayloadCodec codec = new PayloadCodec();
    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final String baseUrl;
    /** Owners ("u:id" / "d:id") whose inbox got the seed messages. */
    private final Set<String> inboxSeeded = new HashSet<>();
    /** Samsung access token → Samsung user id, learnt from registered_email. */
    private final Map<String, String> samsungTokens = new HashMap<>();
    /** While set, every request is refused as the real server does in a maintenance window. */
    private volatile boolean maintenance;
    private volatile boolean carePlusActive = true;

    private Backend(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
        state = new State(State.withBase(State.loadSeed(), baseUrl));
        http.createContext("/", this::handle);
        http.setExecutor(workers);
        http.start();
    }

    /** Starts the server on the port (0 = a free one) of the loopback address. */
    public static Backend start(int port) throws IOException {
        return new Backend(port);
    }

    public String baseUrl() {
        return baseUrl;
    }

    /** Starts (true) or ends (false) a maintenance window: meanwhile every request gets HTTP 503. */
    public void setMaintenance(boolean on) {
        maintenance = on;
    }

    /**
     * A release reaches the store: the version check then announces it as the latest (the seed announces the app's
     * own build); a minimum version code above the app's makes it a forced update.
     */
    public void announceVersion(String appVersion, int appVersionCode, int minimumVersionCode) {
        JsonObject version = state.seed.getAsJsonObject("version");
        version.addProperty("minimumVersionCode", minimumVersionCode);
        version.getAsJsonObject("appUpdate").addProperty("appVersion", appVersion);
        version.getAsJsonObject("appUpdate").addProperty("appVersionCode", String.valueOf(appVersionCode));
    }

    /** The device's Care+ policies run (the seed's dates, the default) or have lapsed: its status then lists them inactive. */
    public void setCarePlusActive(boolean active) {
        carePlusActive = active;
    }

    public void stop() {
        http.stop(0);
        workers.shutdownNow();
    }

    /** Starts it on the port given (default: a free one), prints its URL and runs until killed. */
    public static void main(String[] args) throws IOException {
        Backend server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(server.baseUrl());
    }

    // ------------------------------------------------------------------------------------------------------------
    // Plumbing

    /** A refusal the app maps: HTTP status, business code, message and an optional data element. */
    static final class Refusal extends RuntimeException {
        final int status;
        final int code;
        final JsonElement data;

        Refusal(int status, int code, String message) {
            this(status, code, message, null);
        }

        Refusal(int status, int code, String message, JsonElement data) {
            super(message);
            this.status = status;
            this.code = code;
            this.data = data;
        }
    }

    private static final class Request {
        String method;
        String path;
        Map<String, String> query = new HashMap<>();
        Map<String, String> headers = new HashMap<>();
        String contentType;
        byte[] body;
        /** The decoded JSON payload, read on first use. */
        JsonElement json;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Request req = new Request();
        req.method = exchange.getRequestMethod();
        req.path = exchange.getRequestURI().getPath();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                req.query.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        for (Map.Entry<String, List<String>> h : exchange.getRequestHeaders().entrySet()) {
            req.headers.put(h.getKey().toLowerCase(Locale.ROOT), h.getValue().get(0));
        }
        req.contentType = req.headers.get("content-type");
        req.body = PayloadCodec.readAll(exchange.getRequestBody());

        int status;
        byte[] out;
        String type = "application/json; charset=UTF-8";
        try {
            Object answer;
            synchronized (state) {
                answer = route(req);
            }
            status = 200;
            if (answer instanceof State.Report) {
                State.Report file = (State.Report) answer;
                out = file.file;
                type = file.contentType;
            } else {
                out = gson.toJson((JsonElement) answer).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Refusal r) {
            status = r.status;
            out = gson.toJson(errorBody(r)).getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            status = 400;
            out = gson.toJson(errorBody(new Refusal(400, 400000, "bad request: " + e.getMessage())))
                    .getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /** ApiResult {code, result, data}; "data" is the message encrypted the way ApiBase.logErrorBody reads it. */
    private JsonObject errorBody(Refusal r) {
        JsonObject body = new JsonObject();
        body.addProperty("code", r.code);
        body.addProperty("result", r.getMessage());
        body.add("data", r.data != null ? r.data : State.text(codec.encryptForApp(r.getMessage())));
        return body;
    }

    private static JsonObject data(JsonElement data) {
        JsonObject envelope = new JsonObject();
        envelope.add("data", data);
        return envelope;
    }

    private static JsonObject result(String result, JsonElement data) {
        JsonObject body = new JsonObject();
        body.addProperty("code", OK);
        body.addProperty("result", result);
        if (data != null) {
            body.add("data", data);
        }
        return body;
    }

    private JsonObject payload(Request req) {
        JsonElement json = payloadElement(req);
        if (!json.isJsonObject()) {
            throw new Refusal(400, 400001, "payload is no JSON object");
        }
        return json.getAsJsonObject();
    }

    private JsonElement payloadElement(Request req) {
        if (req.json == null) {
            String text;
            try {
                text = codec.read(new String(req.body, StandardCharsets.UTF_8));
            } catch (IllegalArgumentException e) {
                throw new Refusal(400, 400001, "payload not readable");
            }
            req.json = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text);
        }
        return req.json;
    }

    /** The first non-empty string of the keys. */
    private static String field(JsonObject o, String... keys) {
        for (String key : keys) {
            String v = State.str(o, key);
            if (v != null && !v.trim().isEmpty()) {
                return v;
            }
        }
        return null;
    }

    private State.Session session(Request req) {
        String id = req.query.get("s");
        if (id == null || id.isEmpty()) {
            id = req.headers.get("sessionid");
        }
        State.Session s = id == null ? null : state.sessions.get(id);
        if (s == null || s.ended) {
            throw new Refusal(401, 200010, "session expired");
        }
        return s;
    }

    private State.User user(State.Session s) {
        State.User u = s.userId == null ? null : state.users.get(s.userId);
        if (u == null) {
            throw new Refusal(403, 200001, "user not logged in");
        }
        return u;
    }

    /** The session's user's profile; a session nobody signed in to has the app's signed-out profile (id -1). */
    private JsonObject profile(State.Session s) {
        if (s.userId == null) {
            JsonObject signedOut = new JsonObject();
            signedOut.addProperty("id", -1);
            return signedOut;
        }
        return user(s).profile;
    }

    // ------------------------------------------------------------------------------------------------------------
    // Routes

    private Object route(Request req) {
        String m = req.method;
        String p = req.path;
        if (maintenance) {
            throw new Refusal(503, 503000, "server under maintenance");
        }
        if (p.startsWith("/ecommerce/claim")) {
            return ecommerceClaim(req);
        }
        if (p.startsWith("/3.0/ggi/sc_validation")) {
            return validate(req);
        }
        if (p.startsWith("/files/avatar/") && m.equals("GET")) {
            return avatarFile(p.substring("/files/avatar/".length()));
        }
        if (m.equals("GET") && state.outletFileOffer(p) != null) {
            return outletFile(state.outletFileOffer(p));
        }
        if (m.equals("GET") && p.startsWith("/static/") && p.endsWith(".png")) {
            return image(p);
        }
        if (p.equals("/3.0/ggi/provision.json") && m.equals("POST")) {
            return provision(req);
        }
        if (p.equals("/") && m.equals("GET")) {
            return result("OK", null);
        }
        if (p.equals("/2.0/ggi/version.json") && m.equals("GET")) {
            // the launcher checks the version before the device is provisioned: no session needed
            return version(req);
        }
        State.Session s = session(req);
        switch (m + " " + p) {
            case "GET /2.0/auth/nonce.json": return nonce(s);
            case "POST /2.0/auth/app_integrity.json": return appIntegrity(req, s);
            case "POST /2.0/auth/login_samsung_account.json": return login(req, s, "samsung");
            case "POST /2.0/auth/login_google.json": return login(req, s, "google");
            case "POST /2.0/auth/login_facebook.json": return login(req, s, "facebook");
            case "GET /2.0/auth/logout.json": s.ended = true; return result("OK", null);
            case "GET /2.0/get_device.json": return deviceId(s);
            case "POST /2.0/user/registered_email.json": return registeredEmail(req);
            case "GET /2.0/user/me.json": return data(profile(s));
            case "PUT /2.0/user/me.json": return updateProfile(req, s);
            case "POST /2.0/user/update_avatar.json": return updateAvatar(req, s);
            case "POST /2.0/user/update_gcm.json": return updateGcm(req, s);
            case "POST /2.0/user/delete_user": return deleteUser(s);
            case "GET /2.0/user/location.json": return location(req);
            case "GET /2.0/user/inbox.json": return inboxList(s);
            case "POST /3.0/ggi/first_fcm_registration.json": return firstFcm(req, s);
            case "GET /2.0/ggi/all_city.json": return allCities();
            case "GET /3.0/ggi/client_configuration.json": return configuration(req);
            case "GET /2.0/ggi/app_startup.json": return data(state.seed.get("appStartUp"));
            case "GET /2.0/ggi/games.json": return games();
            case "POST /2.0/ggi/report_problem.json": return reportProblem(req, s);
            case "GET /3.0/ggi/dealsV2.json": return data(state.seed.get("categories"));
            case "GET /3.0/ggi/offer.json": return offers(req, s);
            case "GET /3.0/ggi/offer/nextdays.json": return nextDays(s);
            case "POST /3.0/ggi/offer/specific.json": return specificOffers(req);
            case "POST /2.0/ggi/offer/quantity.json": return quantities(req);
            case "POST /2.0/ggi/offer/unique_code.json": return uniqueCode(req, s);
            case "POST /2.0/ggi/offer/redeem.json": return redeem(req, s);
            case "POST /2.0/ggi/offer/claim.json": return claim(req, s);
            case "POST /2.0/ggi/offer/merchant_rate.json": return rate(req, s, "merchantRating", state.merchantRates);
            case "POST /2.0/ggi/offer/nps_rate.json": return rate(req, s, "npsRating", state.npsRates);
            case "POST /2.0/ggi/offer/stamp_activity.json": return stamp(req, s);
            case "GET /3.0/ggi/voucher.json": return vouchers(s);
            case "GET /3.0/ggi/paysgift_voucher.json": return data(state.seed.get("paysgift"));
            case "GET /3.0/ggi/vidio_package.json": return videoList("vidioPackages", "packages");
            case "GET /3.0/ggi/vidio_content.json": return videoList("vidioContents", "contents");
            case "GET /3.0/ggi/first_notification_template.json": return data(state.seed.get("firstNotification"));
            case "GET /3.0/ggi/partner_integration/all.json": return partners(s);
            case "GET /3.0/ggi/partner_integration/status.json": return partnerStatus(req, s);
            case "POST /3.0/ggi/partner_integration/request_bind.json": return partnerBind(req, s, "BIND");
            case "POST /3.0/ggi/partner_integration/request_unbind.json": return partnerBind(req, s, "UNBIND");
            case "GET /3.0/ggi/samsung_care_plus_status.json": return data(carePlusPolicies());
            case "GET /3.0/ggi/samsung_protection_status.json": return protection();
            case "GET /samsung-estore": return page("Samsung eStore", "Pilih paket hiburan, pulsa dan layanan Samsung.");
            case "GET /samsung-estore/payment-method": return storeOrder(req, s);
            case "GET /3.0/ggi/digital_product/transaction/list": return transactionList(s);
            case "GET /3.0/ggi/digital_product/transaction/detail": return transactionDetail(req, s);
            case "POST /3.0/ggi/digital_product/cancel": return cancelTransaction(req, s);
            default:
                break;
        }
        if (m.equals("DELETE") && p.startsWith("/2.0/user/inbox/") && p.endsWith(".json")) {
            return inboxDelete(s, p.substring("/2.0/user/inbox/".length(), p.length() - ".json".length()));
        }
        throw new Refusal(404, 404000, "no such endpoint: " + m + " " + p);
    }

    // ------------------------------------------------------------------------------------------------------------
    // Device, session, integrity

    private JsonObject provision(Request req) {
        JsonObject info = payload(req);
        String idType = field(info, "idType");
        JsonObject config = info.has("serverConfig") && info.get("serverConfig").isJsonObject()
                ? info.getAsJsonObject("serverConfig") : new JsonObject();
        String idValue = idType == null ? null : field(config, idType);
        if (idValue == null) {
            idValue = field(config, "imei", "macAddress", "ssn", "asn");
        }
        State.Session s = new State.Session();
        s.id = state.newId(16);
        s.idType = idType == null ? "serialNumber" : idType;
        s.idValue = idValue;
        s.fcmToken = field(info, "fcmToken");
        s.deviceId = 0;
        for (State.Session other : state.sessions.values()) {
            if (idValue != null && idValue.equals(other.idValue)) {
                s.deviceId = other.deviceId;
            }
        }
        if (s.deviceId == 0) {
            s.deviceId = state.nextDeviceId++;
        }
        state.sessions.put(s.id, s);
        return data(sessionData(s));
    }

    private JsonObject sessionData(State.Session s) {
        JsonObject d = new JsonObject();
        d.addProperty("sessionId", s.id);
        d.addProperty("deviceIdentifierId", s.deviceId);
        d.addProperty("encryptKey", state.newId(8));
        return d;
    }

    private JsonObject deviceId(State.Session s) {
        JsonObject d = new JsonObject();
        d.addProperty("deviceIdentifierId", s.deviceId);
        return data(d);
    }

    private JsonObject nonce(State.Session s) {
        s.nonce = java.util.Base64.getUrlEncoder().withoutPadding().encodeToString(state.newId(24).getBytes(StandardCharsets.UTF_8));
        JsonObject d = new JsonObject();
        d.addProperty("nonce", s.nonce);
        return data(d);
    }

    /** VALID for a token sent after a nonce was issued to the session, else INVALID. */
    private JsonObject appIntegrity(Request req, State.Session s) {
        JsonElement body = payloadElement(req);
        String token = body.isJsonPrimitive() ? body.getAsString()
                : field(body.getAsJsonObject(), "token", "integrityToken", "tokenIntegrity", "value");
        // Any non-null token counts as valid once a nonce was issued; the token is neither decoded
        // nor matched against the nonce, whereas a Play Integrity verdict comes from Google
        // decoding the signed token.
        s.integrityValid = token != null && s.nonce != null;
        JsonObject d = new JsonObject();
        d.addProperty("verdict", s.integrityValid ? "VALID" : "INVALID");
        return data(d);
    }

    private JsonObject updateGcm(Request req, State.Session s) {
        JsonObject info = payload(req);
        String token = field(info, "fcmToken");
        if (token != null) {
            s.fcmToken = token;
            if (s.userId != null && state.users.containsKey(s.userId)) {
                state.users.get(s.userId).fcmToken = token;
            }
        }
        return result("OK", null);
    }

    private JsonObject firstFcm(Request req, State.Session s) {
        JsonObject body = payload(req);
        String token = field(body, "fcmToken");
        if (token == null) {
            throw new Refusal(400, 400002, "fcmToken missing");
        }
        s.fcmToken = token;
        if (s.userId != null && state.users.containsKey(s.userId)) {
            State.User u = state.users.get(s.userId);
            u.fcmToken = token;
            u.firstFcmTimestamp = body.has("timestamp") ? body.get("timestamp").getAsLong() : state.now();
        }
        return result("OK", null);
    }

    // ------------------------------------------------------------------------------------------------------------
    // Users

    /** Finds the user of the sign-in (or of its e-mail address), else creates one; the session is then theirs. */
    private JsonObject login(Request req, State.Session s, String kind) {
        JsonObject body = payload(req);
        String token = field(body, "accessToken", "token", "idToken");
        String account = field(body, "userId", "email", "emailAddress");
        if (account == null && "samsung".equals(kind) && token != null) {
            account = samsungTokens.get(token);
        }
        if (account == null) {
            account = token;
        }
        if (account == null) {
            throw new Refusal(400, 200016, "invalid account");
        }
        String key = kind + ":" + account;
        String email = field(body, "email", "emailAddress");
        String name = field(body, "name", "displayName");
        // the provider's profile of the token, as the real server asks Facebook or Google for it
        JsonObject social = state.seed.getAsJsonObject("socialAccounts").getAsJsonObject(kind);
        if (social != null && token != null && social.has(token)) {
            email = email != null ? email : State.str(social.getAsJsonObject(token), "email");
            name = name != null ? name : State.str(social.getAsJsonObject(token), "name");
        }
        State.User user = null;
        for (State.User u : state.users.values()) {
            if (key.equals(u.logins.get(kind))
                    || (email != null && email.equalsIgnoreCase(State.str(u.profile, "emailAddress")))) {
                user = u;
            }
        }
        if (user == null) {
            user = newUser(email, name);
        }
        user.logins.put(kind, key);
        if ("google".equals(kind) && name != null) {
            user.googleName = name;
        } else if ("facebook".equals(kind) && name != null) {
            user.facebookName = name;
        }
        s.userId = user.id;
        if (s.fcmToken != null) {
            user.fcmToken = s.fcmToken;
        }
        return data(user.profile);
    }

    private State.User newUser(String email, String name) {
        State.User u = new State.User();
        u.id = state.nextUserId++;
        u.points = state.seed.get("initialPoints").getAsInt();
        JsonObject p = u.profile;
        p.addProperty("id", u.id);
        p.addProperty("name", name == null ? "" : name);
        p.addProperty("isNeedProfileUpdate", name == null);
        p.addProperty("emailAddress", email == null ? "" : email);
        for (String key : new String[] {"gender", "dateOfBirth", "address", "addressProvince", "regency", "postalCode", "phoneNumber"}) {
            p.addProperty(key, "");
        }
        p.add("avatar", JsonNull.INSTANCE);
        JsonObject card = state.seed.getAsJsonObject("privCard").deepCopy();
        card.addProperty("number", String.format("SGI%08d", u.id));
        p.add("privCard", card);
        state.users.put(u.id, u);
        return u;
    }

    /** Whether the Samsung account is known (bound to a user), and the names of that user's other sign-ins. */
    private JsonObject registeredEmail(Request req) {
        JsonObject body = payload(req);
        String token = field(body, "accessToken");
        String account = field(body, "userId");
        if (token != null && account != null) {
            samsungTokens.put(token, account);
        }
        State.User bound = null;
        for (State.User u : state.users.values()) {
            String key = u.logins.get("samsung");
            if (key != null && (key.equals("samsung:" + account) || key.equals("samsung:" + token))) {
                bound = u;
            }
        }
        // not bound yet: the user who signed in with Google or Facebook under the address (the app sends it as the token)
        State.User sameEmail = null;
        for (State.User u : state.users.values()) {
            if (bound == null && token != null && token.equalsIgnoreCase(State.str(u.profile, "emailAddress"))) {
                sameEmail = u;
            }
        }
        State.User named = bound != null ? bound : sameEmail;
        JsonObject d = new JsonObject();
        d.addProperty("bound", bound != null);
        d.addProperty("googleName", named == null ? null : named.googleName);
        d.addProperty("facebookName", named == null ? null : named.facebookName);
        return data(d);
    }

    private JsonObject updateProfile(Request req, State.Session s) {
        State.User u = user(s);
        JsonObject body = payload(req);
        String email = field(body, "emailAddress");
        if (email != null && !email.isEmpty() && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new Refusal(400, 200016, "invalid email");
        }
        String first = field(body, "firstName");
        String last = field(body, "lastName");
        if (first != null || last != null) {
            u.profile.addProperty("name", ((first == null ? "" : first) + " " + (last == null ? "" : last)).trim());
        }
        for (String key : new String[] {"name", "emailAddress", "gender", "dateOfBirth", "address", "addressProvince",
                "regency", "postalCode", "phoneNumber"}) {
            String v = field(body, key);
            if (v != null) {
                u.profile.addProperty(key, v);
            }
        }
        u.profile.addProperty("isNeedProfileUpdate", State.str(u.profile, "name").isEmpty());
        return data(u.profile);
    }

    private JsonObject updateAvatar(Request req, State.Session s) {
        State.User u = user(s);
        Map<String, State.Report> parts = multipart(req);
        State.Report picture = parts.get("userAvatar");
        if (picture == null || picture.file.length == 0) {
            throw new Refusal(400, 400003, "userAvatar part missing");
        }
        u.avatar = picture.file;
        u.avatarType = picture.contentType;
        JsonObject avatar = new JsonObject();
        avatar.addProperty("url", baseUrl + "/files/avatar/" + u.id);
        avatar.addProperty("fileSha1Hash", sha1(picture.file));
        u.profile.add("avatar", avatar);
        return data(u.profile);
    }

    private Object avatarFile(String id) {
        State.User u;
        try {
            u = state.users.get(Long.parseLong(id));
        } catch (NumberFormatException e) {
            u = null;
        }
        if (u == null || u.avatar == null) {
            throw new Refusal(404, 404001, "no avatar");
        }
        State.Report file = new State.Report();
        file.file = u.avatar;
        file.contentType = u.avatarType == null ? "image/jpeg" : u.avatarType;
        return file;
    }

    /** Removes the user and everything theirs; the device's sessions stay, signed out. */
    private JsonObject deleteUser(State.Session s) {
        State.User u = user(s);
        state.users.remove(u.id);
        for (State.Session other : state.sessions.values()) {
            if (other.userId != null && other.userId == u.id) {
                other.userId = null;
            }
        }
        state.vouchers.removeIf(v -> v.get("_userId").getAsLong() == u.id);
        state.transactions.removeIf(t -> t.get("_userId").getAsLong() == u.id);
        state.inbox.removeIf(msg -> msg.get("_owner").getAsString().equals("u:" + u.id));
        inboxSeeded.remove("u:" + u.id);
        return result("OK", null);
    }

    // ------------------------------------------------------------------------------------------------------------
    // Reference data

    private JsonObject allCities() {
        JsonArray names = new JsonArray();
        for (JsonElement c : state.seed.getAsJsonArray("cities")) {
            names.add(c.getAsJsonObject().get("name"));
        }
        JsonObject d = new JsonObject();
        d.add("cities", names);
        return data(d);
    }

    /** The seed city nearest to the point. */
    private JsonObject location(Request req) {
        double lon = Double.parseDouble(req.query.getOrDefault("longitude", "0"));
        double lat = Double.parseDouble(req.query.getOrDefault("latitude", "0"));
        String best = null;
        double bestDistance = Double.MAX_VALUE;
        for (JsonElement e : state.seed.getAsJsonArray("cities")) {
            JsonObject c = e.getAsJsonObject();
            double dLat = c.get("latitude").getAsDouble() - lat;
            double dLon = c.get("longitude").getAsDouble() - lon;
            double distance = dLat * dLat + dLon * dLon;
            if (distance < bestDistance) {
                bestDistance = distance;
                best = c.get("name").getAsString();
            }
        }
        JsonObject d = new JsonObject();
        d.addProperty("city", best);
        return data(d);
    }

    private JsonObject configuration(Request req) {
        JsonObject all = state.seed.getAsJsonObject("configuration");
        String type = req.query.get("type");
        return data(type != null && all.has(type) ? all.get(type) : all.get("default"));
    }

    /** The seed version; forceUpdate when the app's version code is below the lowest one supported. */
    private JsonObject version(Request req) {
        JsonObject v = state.seed.getAsJsonObject("version").deepCopy();
        int minimum = v.remove("minimumVersionCode").getAsInt();
        int app = Integer.parseInt(req.query.getOrDefault("appVersionCode", "0"));
        v.getAsJsonObject("appUpdate").addProperty("forceUpdate", app < minimum);
        return data(v);
    }

    private JsonArray activeGames() {
        JsonArray out = new JsonArray();
        for (JsonElement e : state.timedList("games", "startTimestamp", "endTimestamp")) {
            JsonObject g = e.getAsJsonObject();
            if (g.get("endTimestamp").getAsLong() > state.now()) {
                g.addProperty("gameTimestamp", g.get("startTimestamp").getAsLong());
                out.add(g);
            }
        }
        return out;
    }

    private JsonObject games() {
        JsonObject d = new JsonObject();
        d.add("games", activeGames());
        return data(d);
    }

    private JsonObject videoList(String seedKey, String wireKey) {
        JsonObject d = new JsonObject();
        d.add(wireKey, state.seed.get(seedKey));
        return data(d);
    }

    private JsonArray carePlusPolicies() {
        JsonArray out = new JsonArray();
        for (JsonElement e : state.timedList("carePlusPolicies", "startTime", "endTime")) {
            JsonObject p = e.getAsJsonObject();
            long now = state.now();
            p.addProperty("active", carePlusActive && p.get("startTime").getAsLong() <= now && now < p.get("endTime").getAsLong());
            out.add(p);
        }
        return out;
    }

    private JsonObject protection() {
        JsonObject screen = state.timed(state.seed.getAsJsonObject("screenProtection"), "startTime", "endTime");
        long now = state.now();
        screen.addProperty("active", screen.get("startTime").getAsLong() <= now && now < screen.get("endTime").getAsLong());
        JsonObject d = new JsonObject();
        d.add("screenProtectionStatus", screen);
        d.add("samsungCarePlusList", carePlusPolicies());
        return data(d);
    }

    // ------------------------------------------------------------------------------------------------------------
    // Offers

    private JsonObject offerItem(State.OfferEntry entry) {
        JsonObject item = entry.item.deepCopy();
        item.addProperty("redeemCodeLeft", entry.stock);
        item.addProperty("totalRedeemCode", entry.total);
        return item;
    }

    /** Unique-code offers are shown only to a user who registered a code for them. */
    private boolean unlocked(State.OfferEntry entry, State.Session s) {
        if (!entry.item.has("uniqueCode") || !entry.item.get("uniqueCode").getAsBoolean()) {
            return true;
        }
        for (State.UniqueCode code : state.uniqueCodes.values()) {
            if (code.usedBy != null && code.usedBy.equals(s.userId) && code.offerIds.contains(entry.item.get("id").getAsString())) {
                return true;
            }
        }
        return false;
    }

    private JsonObject itemsWrapper(JsonArray items, JsonArray games) {
        JsonObject w = new JsonObject();
        w.add("items", items);
        w.addProperty("version", state.version);
        if (games != null) {
            w.add("games", games);
        }
        return data(w);
    }

    private JsonObject offers(Request req, State.Session s) {
        String promoType = req.query.get("promoType");
        JsonArray items = new JsonArray();
        long now = state.now();
        for (State.OfferEntry entry : state.offers.values()) {
            // the app asks for several types at once joined by "+" ("ADS+LIFE")
            boolean ofType = promoType == null || promoType.isEmpty() || java.util.Arrays.stream(promoType.split("[+ ]"))
                    .anyMatch(type -> type.equalsIgnoreCase(State.str(entry.item, "promoType")));
            if (ofType && entry.item.get("startTimestamp").getAsLong() <= now
                    && entry.item.get("endTimestamp").getAsLong() > now && unlocked(entry, s)) {
                items.add(offerItem(entry));
            }
        }
        return itemsWrapper(items, null);
    }

    /** Offers live at some time in the next three days, with the games. */
    private JsonObject nextDays(State.Session s) {
        long now = state.now();
        JsonArray items = new JsonArray();
        for (State.OfferEntry entry : state.offers.values()) {
            if (entry.item.get("startTimestamp").getAsLong() <= now + 3 * State.DAY
                    && entry.item.get("endTimestamp").getAsLong() > now && unlocked(entry, s)) {
                items.add(offerItem(entry));
            }
        }
        return itemsWrapper(items, activeGames());
    }

    private JsonObject specificOffers(Request req) {
        JsonElement body = payloadElement(req);
        JsonArray ids = body.isJsonArray() ? body.getAsJsonArray()
                : body.getAsJsonObject().has("ids") ? body.getAsJsonObject().getAsJsonArray("ids") : new JsonArray();
        JsonArray items = new JsonArray();
        for (JsonElement id : ids) {
            State.OfferEntry entry = state.offers.get(id.getAsString());
            if (entry != null) {
                items.add(offerItem(entry));
            }
        }
        return itemsWrapper(items, null);
    }

    private JsonObject quantities(Request req) {
        JsonObject body = payload(req);
        JsonArray items = new JsonArray();
        if (body.has("ids")) {
            for (JsonElement id : body.getAsJsonArray("ids")) {
                State.OfferEntry entry = state.offers.get(id.getAsString());
                if (entry != null) {
                    JsonObject q = new JsonObject();
                    q.addProperty("offerId", id.getAsString());
                    q.addProperty("redeemCodeLeft", entry.stock);
                    q.addProperty("totalRedeemCode", entry.total);
                    items.add(q);
                }
            }
        }
        return itemsWrapper(items, null);
    }

    /**
     * Resolves a code ("offerId" of OfferUniqueRequest) to its offers. With skipResult the code is registered to
     * the user (the offers unlock; an auto-redeem code redeems them too).
     */
    private JsonObject uniqueCode(Request req, State.Session s) {
        JsonObject body = payload(req);
        String text = field(body, "offerId", "code", "uniqueCode");
        boolean register = body.has("skipResult") && body.get("skipResult").getAsBoolean();
        State.User u = user(s);
        State.UniqueCode code = text == null ? null : state.uniqueCodes.get(text.trim().toUpperCase());
        if (code == null) {
            throw new Refusal(400, 600000, "unique code not found");
        }
        if (code.expiresAt <= state.now()) {
            throw new Refusal(400, 600001, "unique code expired");
        }
        if (code.usedBy != null) {
            JsonObject wrapper = new JsonObject();
            if (code.usedBy != u.id) {
                State.User owner = state.users.get(code.usedBy);
                JsonObject used = new JsonObject();
                used.addProperty("sgiId", owner == null ? "" : owner.profile.getAsJsonObject("privCard").get("number").getAsString());
                used.addProperty("usedTime", code.usedTime);
                wrapper.add("value", used);
            }
            throw new Refusal(409, 600002, "unique code already used", wrapper);
        }
        JsonArray offerItems = new JsonArray();
        List<State.OfferEntry> entries = new ArrayList<>();
        for (String id : code.offerIds) {
            State.OfferEntry entry = state.offers.get(id);
            if (entry != null && entry.item.get("endTimestamp").getAsLong() > state.now()) {
                entries.add(entry);
                offerItems.add(offerItem(entry));
            }
        }
        if (entries.isEmpty()) {
            throw new Refusal(400, 600003, "no offer for this unique code");
        }
        if (register) {
            code.usedBy = u.id;
            code.usedTime = state.now();
            if (code.autoRedeem) {
                for (State.OfferEntry entry : entries) {
                    if (entry.stock > 0 && state.redeemedCount(u.id, entry.item.get("id").getAsString()) < entry.limitPerUser) {
                        makeVoucher(s, u, entry, null);
                    }
                }
            }
        }
        JsonObject d = new JsonObject();
        d.add("offers", offerItems);
        d.addProperty("tnc", code.tnc);
        d.addProperty("autoRedeem", code.autoRedeem);
        return data(d);
    }

    /**
     * The CDN's images (offer, apps and game banners, posters): one solid PNG, drawn once when the server class loads,
     * so no request thread draws with AWT while the app decodes on its own threads.
     */
    private static final byte[] SOLID_PNG = solidPng();

    private static byte[] solidPng() {
        java.awt.image.BufferedImage picture = new java.awt.image.BufferedImage(64, 32, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = picture.createGraphics();
        g.setColor(new java.awt.Color(0x1E5AA8));
        g.fillRect(0, 0, 64, 32);
        g.dispose();
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(picture, "png", png);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return png.toByteArray();
    }

    private State.Report image(String path) {
        State.Report file = new State.Report();
        file.fileName = path.substring(path.lastIndexOf('/') + 1);
        file.contentType = "image/png";
        file.file = SOLID_PNG;
        return file;
    }

    /**
     * The offer's outlet file as FileSyncWorker / FileSyncService read it: a zip of one text file whose first line is
     * the number of outlets and each next line one outlet "id;address;longitude;latitude;secret code" encrypted as
     * CipherUtils.decrypt(line, true) reads it back (an unknown coordinate is the text "null").
     */
    private State.Report outletFile(State.OfferEntry entry) {
        StringBuilder text = new StringBuilder().append(entry.outlets.size()).append('\n');
        for (JsonElement e : entry.outlets) {
            JsonObject o = e.getAsJsonObject();
            String line = State.str(o, "id") + ";" + State.str(o, "address") + ";" + State.str(o, "longitude") + ";"
                    + State.str(o, "latitude") + ";" + State.str(o, "secret");
            text.append(codec.encryptForApp(line)).append('\n');
        }
        String name = State.str(entry.item, "outletFileUrl");
        name = name.substring(name.lastIndexOf('/') + 1).replaceFirst("\\.zip$", "") + ".txt";
        java.io.ByteArrayOutputStream zipped = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(zipped)) {
            zip.putNextEntry(new java.util.zip.ZipEntry(name));
            zip.write(text.toString().getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        State.Report file = new State.Report();
        file.fileName = name;
        file.contentType = "application/zip";
        file.file = zipped.toByteArray();
        return file;
    }

    // ------------------------------------------------------------------------------------------------------------
    // Redeem, claim, ratings, stamps, vouchers

    /**
     * RedeemRequest {sessionId, offerId, offerTypeId, redeemData, transactionId}. Refusals as RedeemManager maps
     * them: 410 = no stock left; 400 with 300105 not eligible, 300106 limit reached, 300109 app integrity.
     */
    private JsonObject redeem(Request req, State.Session s) {
        JsonObject body = payload(req);
        String offerId = field(body, "offerId");
        State.OfferEntry entry = offerId == null ? null : state.offers.get(offerId);
        if (s.userId == null || !state.users.containsKey(s.userId)) {
            throw new Refusal(400, 300105, "sign in to redeem");
        }
        State.User u = state.users.get(s.userId);
        long now = state.now();
        if (entry == null || entry.item.get("startTimestamp").getAsLong() > now
                || entry.item.get("endTimestamp").getAsLong() <= now || !unlocked(entry, s)) {
            throw new Refusal(400, 300105, "offer not available");
        }
        if (entry.item.has("integrityCheck") && entry.item.get("integrityCheck").getAsBoolean() && !s.integrityValid) {
            throw new Refusal(400, 300109, "app integrity not verified");
        }
        if (entry.stock <= 0) {
            throw new Refusal(410, 300104, "no stock left");
        }
        if (state.redeemedCount(u.id, offerId) >= entry.limitPerUser) {
            throw new Refusal(400, 300106, "redeem limit reached");
        }
        if (entry.stampsToRedeem > 0 && state.stamps(u.id, entry) < entry.stampsToRedeem) {
            throw new Refusal(400, 300105, "not enough stamps");
        }
        int price = entry.item.has("spoint") ? entry.item.get("spoint").getAsInt() : 0;
        if (u.points < price) {
            throw new Refusal(400, 300105, "not enough points");
        }
        makeVoucher(s, u, entry, field(body, "redeemData"));
        JsonObject d = new JsonObject();
        d.addProperty("jobId", state.newId(8));
        d.addProperty("encryptKey", state.newId(8));
        d.addProperty("totalSpoint", u.points);
        return data(d);
    }

    /** Uses one of the stock and the points; makes the voucher and an inbox message. */
    private JsonObject makeVoucher(State.Session s, State.User u, State.OfferEntry entry, String redeemData) {
        long now = state.now();
        String offerId = entry.item.get("id").getAsString();
        entry.stock--;
        u.points -= entry.item.has("spoint") ? entry.item.get("spoint").getAsInt() : 0;
        state.version++;
        JsonObject v = new JsonObject();
        v.addProperty("_userId", u.id);
        v.addProperty("offerId", offerId);
        v.addProperty("name", State.str(entry.item, "name"));
        JsonArray products = entry.item.has("products") ? entry.item.getAsJsonArray("products") : new JsonArray();
        v.addProperty("productId", products.size() > 0 ? State.str(products.get(0).getAsJsonObject(), "id") : null);
        v.addProperty("redeemCode", state.newRedeemCode());
        v.addProperty("redeemTimestamp", now);
        v.addProperty("maxClaimTimestamp", Math.min(now + entry.claimDays * State.DAY, entry.item.get("endTimestamp").getAsLong() + entry.claimDays * State.DAY));
        v.addProperty("claimTimestamp", 0L);
        for (String key : new String[] {"description", "tnc", "summary", "claimType", "outletFileUrl"}) {
            v.addProperty(key, State.str(entry.item, key));
        }
        v.add("banners", entry.item.has("banners") ? entry.item.get("banners") : new JsonArray());
        v.add("sns", entry.item.has("sns") ? entry.item.get("sns") : JsonNull.INSTANCE);
        JsonArray banners = v.getAsJsonArray("banners");
        v.addProperty("imageUrl", banners.size() > 0 ? State.str(banners.get(0).getAsJsonObject(), "url") : null);
        JsonObject owner = new JsonObject();
        owner.addProperty("ownerId", String.valueOf(u.id));
        owner.addProperty("type", s.idType);
        owner.addProperty("value", s.idValue);
        v.add("owner", owner);
        v.addProperty("claimStatus", 0);
        v.addProperty("synchronizedStatus", 1);
        v.addProperty("voucherStatus", 0);
        v.addProperty("merchantRating", entry.merchantRating);
        v.addProperty("merchantRatingQuestion", entry.merchantRatingQuestion);
        v.addProperty("npsRating", entry.npsRating);
        v.addProperty("eCommerceUrl", entry.eCommerce ? (entry.s2sIntegrated ? "ecommerce/claim" : baseUrl + "/ecommerce/claim") : null);
        v.addProperty("customClaimButtonText", State.str(entry.item, "customRedeemButtonText"));
        v.addProperty("s2sIntegrated", entry.s2sIntegrated);
        v.addProperty("s2sIntegratedType", entry.s2sIntegrated ? entry.s2sIntegratedType : null);
        v.addProperty("showVoucherCode", true);
        v.addProperty("_redeemData", redeemData);
        state.vouchers.add(v);

        JsonObject msg = new JsonObject();
        msg.addProperty("_owner", "u:" + u.id);
        msg.addProperty("id", state.nextMessageId++);
        msg.addProperty("from", "Indramayu");
        msg.addProperty("subject", "Voucher " + State.str(entry.item, "name"));
        msg.addProperty("messageTimestamp", now);
        msg.addProperty("shortDescription", "Kode voucher Anda: " + v.get("redeemCode").getAsString());
        msg.addProperty("messageContent", "Tukarkan kode " + v.get("redeemCode").getAsString() + " sebelum masa berlakunya habis.");
        msg.addProperty("imageUrl", v.get("imageUrl").isJsonNull() ? null : v.get("imageUrl").getAsString());
        msg.addProperty("readTimestamp", 0L);
        msg.addProperty("category", "RDM");
        msg.addProperty("offerId", offerId);
        msg.addProperty("redeemCode", v.get("redeemCode").getAsString());
        msg.addProperty("showPopup", false);
        msg.addProperty("newsUrl", (String) null);
        msg.addProperty("showCoupon", true);
        msg.addProperty("scPolicyId", (String) null);
        state.inbox.add(msg);
        return v;
    }

    /** SyncClaimRequest {offerId, redeemCode, outletId, claimTimestamp}: the user's voucher used at an outlet. */
    private JsonObject claim(Request req, State.Session s) {
        State.User u = user(s);
        JsonObject body = payload(req);
        JsonObject v = state.findVoucher(u.id, field(body, "offerId"), field(body, "redeemCode"));
        if (v == null) {
            throw new Refusal(404, 300201, "voucher not found");
        }
        if (v.get("claimStatus").getAsInt() != 0) {
            throw new Refusal(409, 300202, "voucher already claimed");
        }
        long when = body.has("claimTimestamp") && body.get("claimTimestamp").getAsLong() > 0
                ? body.get("claimTimestamp").getAsLong() : state.now();
        if (when > v.get("maxClaimTimestamp").getAsLong()) {
            throw new Refusal(400, 300203, "voucher expired");
        }
        v.addProperty("claimStatus", 1);
        v.addProperty("claimTimestamp", when);
        v.addProperty("_outletId", field(body, "outletId"));
        return result("OK", null);
    }

    /** ClaimRequest {accessToken, redeemCode, secretCode, offerId, outletId} at the voucher's e-commerce URL. */
    private JsonObject ecommerceClaim(Request req) {
        JsonObject body = payload(req);
        JsonObject v = state.findVoucher(null, field(body, "offerId"), field(body, "redeemCode"));
        if (v == null) {
            throw new Refusal(404, 404002, "voucher not found", ecommerceError(404002, "Voucher tidak ditemukan"));
        }
        if (v.get("claimStatus").getAsInt() != 0) {
            throw new Refusal(409, 409002, "voucher already claimed", ecommerceError(409002, "Voucher sudah digunakan"));
        }
        v.addProperty("claimStatus", 2);
        v.addProperty("claimTimestamp", state.now());
        v.addProperty("_outletId", field(body, "outletId"));
        JsonObject status = new JsonObject();
        status.addProperty("claimStatus", true);
        return data(status);
    }

    private static JsonObject ecommerceError(int code, String message) {
        JsonObject e = new JsonObject();
        e.addProperty("messageCode", code);
        e.addProperty("message", message);
        return e;
    }

    /** SyncRateRequest / SyncNpsRequest: a rating of the user's voucher, once; the voucher then asks no more. */
    private JsonObject rate(Request req, State.Session s, String flag, List<JsonObject> store) {
        State.User u = user(s);
        JsonObject body = payload(req);
        JsonObject v = state.findVoucher(u.id, field(body, "offerId"), field(body, "redeemCode"));
        if (v == null) {
            throw new Refusal(404, 300201, "voucher not found");
        }
        if (!v.get(flag).getAsBoolean()) {
            throw new Refusal(409, 300204, "already rated");
        }
        JsonObject record = body.deepCopy();
        record.addProperty("userId", u.id);
        store.add(record);
        v.addProperty(flag, false);
        v.add("_" + flag, body.get("rating"));
        return result("OK", null);
    }

    /** The user's stamp card of the offer (stamps earned by redeeming its stamp offers); redeemable once full. */
    private JsonObject stamp(Request req, State.Session s) {
        State.User u = user(s);
        JsonObject body = payload(req);
        String offerId = field(body, "offerId", "id");
        State.OfferEntry entry = offerId == null ? null : state.offers.get(offerId);
        if (entry == null || entry.stampsToRedeem == 0) {
            throw new Refusal(404, 300205, "no stamp card for this offer");
        }
        int count = state.stamps(u.id, entry);
        JsonArray stamps = new JsonArray();
        for (int i = 0; i < entry.stampsToRedeem; i++) {
            stamps.add(i < count);
        }
        JsonObject d = new JsonObject();
        d.add("stamp", stamps);
        d.addProperty("eligibleRedeem", count >= entry.stampsToRedeem);
        return data(d);
    }

    /** ListApiResponse {body: the user's vouchers, session}. */
    private JsonObject vouchers(State.Session s) {
        JsonArray list = new JsonArray();
        if (s.userId != null) {
            for (JsonObject v : state.vouchers) {
                if (v.get("_userId").getAsLong() == s.userId) {
                    list.add(State.wire(v));
                }
            }
        }
        JsonObject out = new JsonObject();
        out.add("body", list);
        JsonObject session = sessionData(s);
        out.add("session", session);
        return out;
    }

    // ------------------------------------------------------------------------------------------------------------
    // Transactions: the web store's orders. Opening a payment link (UrlUtils.buildPaymentUrl: the store address with
    // the session, digi_product, package_id, package_name and price) orders the package for the session's user; the
    // order waits for its payment (PENDING: the app's ongoing tab) until it is cancelled (CANCEL: completed).

    private State.Report page(String title, String text) {
        State.Report file = new State.Report();
        file.contentType = "text/html; charset=UTF-8";
        file.file = ("<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1><p>" + text
                + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
        return file;
    }

    private State.Report storeOrder(Request req, State.Session s) {
        State.User u = user(s);
        String product = req.query.get("package_name");
        long now = state.now();
        JsonObject t = new JsonObject();
        t.addProperty("_userId", u.id);
        t.addProperty("orderId", "ORD" + state.nextOrder++);
        t.addProperty("status", "PENDING");
        t.addProperty("type", req.query.get("digi_product"));
        t.addProperty("productName", product);
        t.addProperty("transactionTime", formatTime(now));
        t.addProperty("expiredDate", formatTime(now + State.DAY));
        t.addProperty("totalAmount", req.query.get("price"));
        state.transactions.add(t);
        return page("Metode Pembayaran", "Pesanan " + t.get("orderId").getAsString() + ": " + product + ", Rp "
                + t.get("totalAmount").getAsString() + ". Selesaikan pembayaran sebelum " + t.get("expiredDate").getAsString() + ".");
    }

    private JsonObject transactionList(State.Session s) {
        State.User u = user(s);
        JsonArray list = new JsonArray();
        for (int i = state.transactions.size() - 1; i >= 0; i--) {
            JsonObject t = state.transactions.get(i);
            if (t.get("_userId").getAsLong() == u.id) {
                list.add(State.wire(t));
            }
        }
        JsonObject d = new JsonObject();
        d.add("transactionList", list);
        return data(d);
    }

    private JsonObject transaction(Request req, State.Session s) {
        State.User u = user(s);
        String orderId = req.query.get("orderId");
        for (JsonObject t : state.transactions) {
            if (t.get("_userId").getAsLong() == u.id && t.get("orderId").getAsString().equals(orderId)) {
                return t;
            }
        }
        throw new Refusal(404, 404003, "transaction not found");
    }

    private JsonObject transactionDetail(Request req, State.Session s) {
        JsonObject t = transaction(req, s);
        JsonObject d = State.wire(t);
        d.addProperty("mdrFee", "0");
        d.addProperty("customerName", State.str(state.users.get(s.userId).profile, "name"));
        d.addProperty("packageName", t.get("productName").getAsString());
        d.addProperty("billAmount", t.get("totalAmount").getAsString());
        d.addProperty("startDate", t.get("transactionTime").getAsString());
        d.addProperty("taxPrice", "0");
        JsonObject out = new JsonObject();
        out.add("detailTransaction", d);
        return data(out);
    }

    /** Cancels an order that still waits for its payment. */
    private JsonObject cancelTransaction(Request req, State.Session s) {
        JsonObject t = transaction(req, s);
        if (!"PENDING".equals(t.get("status").getAsString())) {
            throw new Refusal(409, 409003, "transaction can no longer be cancelled");
        }
        t.addProperty("status", "CANCEL");
        return result("OK", null);
    }

    // ------------------------------------------------------------------------------------------------------------
    // Inbox

    private String inboxOwner(State.Session s) {
        String owner = s.userId != null && state.users.containsKey(s.userId) ? "u:" + s.userId : "d:" + s.deviceId;
        if (inboxSeeded.add(owner)) {
            for (JsonElement e : state.seed.getAsJsonArray("inbox")) {
                JsonObject msg = e.getAsJsonObject().deepCopy();
                msg.addProperty("_owner", owner);
                msg.addProperty("id", state.nextMessageId++);
                msg.addProperty("messageTimestamp", state.startedAt + msg.remove("ageDays").getAsLong() * -State.DAY);
                state.inbox.add(msg);
            }
        }
        return owner;
    }

    private JsonObject inboxList(State.Session s) {
        String owner = inboxOwner(s);
        JsonArray list = new JsonArray();
        for (JsonObject msg : state.inbox) {
            if (msg.get("_owner").getAsString().equals(owner)) {
                list.add(State.wire(msg));
            }
        }
        JsonObject d = new JsonObject();
        d.add("messages", list);
        return data(d);
    }

    private JsonObject inboxDelete(State.Session s, String id) {
        String owner = inboxOwner(s);
        for (Iterator<JsonObject> it = state.inbox.iterator(); it.hasNext(); ) {
            JsonObject msg = it.next();
            if (msg.get("_owner").getAsString().equals(owner) && msg.get("id").getAsString().equals(id)) {
                it.remove();
                return result("OK", null);
            }
        }
        throw new Refusal(404, 404004, "message not found");
    }

    // ------------------------------------------------------------------------------------------------------------
    // Partners

    private String partnerKey(State.Session s, long partnerId) {
        return (s.userId == null ? "d" + s.deviceId : "u" + s.userId) + ":" + partnerId;
    }

    private JsonObject partner(long partnerId) {
        for (JsonElement e : state.seed.getAsJsonArray("partners")) {
            if (e.getAsJsonObject().get("id").getAsLong() == partnerId) {
                return e.getAsJsonObject();
            }
        }
        throw new Refusal(404, 750001, "partner not found");
    }

    private JsonObject partners(State.Session s) {
        JsonArray items = new JsonArray();
        for (JsonElement e : state.seed.getAsJsonArray("partners")) {
            JsonObject p = e.getAsJsonObject().deepCopy();
            p.addProperty("status", state.partnerStatus.getOrDefault(partnerKey(s, p.get("id").getAsLong()), "UNBIND"));
            items.add(p);
        }
        JsonObject d = new JsonObject();
        d.add("items", items);
        return data(d);
    }

    private JsonObject partnerStatus(Request req, State.Session s) {
        long id = Long.parseLong(req.query.getOrDefault("partnerId", "0"));
        partner(id);
        JsonObject d = new JsonObject();
        d.addProperty("status", state.partnerStatus.getOrDefault(partnerKey(s, id), "UNBIND"));
        return data(d);
    }

    /** PartnerIdRequest {partnerId}: binds or unbinds the signed-in user's partner account. */
    private JsonObject partnerBind(Request req, State.Session s, String status) {
        JsonObject body = payload(req);
        if (s.userId == null || !state.users.containsKey(s.userId)) {
            throw new Refusal(400, 740011, "sign in to link a partner");
        }
        long id = body.has("partnerId") ? body.get("partnerId").getAsLong() : 0;
        partner(id);
        String current = state.partnerStatus.getOrDefault(partnerKey(s, id), "UNBIND");
        if (current.equals(status)) {
            throw new Refusal(400, 740012, "partner already " + status.toLowerCase(Locale.ROOT));
        }
        if (status.equals("BIND")) {
            refuseBindConflict(partner(id), s.userId, id);
        }
        state.partnerStatus.put(partnerKey(s, id), status);
        return result("OK", null);
    }

    /** A partner account is one person's: another user bound there with the same phone number or email conflicts. */
    private void refuseBindConflict(JsonObject partner, long userId, long partnerId) {
        JsonObject mine = state.users.get(userId).profile;
        for (State.User other : state.users.values()) {
            if (other.id == userId || !"BIND".equals(state.partnerStatus.get("u" + other.id + ":" + partnerId))) {
                continue;
            }
            for (JsonElement parameter : partner.getAsJsonArray("bindParameter")) {
                String value = State.str(mine, parameter.getAsString());
                if (value != null && !value.isEmpty() && value.equalsIgnoreCase(State.str(other.profile, parameter.getAsString()))) {
                    throw parameter.getAsString().equals("phoneNumber")
                            ? new Refusal(400, 740009, "phone number linked to another account")
                            : new Refusal(400, 740008, "email linked to another account");
                }
            }
        }
    }

    // ------------------------------------------------------------------------------------------------------------
    // Accessible validation (offer.accessibleValidation.url points here) and log upload

    /** Registers the device (imei) for the offer once; a second registration is refused with 710001. */
    private JsonObject validate(Request req) {
        String imei = req.query.get("imei");
        String offerId = req.query.get("offerId");
        if ("POST".equals(req.method)) {
            JsonElement body = payloadElement(req);
            if (body.isJsonArray()) {
                for (JsonElement e : body.getAsJsonArray()) {
                    JsonObject attr = e.getAsJsonObject();
                    String key = State.str(attr, "key");
                    if ("imei".equals(key)) {
                        imei = State.str(attr, "value");
                    } else if ("offerId".equals(key)) {
                        offerId = State.str(attr, "value");
                    }
                }
            }
        }
        if (offerId == null || !state.offers.containsKey(offerId)) {
            throw new Refusal(400, 600003, "offer not found");
        }
        if (imei == null || imei.isEmpty()) {
            throw new Refusal(400, 200020, "device not valid");
        }
        String previous = state.validatedDevices.put(imei + ":" + offerId, offerId);
        if (previous != null) {
            throw new Refusal(409, 710001, "device already registered");
        }
        return result("VALID", null);
    }

    private JsonObject reportProblem(Request req, State.Session s) {
        Map<String, State.Report> parts = multipart(req);
        State.Report file = parts.get("logFile");
        if (file == null || file.file.length == 0) {
            throw new Refusal(400, 400004, "logFile part missing");
        }
        State.Report report = parts.get("report");
        file.report = report == null ? "" : new String(report.file, StandardCharsets.UTF_8);
        file.userId = s.userId;
        file.time = state.now();
        state.reports.add(file);
        return result("OK", null);
    }

    /** The parts of a multipart/form-data body by name (file name and content type kept). */
    private static Map<String, State.Report> multipart(Request req) {
        Map<String, State.Report> parts = new HashMap<>();
        String type = req.contentType == null ? "" : req.contentType;
        int at = type.indexOf("boundary=");
        if (at < 0) {
            throw new Refusal(400, 400005, "multipart body expected");
        }
        String boundary = type.substring(at + "boundary=".length()).replace("\"", "").split(";")[0].trim();
        byte[] body = req.body;
        byte[] marker = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, marker, 0);
        while (pos >= 0) {
            int start = pos + marker.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, marker, headersEnd < 0 ? start : headersEnd);
            if (headersEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, start, headersEnd - start, StandardCharsets.ISO_8859_1);
            State.Report part = new State.Report();
            String name = null;
            for (String line : headers.split("\r\n")) {
                String lower = line.toLowerCase(Locale.ROOT);
                if (lower.startsWith("content-disposition:")) {
                    name = attribute(line, "name");
                    part.fileName = attribute(line, "filename");
                } else if (lower.startsWith("content-type:")) {
                    part.contentType = line.substring(line.indexOf(':') + 1).trim();
                }
            }
            int end = next - 2;
            part.file = java.util.Arrays.copyOfRange(body, headersEnd + 4, Math.max(headersEnd + 4, end));
            if (name != null) {
                parts.put(name, part);
            }
            pos = next;
        }
        return parts;
    }

    private static String attribute(String header, String key) {
        for (String piece : header.split(";")) {
            String t = piece.trim();
            if (t.startsWith(key + "=")) {
                return t.substring(key.length() + 1).replace("\"", "");
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static String sha1(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(bytes)) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String formatTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(millis));
    }

    /** What the server received as log uploads (for tests and the start command's output). */
    public int reportCount() {
        synchronized (state) {
            return state.reports.size();
        }
    }

    /** The text part ("report") of the last log upload, or null when none came. */
    public String lastReport() {
        synchronized (state) {
            return state.reports.isEmpty() ? null : state.reports.get(state.reports.size() - 1).report;
        }
    }
}
