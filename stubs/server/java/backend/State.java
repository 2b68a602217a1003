// Stand-in for the app's REST backend (the real one is not reachable here): what the server knows, built from the
// seed file (backend/seed.json) and changed by the app's calls.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The server's state. Callers hold its lock (Backend synchronises every request on it). */
final class State {
    static final long DAY = 24L * 60 * 60 * 1000;

    final JsonObject seed;
    final long startedAt = System.currentTimeMillis();
    final SecureRandom random = new SecureRandom();

    final Map<String, Session> sessions = new HashMap<>();
    final Map<Long, User> users = new LinkedHashMap<>();
    final Map<String, OfferEntry> offers = new LinkedHashMap<>();
    final Map<String, UniqueCode> uniqueCodes = new HashMap<>();
    final List<JsonObject> vouchers = new ArrayList<>();
    final List<JsonObject> transactions = new ArrayList<>();
    final List<JsonObject> inbox = new ArrayList<>();
    final List<JsonObject> merchantRates = new ArrayList<>();
    final List<JsonObject> npsRates = new ArrayList<>();
    final List<Report> reports = new ArrayList<>();
    final Map<String, String> partnerStatus = new HashMap<>();
    final Map<String, String> validatedDevices = new HashMap<>();
    long nextUserId = 1001;
    long nextDeviceId = 5001;
    long nextMessageId = 9001;
    long nextOrder = 70001;
    int version = 1;

    static final class Session {
        String id;
        long deviceId;
        Long userId;
        String idType;
        String idValue;
        String fcmToken;
        String nonce;
        boolean integrityValid;
        boolean ended;
    }

    static final class User {
        long id;
        JsonObject profile = new JsonObject();
        Map<String, String> logins = new HashMap<>();
        String googleName;
        String facebookName;
        String fcmToken;
        long firstFcmTimestamp;
        byte[] avatar;
        String avatarType;
        int points;
    }

    static final class OfferEntry {
        JsonObject item;
        int stock;
        int total;
        int limitPerUser;
        int stampsToRedeem;
        /** The offers whose redeem (a visit at the merchant's place) stamps this card. */
        List<String> stampOffers = new ArrayList<>();
        int claimDays;
        boolean merchantRating;
        String merchantRatingQuestion;
        boolean npsRating;
        boolean eCommerce;
        boolean s2sIntegrated;
        /** What the integrated claim is for (SAMSUNG_CARE for a Care+ voucher; CLAIM when the seed names none). */
        String s2sIntegratedType;
        /** The seed's outlets of the offer: what its outlet file (item.outletFileUrl) lists. */
        JsonArray outlets;
    }

    static final class UniqueCode {
        String code;
        List<String> offerIds = new ArrayList<>();
        String tnc;
        boolean autoRedeem;
        long expiresAt;
        Long usedBy;
        long usedTime;
    }

    static final class Report {
        String fileName;
        String contentType;
        byte[] file;
        String report;
        Long userId;
        long time;
    }

    State(JsonObject seed) {
        this.seed = seed;
        for (JsonElement e : seed.getAsJsonArray("offers")) {
            JsonObject o = e.getAsJsonObject();
            OfferEntry entry = new OfferEntry();
            entry.item = o.getAsJsonObject("item").deepCopy();
            entry.stock = o.get("stock").getAsInt();
            entry.total = entry.stock;
            entry.limitPerUser = intOr(o, "limitPerUser", 1);
            entry.stampsToRedeem = intOr(o, "stampsToRedeem", 0);
            if (o.has("stampOffers")) {
                for (JsonElement id : o.getAsJsonArray("stampOffers")) {
                    entry.stampOffers.add(id.getAsString());
                }
            }
            entry.claimDays = intOr(o, "claimDays", 7);
            entry.merchantRating = o.has("merchantRatingQuestion");
            entry.merchantRatingQuestion = str(o, "merchantRatingQuestion");
            entry.npsRating = o.has("npsRating") && o.get("npsRating").getAsBoolean();
            entry.eCommerce = o.has("eCommerce") && o.get("eCommerce").getAsBoolean();
            entry.s2sIntegrated = o.has("s2sIntegrated") && o.get("s2sIntegrated").getAsBoolean();
            entry.s2sIntegratedType = o.has("s2sIntegratedType") ? str(o, "s2sIntegratedType") : "CLAIM";
            entry.outlets = o.has("outlets") ? o.getAsJsonArray("outlets") : new JsonArray();
            entry.item.addProperty("startTimestamp", startedAt + o.get("startDays").getAsLong() * DAY);
            entry.item.addProperty("endTimestamp", startedAt + o.get("endDays").getAsLong() * DAY);
            entry.item.addProperty("creationTimestamp", startedAt - DAY);
            offers.put(entry.item.get("id").getAsString(), entry);
        }
        for (JsonElement e : seed.getAsJsonArray("uniqueCodes")) {
            JsonObject o = e.getAsJsonObject();
            UniqueCode code = new UniqueCode();
            code.code = o.get("code").getAsString();
            for (JsonElement id : o.getAsJsonArray("offerIds")) {
                code.offerIds.add(id.getAsString());
            }
            code.tnc = str(o, "tnc");
            code.autoRedeem = o.has("autoRedeem") && o.get("autoRedeem").getAsBoolean();
            code.expiresAt = startedAt + o.get("validDays").getAsLong() * DAY;
            uniqueCodes.put(code.code.toUpperCase(), code);
        }
    }

