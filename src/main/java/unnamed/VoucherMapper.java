/*
 * Maps Voucher objects to and from rows of a voucher table. writeVoucher fills ContentValues under
 * snake_case column names, and readVoucher reads them back from the cursor's current row. Booleans
 * are stored as 1 or 0 and read by comparing with 1. The claim secret code passes through
 * CipherUtils on the way in and back out. Several properties live in columns with unrelated names,
 * so both methods must change together.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.dorbetec.indramayu.core.data.Sns;
import com.dorbetec.indramayu.core.data.Voucher;

public class VoucherMapper extends BaseMapper {

    @Override
    public ContentValues toValues(Object entity) {
        return writeVoucher((Voucher) entity);
    }

    @Override
    public Object fromCursor(Cursor cursor) {
        return readVoucher(cursor);
    }

    /**
     * A null cursor returns a Voucher at its defaults; otherwise the cursor must be on a row and
     * must select every column named below, since getColumnIndex gives -1 for a missing one.
     */
    public Voucher readVoucher(Cursor cursor) {
        Voucher voucher = new Voucher();
        if (cursor != null) {
            voucher.setRedeemCode(cursor.getString(cursor.getColumnIndex("redeem_code")));
            voucher.setOfferId(cursor.getString(cursor.getColumnIndex("offer_id")));
            voucher.setName(cursor.getString(cursor.getColumnIndex("name")));
            voucher.setProductId(cursor.getString(cursor.getColumnIndex("product_id")));
            voucher.setMaxClaimTimestamp(cursor.getLong(cursor.getColumnIndex("max_claim_timestamp")));
            voucher.setRedeemTimestamp(cursor.getLong(cursor.getColumnIndex("redeem_timestamp")));
            voucher.setClaimTimestamp(cursor.getLong(cursor.getColumnIndex("claim_timestamp")));
            voucher.setDescription(cursor.getString(cursor.getColumnIndex("description")));
            voucher.setTnc(cursor.getString(cursor.getColumnIndex("tnc")));
            voucher.setSummary(cursor.getString(cursor.getColumnIndex("summary")));
            voucher.setImageUrl(cursor.getString(cursor.getColumnIndex("image_url")));
            voucher.setClaimType(cursor.getString(cursor.getColumnIndex("claim_type")));
            voucher.setClaimStatus(cursor.getInt(cursor.getColumnIndex("claim_status")));
            // The secret code is kept encoded in the database
            String secretCode = cursor.getString(cursor.getColumnIndex("claim_secret_code"));
            // TextUtils.isEmpty covers null and "", which pass through untouched; any other value
            // goes through hexToString, the counterpart of stringToHex in writeVoucher, so both
            // sides must change together or stored codes stop reading back.
            voucher.setClaimSecretCode(TextUtils.isEmpty(secretCode) ? secretCode : CipherUtils.hexToString(secretCode));
            voucher.setSynchronizedStatus(cursor.getInt(cursor.getColumnIndex("synchronized_status")));
            voucher.setVoucherStatus(cursor.getInt(cursor.getColumnIndex("voucher_status")));

            // An Sns is always attached on read, carrying only the share text; the other sns
            // columns are not read.
            Sns sns = new Sns();
            sns.setShareText(cursor.getString(cursor.getColumnIndex("sns_share_text")));
            voucher.setSns(sns);

            // deprecatedFlag is stored in sns_posted, and usedTimestamp in close_timestamp.
            voucher.setDeprecatedFlag(cursor.getInt(cursor.getColumnIndex("sns_posted")) == 1);
            voucher.setUsedTimestamp(cursor.getLong(cursor.getColumnIndex("close_timestamp")));
            voucher.setMerchantRating(cursor.getInt(cursor.getColumnIndex("need_merchant_rate")) == 1);
            voucher.setMerchantRatingQuestion(cursor.getString(cursor.getColumnIndex("merchant_rate_question")));
            voucher.setNpsRating(cursor.getInt(cursor.getColumnIndex("need_nps_rate")) == 1);
            // writeVoucher puts no merchant_rate_timestamp or nps_rate_timestamp, so an update
            // built from its values leaves these two columns as stored.
            voucher.setMerchantRatingDeadline(cursor.getLong(cursor.getColumnIndex("merchant_rate_timestamp")));
            voucher.setNpsRatingDeadline(cursor.getLong(cursor.getColumnIndex("nps_rate_timestamp")));

            voucher.setECommerceUrl(cursor.getString(cursor.getColumnIndex("ecommerce_url")));
            voucher.setCustomClaimButtonText(cursor.getString(cursor.getColumnIndex("custom_claim_button")));

            voucher.setS2sIntegrated(cursor.getInt(cursor.getColumnIndex("s2s_integrated")) == 1);
            voucher.setS2sIntegratedType(cursor.getString(cursor.getColumnIndex("s2s_integrated_type")));

            // quantityLimit and quantityUsed live in claim_notification_scheduled and
            // claim_notification_appeared, paired the same way in writeVoucher.
            voucher.setQuantityLimit(cursor.getInt(cursor.getColumnIndex("claim_notification_scheduled")));
            voucher.setQuantityUsed(cursor.getInt(cursor.getColumnIndex("claim_notification_appeared")));

            voucher.setOutletFileUrl(cursor.getString(cursor.getColumnIndex("outlet_file_url")));
            voucher.setShowVoucherCode(cursor.getInt(cursor.getColumnIndex("show_voucher_code")) == 1);
        }
        return voucher;
    }

    /**
     * A null voucher yields empty ContentValues.
     */
    public ContentValues writeVoucher(Voucher voucher) {
        ContentValues values = new ContentValues();
        if (voucher != null) {
            values.put("redeem_code", voucher.getRedeemCode());
            values.put("offer_id", voucher.getOfferId());
            values.put("name", voucher.getName());
            values.put("product_id", voucher.getProductId());
            values.put("max_claim_timestamp", voucher.getMaxClaimTimestamp());
            values.put("redeem_timestamp", voucher.getRedeemTimestamp());
            values.put("claim_timestamp", voucher.getClaimTimestamp());
            values.put("description", voucher.getDescription());
            values.put("tnc", voucher.getTnc());
            values.put("summary", voucher.getSummary());
            values.put("image_url", voucher.getImageUrl());
            values.put("claim_type", voucher.getClaimType());
            values.put("claim_status", voucher.getClaimStatus());

            String secretCode = voucher.getClaimSecretCode();
            // Empty or null codes are stored as they are; any other code goes through stringToHex
            // first, matching hexToString in readVoucher.
            values.put("claim_secret_code", TextUtils.isEmpty(voucher.getClaimSecretCode()) ? secretCode : CipherUtils.stringToHex(voucher.getClaimSecretCode()));

            values.put("synchronized_status", voucher.getSynchronizedStatus());
            values.put("voucher_status", voucher.getVoucherStatus());
            // Without an Sns, the share text and the other sns columns get 0 or "", so the voucher
            // reads back with an Sns whose share text is "" rather than null.
            if (voucher.getSns() != null) {
                values.put("sns_share_text", voucher.getSns().getShareText());
            } else {
                values.put("sns_mandatory", 0);
                values.put("sns_optional", 0);
                values.put("sns_share_text", "");
                values.put("sns_share_link", "");
                values.put("sns_share_hash_tag", "");
            }
            // Booleans are written as explicit 1 or 0 so the == 1 checks in readVoucher hold; e.g.
            // isMerchantRating() true stores 1 and reads back true.
            values.put("sns_posted", voucher.isDeprecatedFlag() ? 1 : 0);
            values.put("close_timestamp", voucher.getUsedTimestamp());
            values.put("need_merchant_rate", voucher.isMerchantRating() ? 1 : 0);
            values.put("merchant_rate_question", voucher.getMerchantRatingQuestion());
            values.put("need_nps_rate", voucher.isNpsRating() ? 1 : 0);

            values.put("ecommerce_url", voucher.getECommerceUrl());
            values.put("custom_claim_button", voucher.getCustomClaimButtonText());

            values.put("s2s_integrated", voucher.isS2sIntegrated() ? 1 : 0);
            values.put("s2s_integrated_type", voucher.getS2sIntegratedType());

            values.put("claim_notification_scheduled", voucher.getQuantityLimit());
            values.put("claim_notification_appeared", voucher.getQuantityUsed());

            values.put("outlet_file_url", voucher.getOutletFileUrl());
            values.put("show_voucher_code", voucher.isShowVoucherCode() ? 1 : 0);
        }
        return values;
    }

}
