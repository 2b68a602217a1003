/*
 * Reads and writes offer rows through the content provider and attaches each offer's child rows
 * (products, banners, geolocations, template attributes, cities) using the helper DAOs held in its
 * fields. Queries build a WHERE string with bound arguments and pass it through queryList,
 * queryWithSelection, queryFromUri and executeQuery to readOffers, which fills the child lists for
 * each row. Writes are queued as ContentProviderOperation lists and run with applyBatch. Child-row
 * deletes and inserts are always queued before the offer row they belong to. The flag,
 * showing_type, reminder_state and visible columns hold local state: prepareOffer sets them on
 * insert, and they are copied from the stored row on update.
 */
package unnamed;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.dorbetec.indramayu.core.data.BaseData;
import com.dorbetec.indramayu.core.data.Offer;
import com.dorbetec.indramayu.core.data.TemplateAttribute;
import com.dorbetec.indramayu.core.database.DataContentProvider;
import com.dorbetec.indramayu.core.net.response.OfferQuantity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OfferDao extends BaseDao<Offer> {

    /**
     * Every query and batch in this class uses this URI, and getUri exposes it.
     */
    private static final Uri offerUri = DataContentProvider.offerUri;

    private final ProductRepository imageStore;
    private final BannerDao cityStore;
    /**
     * Only used to queue deletions; this class never reads or inserts through it.
     */
    private final GamificationDao tagStore;
    private final GeolocationDao groupStore;
    private final OfferCityDao redeemStore;
    private final TemplateAttributeRepository templateStore;
    private final OfferMapper offerMapper;

    public static Uri getUri() {
        return OfferDao.offerUri;
    }

    /**
     * Builds one instance of each helper DAO per OfferDao, so every read and batch here goes
     * through the same helpers.
     */
    public OfferDao(Context context) {
        super(context, OfferDao.offerUri);
        this.imageStore = new ProductRepository(getContext());
        this.cityStore = new BannerDao(getContext());
        this.tagStore = new GamificationDao(getContext());
        this.groupStore = new GeolocationDao(getContext());
        this.redeemStore = new OfferCityDao(getContext());
        this.templateStore = new TemplateAttributeRepository(getContext());
        this.offerMapper = new OfferMapper();
    }

    /**
     * Picks the earliest-starting offer with flag 1 and reminder_state 0 whose start and end are
     * both at or after the timestamp. For timestamp 1000, an offer starting at 1200 matches and
     * one starting at 900 does not. No child rows are attached.
     */
    public Offer findCurrentOffer(long timestamp) {
        return readFirst(
                query("flag = ? AND start_timestamp >= ? AND end_timestamp >= ? AND reminder_state = ?", new String[] {
                                String.valueOf(1),
                                String.valueOf(timestamp),
                                String.valueOf(timestamp),
                                String.valueOf(0)},
                        "start_timestamp ASC"), this.offerMapper);
    }

    /**
     * Returns flag 1, reminder_state 0 offers running at the timestamp (start <= t <= end),
     * earliest first. A null bool skips the visibility filter; otherwise visible must equal its
     * 0/1 value. Rows go through readOffers, so child rows are attached.
     */
    public List<Offer> getVisibleOffers(Boolean bool, long timestamp) {
        StringBuffer buffer = new StringBuffer();
        List<String> args = new ArrayList<String>();

        buffer.append("flag = ? ");
        buffer.append(" AND reminder_state = ?");
        buffer.append(" AND start_timestamp <= ?");
        buffer.append(" AND end_timestamp >= ?");
        args.add(String.valueOf(1));
        args.add(String.valueOf(0));
        args.add(String.valueOf(timestamp));
        args.add(String.valueOf(timestamp));

        if(bool != null) {
            buffer.append(" AND visible = ?");
            args.add(String.valueOf(BaseData.toInt(bool)));
        }

        return queryList(buffer.toString(), args.toArray(new String[args.size()]), "start_timestamp ASC");
    }

    /**
     * Loads one offer by id with its products, geolocations and three template attribute lists.
     * Unlike readOffers, it attaches no banners or cities. Returns null when no row matches.
     */
    public Offer findById(String offerId) {
        Offer offer = readFirst(query("id = ? ", new String[]{offerId}, null), this.offerMapper);
        if (offer != null) {
            offer.setProducts(this.imageStore.findByOfferId(offerId));
            offer.setGeolocations(this.groupStore.findByOfferId(offer.getOfferId()));
            offer.getAccessibleValidation().setHeader(this.templateStore.findByOfferIdAndType(offerId, TemplateAttribute.headerName));
            offer.getAccessibleValidation().setParam(this.templateStore.findByOfferIdAndType(offerId, TemplateAttribute.paramName));
            offer.getAccessibleValidation().setPayload(this.templateStore.findByOfferIdAndType(offerId, TemplateAttribute.payloadName));
        }

        return offer;
    }

    /**
     * Builds one placeholder per id, so three ids give id IN (?,?,?) and each id is bound rather
     * than inlined. The result order comes from the database, not from the list.
     */
    public List<Offer> getByIds(List<String> ids) {
        int range = ids.size();
        StringBuilder builder = new StringBuilder(range * 2);
        for (int i = 0; i < range; i++) {
            if (i > 0) builder.append(",");
            builder.append("?");
        }

        return queryList("id IN (" + builder + ")", ids.toArray(new String[0]), null);
    }

    /**
     * Returns the first offer that has an apps banner id, with no ordering and no child rows
     * attached.
     */
    public Offer getAppsBannerOffer() {
        return readFirst(query("apps_banner_id IS NOT NULL", null, null), this.offerMapper);
    }

    /**
     * Returns [id, redeem_code_left] pairs for flag 0 offers, optionally limited to one promo
     * type, newest start first. A repeated id keeps only its first, newest row. Values are read as
     * strings, so a null count comes back as null.
     */
    public List<String[]> getStockByPromoType(String promoType) {
        List<String> params;
        List<String[]> result = new ArrayList<>();
        List<String> ids = new ArrayList<>();
        StringBuffer buffer = new StringBuffer();
        params = new ArrayList<String>();
        buffer.append("flag = ? ");
        params.add(String.valueOf(0));

        if (!TextUtils.isEmpty(promoType)) {
            buffer.append(" AND promo_type = ? ");
            params.add(promoType);
        }

        Cursor cursor = null;

        try {
            cursor = queryProjection(offerUri, new String[]{"id", "redeem_code_left"},
                    buffer.toString(), params.toArray(new String[params.size()]),
                    "start_timestamp DESC");

            while (cursor != null && cursor.moveToNext()) {
                int idIndex = cursor.getColumnIndex("id");
                int redeemCodeLeftIndex = cursor.getColumnIndex("redeem_code_left");

                String[] tmp = new String[]{
                        cursor.getString(idIndex),
                        cursor.getString(redeemCodeLeftIndex)};

                if(!ids.contains(tmp[0])){
                    result.add(tmp);
                    ids.add(tmp[0]);
                }
            }
        } finally {
            // The cursor is closed even if reading a column throws.
            if(cursor != null) cursor.close();
        }

        return result;
    }

    /**
     * Returns shared (flag 0), visible offers of the given promo type or '+'-joined types.
     */
    public List<Offer> getByPromoType(String promoType) {
        return queryOffers(promoType, true, true);
    }

    /**
     * Fixed to shared, visible offers; the final false adds samsung_care_offer = 0, so Samsung
     * Care offers are left out.
     */
    public List<Offer> getFilteredOffers(String promoType, int[] category,
                                         Boolean onlyAvailableOffer,
                                         String query, boolean isCategoryPinned) {
        return queryOffersWith(promoType, true, true, category,
                onlyAvailableOffer, query, isCategoryPinned, false);
    }

    /**
     * Passing isShared false adds flag = 1, so the result holds flag 1 offers of any promo type
     * and visibility.
     */
    public List<Offer> getAllOffers() {
        return queryOffers(null, false, null);
    }

    /**
     * Null isVisible and null isSamsungCareOffer leave those columns unfiltered.
     */
    private List<Offer> queryOffers(String promoType, Boolean isShared, Boolean visible) {
        return queryOffersWith(promoType, isShared, visible, null, null, null, false, null);
    }

    /**
     * Each non-null argument adds one AND clause to a WHERE that starts with 1 = 1, so clauses can
     * be appended without tracking which came first. A null or empty argument leaves that column
     * unfiltered. Rows go through readOffers, with geolocations only for showing type 2, ordered
     * by buildOrderBy.
     */
    public List<Offer> queryOffersWith(
            String promoType, Boolean isShared, Boolean isVisible, int[] category,
            Boolean onlyAvailableOffer, String query, boolean isCategoryPinned, Boolean isSamsungCareOffer) {
        StringBuffer buffer = new StringBuffer();
        List<String> params = new ArrayList<String>();

        buffer.append(" 1 = 1 ");

        // several promo types may be joined with '+'
        if (!TextUtils.isEmpty(promoType)) {
            // GIFT+LIFE becomes AND ( 1 = 0 OR promo_type = ? OR promo_type = ? ) with both values
            // bound; the 1 = 0 seed lets every term start with OR.
            String[] promos = promoType.split("\\+");
            buffer.append(" AND ( 1 = 0 ");
            for (String promo : promos) {
                buffer.append(" OR promo_type = ? ");
                params.add(promo);
            }
            buffer.append(" ) ");
        }

        if (isShared != null) {
            buffer.append(" AND flag = ? ");
            // Shared maps to flag 0 and not shared to flag 1, the same mapping prepareOffer
            // writes.
            params.add(String.valueOf(isShared ? 0 : 1));
        }

        if (isVisible != null) {
            buffer.append(" AND visible = ? ");
            params.add(String.valueOf(BaseData.toInt(isVisible)));
        }

        if(category != null){
            // An empty array adds nothing. Values are inlined as integer literals, so {3, 7} gives
            // AND ( category = 3 OR category = 7 ).
            if(category.length != 0) {
                for(int i = 0; i < category.length; i++) {
                    if(i == 0) {
                        buffer.append(" AND ( category  = " + category[i] + " ");
                    } else {
                        buffer.append(" OR category  = " + category[i] + " ");
                    }
                }
                buffer.append(" ) ");
            }
        }

        if(!TextUtils.isEmpty(query)){
            buffer.append(" AND name LIKE ? ");
            // The term is wrapped in % for a substring match and bound as an argument, so quotes
            // in it are not parsed as SQL; % or _ inside it still act as LIKE wildcards.
            params.add("%" + query + "%");
        }

        if(onlyAvailableOffer != null && onlyAvailableOffer){
            // PRIVILEGE offers pass even with no codes left; every other type needs at least one
            // remaining code.
            buffer.append(" AND ( redeem_code_left > 0 OR promo_type = 'PRIVILEGE' )");
        }

        if (isSamsungCareOffer != null) {
            buffer.append(" AND samsung_care_offer = ? ");
            params.add(String.valueOf(BaseData.toInt(isSamsungCareOffer)));
        }

        return queryList(buffer.toString(), params.toArray(new String[params.size()]),
                 buildOrderBy(isCategoryPinned));
    }

    /**
     * Sort keys, in priority order: unique_code descending, then category_pinned or pinned
     * descending, then a rank from the CASE, then newest start. Privilege offers rank first (0 for
     * high priority, else 1), then code offers with stock (2 to 5), portal at 6, then the same
     * code types out of stock (7 to 10). A GIFT with 4 codes left ranks 3; with 0 left it ranks 8.
     * A row matching no branch, such as ADS or a null redeem_code_left, gets NULL, which SQLite
     * sorts before 0.
     */
    private String buildOrderBy(boolean isCategoryPinned){
        String orderBy = "";

        orderBy += "unique_code DESC, ";

        if(isCategoryPinned){
            orderBy += "category_pinned DESC, ";
        }else{
            orderBy += "pinned DESC, ";
        }

        orderBy += "CASE " +
                "WHEN promo_type = \"PRIVILEGE\" AND high_priority = 1 THEN 0 " +
                "WHEN promo_type = \"PRIVILEGE\" THEN 1 " +
                "WHEN promo_type = \"GROUP_GIFT\" AND redeem_code_left > 0 THEN 2 " +
                "WHEN promo_type = \"GIFT\" AND redeem_code_left > 0 THEN 3 " +
                "WHEN promo_type = \"GROUP_LIFE\" AND redeem_code_left > 0 THEN 4 " +
                "WHEN promo_type = \"LIFE\" AND redeem_code_left > 0 THEN 5 " +
                "WHEN promo_type = \"PORTAL\" THEN 6 " +
                "WHEN promo_type = \"GROUP_GIFT\" AND redeem_code_left < 1 THEN 7 " +
                "WHEN promo_type = \"GIFT\" AND redeem_code_left < 1 THEN 8 " +
                "WHEN promo_type = \"GROUP_LIFE\" AND redeem_code_left < 1 THEN 9 " +
                "WHEN promo_type = \"LIFE\" AND redeem_code_left < 1 THEN 10 " +
                "END, start_timestamp DESC";

        return orderBy;
    }

    /**
     * Returns shared, visible LIFE or ADS offers with no redeem type, newest first. When
     * isDashboardAds is true, only dashboard_ads = 1 is added and category is ignored; otherwise a
     * non-null category narrows the result.
     */
    public List<Offer> getLifeAndAdsOffers(Integer category, boolean isDashboardAds) {
        StringBuffer builder = new StringBuffer();
        List params = new ArrayList();
        builder.append("promo_type IN ( ?, ? )");
        params.add("LIFE");
        params.add("ADS");
        builder.append(" AND redeem_type IS NULL ");

        if (isDashboardAds) {
            builder.append(" AND dashboard_ads = 1");
        } else {
            if (category != null) {
                builder.append(" AND category = ? ");
                params.add(category.toString());
            }
        }

        builder.append(" AND flag = 0");
        builder.append(" AND visible = 1");

        return queryList(builder.toString(), (String[]) params.toArray(new String[params.size()]),
                "start_timestamp DESC");
    }

    /**
     * Returns shared offers with showing type 2, which prepareOffer gives to offers stored with
     * geolocations, filtered by the given visibility. Passing true loads geolocations for every
     * row.
     */
    public List<Offer> getHomeOffers(boolean visible) {
        return queryWithSelection(true, "flag = ? AND visible = ? AND showing_type = ? ", new String[]{
                String.valueOf(0),
                String.valueOf(BaseData.toInt(visible)),
                String.valueOf(2)}, "start_timestamp DESC");
    }

    /**
     * No selection is passed. The arguments go in the order latitude, latitude, longitude,
     * longitude, visibility (1 or 0) to the query behind offerGeolocationUri. Geolocations are
     * attached only to showing type 2 rows.
     */
    public List<Offer> getOffersNearby(boolean visible, double latitude, double longitude) {
        return queryListFromUri(DataContentProvider.offerGeolocationUri, null, new String[]{
                String.valueOf(latitude),
                String.valueOf(latitude),
                String.valueOf(longitude),
                String.valueOf(longitude),
                String.valueOf(visible ? 1 : 0)}, "start_timestamp DESC");
    }

    /**
     * Maps each row without attaching child rows and adds a distance value. Returns an empty list
     * when the provider gives no cursor.
     */
    public List<Offer> getOffersByDistance(double latitude, double longitude) {
        List<Offer> offers = new ArrayList<Offer>();
        Cursor cursor = getContentResolver().query(DataContentProvider.offerNearbyUri, null, null,
                new String[]{String.valueOf(latitude), String.valueOf(latitude),
                        String.valueOf(longitude), String.valueOf(longitude)}, null);

        if (cursor == null) return offers;

        if (cursor.moveToFirst()) {
            do {
                // A distance_square of 0.0009 gives 0.03, times 1000 is 30; the int cast
                // truncates, so 30.9 would become 30.
                Offer offer = this.offerMapper.readOffer(cursor);
                // square root of distance_square, scaled by 1000
                offer.setFourthLocalValue((int) (Math.sqrt(cursor.getDouble(cursor.getColumnIndex("distance_square"))) * 1000.0));
                offers.add(offer);
            } while (cursor.moveToNext());
        }

        cursor.close();
        return offers;
    }

    /**
     * Plain offer-table query that attaches geolocations only to showing type 2 rows.
     */
    private List<Offer> queryList(String where, String[] args, String orderBy) {
        return queryWithSelection(false, where, args, orderBy);
    }

    private List<Offer> queryListFromUri(Uri contentUri, String where, String[] args, String orderBy) {
        return queryFromUri(false, contentUri, where, args, orderBy);
    }

    /**
     * When instructions is true, geolocations are attached to every row instead of only to showing
     * type 2 rows.
     */
    private List<Offer> queryWithSelection(boolean instructions, String where, String[] args, String orderBy) {
        return queryFromUri(instructions, OfferDao.offerUri, where, args, orderBy);
    }

    private List<Offer> queryFromUri(boolean instructions, Uri contentUri, String where, String[] args, String orderBy) {
        return executeQuery(instructions, contentUri, null, where, args, orderBy);
    }

    /**
     * Null columns selects all columns. The cursor is closed whether readOffers returns or throws.
     * An exception while closing is printed rather than replacing the result or the first
     * exception.
     */
    private List<Offer> executeQuery(boolean instructions, Uri contentUri, String[] columns,
                                     String where, String[] args, String orderBy) {
        Cursor cursor = null;

        try {
            cursor = queryProjection(contentUri, columns, where, args, orderBy);
            return readOffers(cursor, instructions);
        } catch (Exception e) {
            throw e;
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * For each row, maps the offer and then does one lookup per child kind: products, banners,
     * geolocations when required, three template attribute kinds and cities. That is up to seven
     * extra lookups per offer. A null or empty cursor yields an empty list.
     */
    private List<Offer> readOffers(Cursor cursor, boolean instructions) {
        List<Offer> offers = new ArrayList<Offer>();
        if (cursor != null && cursor.getCount() > 0) {
            // The getCount check guarantees a first row, so the do-while can read before moving.
            cursor.moveToFirst();
            do {
                Offer offer = this.offerMapper.readOffer(cursor);
                offer.setProducts(this.imageStore.findByOfferId(offer.getOfferId()));
                offer.setBanners(this.cityStore.getBanners(offer.getOfferId()));

                // geolocations are loaded always when requested, else only for showing type 2
                if (instructions
                        || offer.getSecondLocalValue() == 2) {
                    offer.setGeolocations(this.groupStore.findByOfferId(offer.getOfferId()));
                }

                offer.getAccessibleValidation().setHeader(this.templateStore.findByOfferIdAndType(offer.getOfferId(), TemplateAttribute.headerName));
                offer.getAccessibleValidation().setParam(this.templateStore.findByOfferIdAndType(offer.getOfferId(), TemplateAttribute.paramName));
                offer.getAccessibleValidation().setPayload(this.templateStore.findByOfferIdAndType(offer.getOfferId(), TemplateAttribute.payloadName));
                offer.setCities(this.redeemStore.findByOfferId(offer.getOfferId()));
                offers.add(offer);
            } while (cursor.moveToNext());
        }

        return offers;
    }

    /**
     * Returns offers with no row in offer_city, excluding ADS and LIFE, read from the database
     * directly rather than through the provider. Rows are mapped without child rows.
     */
    public List<Offer> getOffersWithoutCity() {

        DatabaseHelper helper = DatabaseHelper.getInstance(getContext());
        SQLiteDatabase db = helper.getWritableDatabase();

        // The helper's database is shared with DataContentProvider, so it stays open; readList
        // closes the cursor.
        return readList(
                db.rawQuery("SELECT *  FROM offer WHERE id NOT IN ( SELECT offer_id FROM offer_city ) AND promo_type NOT IN (?, ?)", new String[]{"ADS", "LIFE"}),
                new OfferMapper());
    }

    /**
     * Returns the newest-starting PORTAL offer marked as a Samsung Care offer that is running at
     * the timestamp. Only the three template attribute lists are attached. Returns null when none
     * matches.
     */
    public Offer findPortalOffer(long timestamp) {
        Offer offer = readFirst(query("promo_type = ? AND samsung_care_offer = ? AND start_timestamp <= ? AND end_timestamp >= ?", new String[]{
                "PORTAL", String.valueOf(BaseData.toInt(true)), String.valueOf(timestamp), String.valueOf(timestamp)}, "start_timestamp DESC"), this.offerMapper);
        if (offer != null) {
           offer.getAccessibleValidation().setHeader(this.templateStore.findByOfferIdAndType(offer.getOfferId(), TemplateAttribute.headerName));
           offer.getAccessibleValidation().setParam(this.templateStore.findByOfferIdAndType(offer.getOfferId(), TemplateAttribute.paramName));
           offer.getAccessibleValidation().setPayload(this.templateStore.findByOfferIdAndType(offer.getOfferId(), TemplateAttribute.payloadName));
        }

        return offer;
    }

    /**
     * Keys offers by id; if two share an id, the later one replaces the earlier.
     */
    private HashMap<String, Offer> indexById(List<Offer> source) {
        HashMap<String, Offer> indexed = new HashMap<String, Offer>();

        for (Offer offer : source) {
            indexed.put(offer.getOfferId(), offer);
        }

        return indexed;
    }

    /**
     * Makes the stored offers for this promo type and share state match the incoming list: ids in
     * both are updated, incoming-only ids are inserted with fresh local state, and stored-only ids
     * are deleted. Stored offers are matched at any visibility. Orphan cleanup is queued after all
     * offer changes, and everything runs as one applyBatch whose result is returned.
     */
    public boolean syncOffers(String promoType, List<Offer> incoming, boolean isShared) {
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        HashMap<String, Offer> existing = indexById(
                queryOffers(promoType, isShared, null));

        for (Offer offer : incoming) {
            if (existing.containsKey(offer.getOfferId())) {
                addUpdateOperation(offer, existing.get(offer.getOfferId()), operations);
                // Removing the match leaves only stored offers missing from the incoming list,
                // which the next loop deletes. If the incoming list repeats an id, the second copy
                // is inserted because the key is already gone.
                existing.remove(offer.getOfferId());
            } else {
                prepareOffer(offer, isShared);
                addInsertOperation(offer, operations);
            }
        }

        for (Offer toDelete : existing.values()) {
            addDeleteOperation(toDelete, operations);
        }

        deleteAllRelated(operations);
        return applyBatch(operations);
    }

    /**
     * Inserts one offer and its child rows in a single batch after setting its local columns from
     * isShared; no check for an existing row is made.
     */
    public boolean insertOffer(Offer offer, boolean isShared) {
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        prepareOffer(offer, isShared);
        addInsertOperation(offer, operations);
        return applyBatch(operations);
    }

    /**
     * Child rows are queued before the offer row, all keyed by the offer id.
     */
    private void addInsertOperation(Offer offer, ArrayList<ContentProviderOperation> operations) {
        addChildOperations(offer, operations);
        operations.add(ContentProviderOperation
                .newInsert(getUri())
                .withValues(this.offerMapper.toContentValues(offer))
                .withYieldAllowed(true)
                .build());
    }

    /**
     * The stored offer's child rows are deleted and re-queued from the incoming offer. The row
     * takes the incoming values except flag, showing_type, reminder_state and visible, which are
     * copied from the stored offer. This keeps values written by updateReminderState,
     * clearActiveFlags or updateVisibility through the sync.
     */
    private void addUpdateOperation(Offer offer, Offer existing, ArrayList<ContentProviderOperation> operations) {
        deleteRelatedRows(existing.getOfferId(), operations);
        addChildOperations(offer, operations);
        ContentValues values = this.offerMapper.toContentValues(offer);
        values.put("flag", existing.getFirstLocalValue());
        values.put("showing_type", existing.getSecondLocalValue());
        values.put("reminder_state", existing.getThirdLocalValue());
        values.put("visible", existing.isLocalFlag() ? 1 : 0);
        operations.add(ContentProviderOperation.newUpdate(OfferDao.offerUri)
                .withSelection("id = ?", new String[]{existing.getOfferId()})
                .withValues(values)
                .withYieldAllowed(true)
                .build());
    }

    /**
     * The offer's child rows are deleted before its own row, in the same batch.
     */
    private void addDeleteOperation(Offer offer, ArrayList<ContentProviderOperation> operations) {
        deleteRelatedRows(offer.getOfferId(), operations);
        operations.add(ContentProviderOperation.newDelete(OfferDao.offerUri)
                .withSelection("id = ?", new String[]{offer.getOfferId()})
                .withYieldAllowed(true)
                .build());
    }

    /**
     * Template attributes are skipped when the offer has no validation object, and apps banners
     * are skipped when it has no apps banner.
     */
    private void addChildOperations(Offer offer, ArrayList<ContentProviderOperation> operations) {
        this.cityStore.queueOfferBanners(offer.getOfferId(), offer.getBanners(), operations);
        this.groupStore.queueInserts(offer.getOfferId(), offer.getGeolocations(), operations);
        this.imageStore.queueInserts(offer.getOfferId(), offer.getProducts(), operations);

        if(offer.getAccessibleValidation() != null) {
            this.templateStore.queueInserts(offer.getOfferId(), offer.getAccessibleValidation().getHeader(), TemplateAttribute.headerName, operations);
            this.templateStore.queueInserts(offer.getOfferId(), offer.getAccessibleValidation().getParam(), TemplateAttribute.paramName, operations);
            this.templateStore.queueInserts(offer.getOfferId(), offer.getAccessibleValidation().getPayload(), TemplateAttribute.payloadName, operations);
        }

        if (offer.getOpenAppsBanner() != null) {
            this.cityStore.queueAppsBanners(offer.getOfferId(), offer.getOpenAppsBanner().getBanners(), operations);
        }

        this.redeemStore.queueInserts(offer, operations);
    }

    /**
     * Clears every child table for one offer id, including the tagStore one, which
     * addChildOperations never refills.
     */
    private void deleteRelatedRows(String offerId, ArrayList<ContentProviderOperation> operations) {

        this.cityStore.deleteBannersForOffer(offerId, operations);
        this.groupStore.queueDeleteByOfferId(offerId, operations);
        this.imageStore.queueDeleteByOfferId(offerId, operations);
        this.tagStore.queueDeleteByOfferId(offerId, operations);
        this.templateStore.queueDeleteByOfferId(offerId, operations);
        this.redeemStore.queueDeleteByOfferId(offerId, operations);
    }

    /**
     * Table-wide cleanup with no offer id; syncOffers queues it after all per-offer operations.
     */
    private void deleteAllRelated(ArrayList<ContentProviderOperation> operations) {
        this.cityStore.deleteOrphanBanners(operations);
        this.groupStore.queueDeleteStale(operations);
        this.imageStore.queueDeleteOrphans(operations);
        this.tagStore.queueDeleteStale(operations);
        this.templateStore.queueDeleteOrphans(operations);
        this.redeemStore.queueDeleteStale(operations);
    }

    /**
     * Sets the four local columns for a new row. Shared gives flag 0 and reminder_state 1; not
     * shared gives flag 1 and reminder_state 0. Showing type is 2 with visible false when
     * geolocations exist, 4 with visible false for promo group members, and otherwise 1 with
     * visible true. Geolocations take precedence when both apply.
     */
    private void prepareOffer(Offer offer, boolean isShared) {
        offer.setFirstLocalValue(isShared ? 0 : 1);
        offer.setThirdLocalValue(isShared ? 1 : 0);

        if (offer.getGeolocations() != null && offer.getGeolocations().size() > 0) {
            offer.setSecondLocalValue(2);
            offer.setLocalFlag(false);
        } else if(offer.isPromoGroupMember()){
            offer.setSecondLocalValue(4);
            offer.setLocalFlag(false);
        }else {
            offer.setSecondLocalValue(1);
            offer.setLocalFlag(true);
        }
    }

    /**
     * Only a flag 1 row with this id changes; a flag 0 offer is left as it is.
     */
    public void updateReminderState(String uid, int reminderState) {
        ContentValues values = new ContentValues();
        values.put("reminder_state", Integer.valueOf(reminderState));
        getContentResolver().update(OfferDao.offerUri, values, "id = ? AND flag = ?", new String[] {
                uid, String.valueOf(1)});
    }

    /**
     * Sets flag from 1 to 0 for each offer running at the timestamp (start <= t < end), all in one
     * batch. Returns true without running a batch when none match.
     */
    public boolean clearActiveFlags(long timestamp) {
        List<Offer> activeOffers = queryList("flag = ? AND start_timestamp <= ? AND end_timestamp > ?", new String[]{
                String.valueOf(1),
                String.valueOf(timestamp),
                String.valueOf(timestamp)}, "start_timestamp DESC");

        if (activeOffers.size() <= 0) {
            return true;
        }

        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        for (Offer offer : activeOffers) {
            ContentValues values = new ContentValues();
            values.put("flag", Integer.valueOf(0));
            operations.add(ContentProviderOperation
                    .newUpdate(getUri())
                    .withValues(values)
                    .withSelection("id = ?", new String[]{offer.getOfferId()})
                    .withYieldAllowed(true)
                    .build());
        }

        return applyBatch(operations);
    }

    /**
     * One update per quantity, keyed by offer id. An id with no stored row changes nothing, and
     * offers not in the list keep their counts.
     */
    public boolean updateRedeemQuantities(List<OfferQuantity> quantities) {
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        for (OfferQuantity quantity : quantities) {
            ContentValues values = new ContentValues();
            values.put("redeem_code_left", Integer.valueOf(quantity.getRedeemCodeLeft()));
            values.put("total_redeem_code", Integer.valueOf(quantity.getTotalRedeemCode()));
            operations.add(ContentProviderOperation.newUpdate(OfferDao.offerUri)
                    .withValues(values)
                    .withSelection("id = ? ", new String[]{quantity.getOfferId()})
                    .withYieldAllowed(true)
                    .build());
        }

        return applyBatch(operations);
    }

    /**
     * A single immediate update, outside any batch.
     */
    public void updateRedeemCodeLeft(String offerId, int redeemCodeLeft) {
        ContentValues values = new ContentValues();
        values.put("redeem_code_left", Integer.valueOf(redeemCodeLeft));
        getContentResolver().update(
                DataContentProvider.offerUri, values, "id = ? ", new String[]{offerId});
    }

    /**
     * Writes the same visible value to every listed offer; only the ids from the list are used.
     */
    public boolean updateVisibility(boolean isVisible, List<Offer> visibleOffers) {
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();

        for (Offer offer : visibleOffers) {
            ContentValues values = new ContentValues();
            values.put("visible", Integer.valueOf(BaseData.toInt(isVisible)));
            operations.add(ContentProviderOperation.newUpdate(OfferDao.offerUri)
                    .withValues(values)
                    .withSelection("id = ? ", new String[]{offer.getOfferId()})
                    .withYieldAllowed(true)
                    .build());
        }

        return applyBatch(operations);
    }

    /**
     * Removes offers whose end is before the current wall-clock time. Only the offer URI is
     * targeted, so no child-row deletes are queued here.
     */
    public void deleteExpired() {
        long timestamp = System.currentTimeMillis();
        getContentResolver().delete(OfferDao.offerUri, "end_timestamp < ? ", new String[]{String.valueOf(timestamp)});
    }
}