    /** The seed on the class path (test resources), else stubs/server/resources, else the file named by -Dbackend.seed. */
    static JsonObject loadSeed() throws IOException {
        String override = System.getProperty("backend.seed");
        if (override != null) {
            return parse(Files.readAllBytes(new File(override).toPath()));
        }
        try (InputStream in = State.class.getResourceAsStream("/backend/seed.json")) {
            if (in != null) {
                return parse(PayloadCodec.readAll(in));
            }
        }
        File local = new File("stubs/server/resources/backend/seed.json");
        if (local.isFile()) {
            return parse(Files.readAllBytes(local.toPath()));
        }
        throw new IOException("backend/seed.json not found on the class path nor in stubs/server/resources");
    }

    private static JsonObject parse(byte[] bytes) {
        return JsonParser.parseString(new String(bytes, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** The seed text with "{base}" replaced by the server's URL: its links then point at this server. */
    static JsonObject withBase(JsonObject seed, String baseUrl) {
        return JsonParser.parseString(seed.toString().replace("{base}", baseUrl)).getAsJsonObject();
    }

    String newId(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    String newRedeemCode() {
        String letters = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 10; i++) {
            sb.append(letters.charAt(random.nextInt(letters.length())));
        }
        return sb.toString();
    }

    long now() {
        return System.currentTimeMillis();
    }

    /** A seed item whose "startDays"/"endDays" become epoch millisecond fields. */
    JsonObject timed(JsonObject o, String startKey, String endKey) {
        JsonObject copy = o.deepCopy();
        if (copy.has("startDays")) {
            copy.addProperty(startKey, startedAt + copy.remove("startDays").getAsLong() * DAY);
        }
        if (copy.has("endDays")) {
            copy.addProperty(endKey, startedAt + copy.remove("endDays").getAsLong() * DAY);
        }
        return copy;
    }

    JsonArray timedList(String seedKey, String startKey, String endKey) {
        JsonArray out = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray(seedKey)) {
            out.add(timed(e.getAsJsonObject(), startKey, endKey));
        }
        return out;
    }

    JsonObject user(User u) {
        return u.profile;
    }

    int redeemedCount(long userId, String offerId) {
        int count = 0;
        for (JsonObject v : vouchers) {
            if (v.get("_userId").getAsLong() == userId && v.get("offerId").getAsString().equals(offerId)) {
                count++;
            }
        }
        return count;
    }

    /** The user's stamps on the card: one a voucher of the offers that stamp it, at most a full card. */
    int stamps(long userId, OfferEntry card) {
        int count = 0;
        for (String offerId : card.stampOffers) {
            count += redeemedCount(userId, offerId);
        }
        return Math.min(card.stampsToRedeem, count);
    }

    /** The offer whose outlet file URL has this path, if it has outlets; else null. */
    OfferEntry outletFileOffer(String path) {
        for (OfferEntry entry : offers.values()) {
            String url = str(entry.item, "outletFileUrl");
            if (url != null && entry.outlets.size() > 0 && path.equals(java.net.URI.create(url).getPath())) {
                return entry;
            }
        }
        return null;
    }

    JsonObject findVoucher(Long userId, String offerId, String redeemCode) {
        for (JsonObject v : vouchers) {
            if ((userId == null || v.get("_userId").getAsLong() == userId)
                    && v.get("offerId").getAsString().equals(offerId)
                    && v.get("redeemCode").getAsString().equals(redeemCode)) {
                return v;
            }
        }
        return null;
    }

    /** Drops the server-only keys ("_" prefixed) of a stored record. */
    static JsonObject wire(JsonObject record) {
        JsonObject out = new JsonObject();
        for (Map.Entry<String, JsonElement> e : record.entrySet()) {
            if (!e.getKey().startsWith("_")) {
                out.add(e.getKey(), e.getValue());
            }
        }
        return out;
    }

    static String str(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    static int intOr(JsonObject o, String key, int def) {
        return o.has(key) ? o.get(key).getAsInt() : def;
    }

    static JsonPrimitive text(String s) {
        return new JsonPrimitive(s);
    }
}
