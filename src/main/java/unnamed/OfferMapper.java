/*
 * Translates an Offer and its nested parts (banner DataSource, Sns, Special, ViewProperties with
 * its WebView, AccessibleValidation, ButtonDetailProperties and AppsBanner) to and from one flat
 * row. readOffer resolves each column index by name, fills the Offer's plain fields, and builds
 * each nested object from its own columns. toContentValues flattens them back and writes defaults
 * or skips columns when a nested part is null. Booleans travel as 1 or 0, the member campaign id
 * list travels as JSON text through JsonCodec, and the Special flags travel as one int. Both
 * directions use the same column names, so a rename must be made on both sides.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;

import com.dorbetec.indramayu.core.data.AccessibleValidation;
import com.dorbetec.indramayu.core.data.AppsBanner;
import com.dorbetec.indramayu.core.data.ButtonDetailProperties;
import com.dorbetec.indramayu.core.data.DataSource;
import com.dorbetec.indramayu.core.data.Offer;
import com.dorbetec.indramayu.core.data.Sns;
import com.dorbetec.indramayu.core.data.Special;
import com.dorbetec.indramayu.core.data.ViewProperties;
import com.dorbetec.indramayu.core.data.WebView;

import java.lang.reflect.Type;
import java.util.List;

public class OfferMapper extends BaseMapper {

	@Override
	public ContentValues toContentValues(Object from) {
		return toContentValues((Offer) from);
	}

	/**
	 * The Range suppression silences the lint warning that getColumnIndex can return -1; every
	 * column named in readOffer must be in the cursor's projection.
	 */
	@SuppressLint("Range")
	@Override
	public Object fromCursor(Cursor cursor) {
		return readOffer(cursor);
	}

	/**
	 * Reads the row the cursor is positioned on, so the caller moves the cursor first. A null
	 * cursor returns an Offer left at its constructor defaults, with no nested objects attached.
	 */
	@SuppressLint("Range")
	public Offer readOffer(Cursor cursor) {
		Offer offer = new Offer();
		// A new codec is made per call and is used only to decode the group_list column.
		JsonCodec jc = new JsonCodec();

		if (cursor != null) {
			// Indexes are looked up by name for each row, so the column order of the query does
			// not matter.
			final int ID = cursor.getColumnIndex("id");
			final int FLAG = cursor.getColumnIndex("flag");
			final int NAME = cursor.getColumnIndex("name");
			final int START_TIMESTAMP = cursor.getColumnIndex("start_timestamp");
			final int END_TIMESTAMP = cursor.getColumnIndex("end_timestamp");
			final int CREATION_TIMESTAMP = cursor.getColumnIndex("creation_timestamp");
			final int SUMMARY = cursor.getColumnIndex("summary");
			final int DESCRIPTION = cursor.getColumnIndex("description");
			final int TNC = cursor.getColumnIndex("tnc");
			final int MAIN_IMAGE_URL = cursor.getColumnIndex("banner_url");
			final int MAIN_IMAGE_FILE_HASH = cursor.getColumnIndex("banner_file_hash");
			final int CLAIM_TYPE = cursor.getColumnIndex("claim_type");
			final int REDEEM_CODE_LEFT = cursor.getColumnIndex("redeem_code_left");
			final int TOTAL_REDEEM_CODE = cursor.getColumnIndex("total_redeem_code");
			final int REDEEM_TYPE = cursor.getColumnIndex("redeem_type");
			final int SHOW_PRIVILEGE_CARD = cursor.getColumnIndex("show_privilege_card");
			final int SNS_SHARE_TEXT = cursor.getColumnIndex("sns_share_text");
			final int SPECIAL = cursor.getColumnIndex("special");
			final int POINT = cursor.getColumnIndex("point");
			final int PROMO_TYPE = cursor.getColumnIndex("promo_type");
			final int SHOW_TOTAL_QUANTITY = cursor.getColumnIndex("show_total_quantity");
			final int SHOWING_TYPE = cursor.getColumnIndex("showing_type");
			final int OFFER_REMINDER_STATE = cursor.getColumnIndex("reminder_state");
			final int OFFER_VISIBIBILTY = cursor.getColumnIndex("visible");
			final int SHOW_POPUP = cursor.getColumnIndex("show_popup");
			final int CATEGORY = cursor.getColumnIndex("category");
			final int URL = cursor.getColumnIndex("url");
			final int PINNED = cursor.getColumnIndex("pinned");
			final int SHOW_NOTIF = cursor.getColumnIndex("show_notif");
			final int UNIQUE_CODE = cursor.getColumnIndex("unique_code");
			final int STUB = cursor.getColumnIndex("stub");

			final int CATEGORY_PINNED = cursor.getColumnIndex("category_pinned");

			final int WEBVIEW_VIEWTYPE = cursor.getColumnIndex("webview_viewtype");
			final int WEBVIEW_URL = cursor.getColumnIndex("webview_url");
			final int LINKED_OFFER = cursor.getColumnIndex("linked_offer");
			final int DASHBOARD_ADS = cursor.getColumnIndex("dashboard_ads");
			final int SAMSUNG_CARE_OFFER = cursor.getColumnIndex("samsung_care_offer");
			final int CUSTOM_REDEEM_BUTTON = cursor.getColumnIndex("custom_redeem_button");
			final int OUTLET_FILE_URL = cursor.getColumnIndex("outlet_file_url");
			final int HIGH_PRIORITY = cursor.getColumnIndex("high_priority");
			final int INTEGRITY_CHECK = cursor.getColumnIndex("integrity_check");
			final int PROMO_GROUP = cursor.getColumnIndex("promo_group_member");

			final int ACCESSIBLE_VALIDATION_URL = cursor
					.getColumnIndex("accessible_validation_url");
			final int ACCESSIBLE_VALIDATION_METHOD = cursor
					.getColumnIndex("accessible_validation_method");

			final int DETAIL_BUTTON_SHOW = cursor.getColumnIndex("detail_button_show");
			final int DETAIL_BUTTON_URL = cursor.getColumnIndex("detail_button_url");
			// This index points at the same custom_redeem_button column as CUSTOM_REDEEM_BUTTON.
			// The offer's redeem button text and the detail button's custom text are therefore
			// read from one stored value.
			final int DETAIL_BUTTON_TEXT = cursor.getColumnIndex("custom_redeem_button");

			final int APPS_BANNER_ID = cursor.getColumnIndex("apps_banner_id");
			final int APPS_BANNER_INTERVAL = cursor.getColumnIndex("apps_banner_interval");
			final int APPS_BANNER_COUNT_PER_INTERVAL = cursor
					.getColumnIndex("apps_banner_count_per_interval");
			final int APPS_BANNER_MAX_COUNT_PER_DAY = cursor
					.getColumnIndex("apps_banner_max_count_per_day");
			final int APPS_BANNER_BUTTON_TEXT = cursor.getColumnIndex("apps_banner_button_text");

			final int GROUP_LIST = cursor.getColumnIndex("group_list");

			offer.setOfferId(cursor.getString(ID));
			// The flag, showing_type, reminder_state and visible columns feed the first, second
			// and third local values and the local flag. toContentValues writes the same pairs
			// back.
			offer.setFirstLocalValue(cursor.getInt(FLAG));
			offer.setName(cursor.getString(NAME));
			offer.setStartTimestamp(cursor.getLong(START_TIMESTAMP));
			offer.setEndTimestamp(cursor.getLong(END_TIMESTAMP));
			offer.setCreationTimestamp(cursor.getLong(CREATION_TIMESTAMP));
			offer.setSummary(cursor.getString(SUMMARY));
			offer.setDescription(cursor.getString(DESCRIPTION));
			offer.setTnc(cursor.getString(TNC));

			// The banner is always rebuilt from its two columns, so after a read it is never null,
			// even when both columns hold empty strings.
			DataSource source = new DataSource();

			source.setUrl(cursor.getString(MAIN_IMAGE_URL));
			source.setFileSha1Hash(cursor.getString(MAIN_IMAGE_FILE_HASH));
			offer.setBanner(source);

			offer.setClaimType(cursor.getString(CLAIM_TYPE));
			offer.setRedeemCodeLeft(cursor.getInt(REDEEM_CODE_LEFT));
			offer.setTotalRedeemCode(cursor.getInt(TOTAL_REDEEM_CODE));
			offer.setRedeemType(cursor.getString(REDEEM_TYPE));
			offer.setShowPrivilegeCard(cursor.getInt(SHOW_PRIVILEGE_CARD) == 1);

			// set data for Sns
			Sns sns = new Sns();

			sns.setShareText(cursor.getString(SNS_SHARE_TEXT));

			offer.setSns(sns);

			// set data for Special
			Special special = new Special();

			// The special column holds one int, and applyFlagBits spreads it over the Special
			// object. On write only getSsnRequiredFlag is stored back.
			special.applyFlagBits(cursor.getInt(SPECIAL));

			offer.setSpecial(special);

			// The point column maps to the spoint field.
			offer.setSpoint(cursor.getInt(POINT));
			offer.setPromoType(cursor.getString(PROMO_TYPE));
			offer.setShowTotalQuantity(cursor.getInt(SHOW_TOTAL_QUANTITY) == 1);
			offer.setSecondLocalValue(cursor.getInt(SHOWING_TYPE));
			offer.setThirdLocalValue(cursor.getInt(OFFER_REMINDER_STATE));
			offer.setLocalFlag(cursor.getInt(OFFER_VISIBIBILTY) == 1);
			offer.setShowPopup(cursor.getInt(SHOW_POPUP) == 1);
			offer.setCategory(cursor.getInt(CATEGORY));
			// The plain url column fills the offer's web view url. This is separate from
			// webview_url, which goes into the nested WebView below.
			offer.setWebViewUrl(cursor.getString(URL));
			offer.setPinned(cursor.getInt(PINNED) == 1);
			offer.setShowNotif(cursor.getInt(SHOW_NOTIF) == 1);
			offer.setUniqueCode(cursor.getInt(UNIQUE_CODE) == 1);
			offer.setStub(cursor.getInt(STUB) == 1);
			offer.setCategoryPinned(cursor.getInt(CATEGORY_PINNED) == 1);

			// set data for ViewProperties
			ViewProperties props = new ViewProperties();

			String viewType = cursor.getString(WEBVIEW_VIEWTYPE);
			String webViewUrl = cursor.getString(WEBVIEW_URL);
			WebView webView = new WebView();

			webView.setViewType(viewType);
			webView.setUrl(webViewUrl);
			props.setWebView(webView);
			props.setLinkedOffer(cursor.getString(LINKED_OFFER));
			props.setDashboardAds(cursor.getInt(DASHBOARD_ADS) == 1);
			props.setSamsungCare(cursor.getInt(SAMSUNG_CARE_OFFER) == 1);

			offer.setViewProperties(props);

			offer.setCustomRedeemButtonText(cursor.getString(CUSTOM_REDEEM_BUTTON));
			offer.setOutletFileUrl(cursor.getString(OUTLET_FILE_URL));
			offer.setHighPriority(cursor.getInt(HIGH_PRIORITY) == 1);
			offer.setIntegrityCheck(cursor.getInt(INTEGRITY_CHECK) == 1);

			// set data for AccessibleValidation
			AccessibleValidation accessValidation = new AccessibleValidation();

			accessValidation.setUrl(cursor.getString(ACCESSIBLE_VALIDATION_URL));
			accessValidation.setMethod(cursor.getString(ACCESSIBLE_VALIDATION_METHOD));
			offer.setAccessibleValidation(accessValidation);

			// set data for ButtonDetailProperties
			ButtonDetailProperties DrProps = new ButtonDetailProperties();

			DrProps.setShow(cursor.getInt(DETAIL_BUTTON_SHOW) == 1);
			DrProps.setButtonUrl(cursor.getString(DETAIL_BUTTON_URL));
			DrProps.setCustomText(cursor.getString(DETAIL_BUTTON_TEXT));
			offer.setButtonDetailProperties(DrProps);

			AppsBanner appsBanner = new AppsBanner();

			// An AppsBanner is always attached after a read, even for a row written without one.
			appsBanner.setId(cursor.getLong(APPS_BANNER_ID));
			appsBanner.setIntervalDay(cursor.getInt(APPS_BANNER_INTERVAL));
			appsBanner.setShowPerInterval(cursor.getInt(APPS_BANNER_COUNT_PER_INTERVAL));
			appsBanner.setMaxShowPerDay(cursor.getInt(APPS_BANNER_MAX_COUNT_PER_DAY));
			appsBanner.setButtonText(cursor.getString(APPS_BANNER_BUTTON_TEXT));
			offer.setOpenAppsBanner(appsBanner);

			// The text comes from jc.toJson in toContentValues and is decoded with the raw List
			// class, so the cast to List<String> is unchecked.
			List<String> groupList = (List<String>) jc.fromJson(cursor.getString(GROUP_LIST), (Type) List.class);

			offer.setMembersCampaignId(groupList);

			offer.setPromoGroupMember(cursor.getInt(PROMO_GROUP) == 1);
		}

		return offer;
	}

	/**
	 * Builds the column map for an insert or update, and a null offer gives an empty map. Keys
	 * left out of the map take the table default on insert and keep their stored value on update.
	 */
	public ContentValues toContentValues(Offer offer) {
		ContentValues values = new ContentValues();
		JsonCodec jc = new JsonCodec();

		if (offer != null) {
			values.put("id", offer.getOfferId());
			values.put("flag", offer.getFirstLocalValue());
			values.put("name", offer.getName());
			values.put("start_timestamp", offer.getStartTimestamp());
			values.put("end_timestamp", offer.getEndTimestamp());
			values.put("creation_timestamp", offer.getCreationTimestamp());
			values.put("summary", offer.getSummary());
			values.put("description", offer.getDescription());
			values.put("tnc", offer.getTnc());

			// A missing banner is stored as empty strings rather than NULL, so readOffer gets an
			// empty url and hash back.
			if (offer.getBanner() != null) {
				values.put("banner_url", offer.getBanner().getUrl());
				values.put("banner_file_hash", offer.getBanner().getFileSha1Hash());
			} else {
				values.put("banner_url", "");
				values.put("banner_file_hash", "");
			}

			values.put("claim_type", offer.getClaimType());
			values.put("redeem_code_left", offer.getRedeemCodeLeft());
			values.put("total_redeem_code", offer.getTotalRedeemCode());
			values.put("redeem_type", offer.getRedeemType());
			values.put("show_privilege_card", (offer.isShowPrivilegeCard() ? 1 : 0));

			if (offer.getSns() != null) {
				values.put("sns_share_text", offer.getSns().getShareText());
			} else {
				// Without an Sns object, four more sns columns are zeroed or emptied along with
				// the share text. When an Sns is present only the share text is written, and
				// readOffer reads only sns_share_text.
				values.put("sns_mandatory", 0);
				values.put("sns_optional", 0);
				values.put("sns_share_text", "");
				values.put("sns_share_link", "");
				values.put("sns_share_hash_tag", "");
			}

			values.put("point", offer.getSpoint());
			values.put("promo_type", offer.getPromoType());
			values.put("show_total_quantity", (offer.isShowTotalQuantity() ? 1 : 0));

			// For example, a null Special stores 0, which readOffer later passes to applyFlagBits
			// with no bits set.
			if (offer.getSpecial() != null) {
				values.put("special", offer.getSpecial().getSsnRequiredFlag());
			} else {
				values.put("special", 0);
			}

			values.put("showing_type", offer.getSecondLocalValue());
			values.put("reminder_state", offer.getThirdLocalValue());
			values.put("visible", (offer.isLocalFlag() ? 1 : 0));
			values.put("show_popup", (offer.isShowPopup() ? 1 : 0));
			values.put("category", offer.getCategory());
			values.put("url", offer.getWebViewUrl());
			values.put("pinned", (offer.isPinned() ? 1 : 0));
			values.put("show_notif", (offer.isShowNotif() ? 1 : 0));
			values.put("unique_code", (offer.isUniqueCode() ? 1 : 0));
			values.put("stub", (offer.isStub() ? 1 : 0));
			values.put("category_pinned", (offer.isCategoryPinned() ? 1 : 0));

			// With no ViewProperties, or no WebView inside it, the matching columns are left out
			// of the map rather than cleared.
			if (offer.getViewProperties() != null) {
				if (offer.getViewProperties().getWebView() != null) {
					values.put("webview_viewtype", offer.getViewProperties().getWebView().getViewType());
					values.put("webview_url", offer.getViewProperties().getWebView().getUrl());
				}

				values.put("linked_offer", offer.getViewProperties().getLinkedOffer());
				values.put("dashboard_ads", (offer.getViewProperties().getDashboardAds() ? 1 : 0));
				values.put("samsung_care_offer", (offer.getViewProperties().getSamsungCare() ? 1 : 0));
			}

			// Writes the offer's own redeem button text first; the detail button block below may
			// replace it.
			values.put("custom_redeem_button", offer.getCustomRedeemButtonText());
			values.put("outlet_file_url", offer.getOutletFileUrl());
			values.put("high_priority", (offer.isHighPriority() ? 1 : 0));
			values.put("integrity_check", (offer.isIntegrityCheck() ? 1 : 0));

			if (offer.getAccessibleValidation() != null) {
				values.put("accessible_validation_url", offer.getAccessibleValidation().getUrl());
				values.put("accessible_validation_method", offer.getAccessibleValidation().getMethod());
			}

			if (offer.getButtonDetailProperties() != null) {
				values.put("detail_button_show", (offer.getButtonDetailProperties().isShow() ? 1 : 0));
				values.put("detail_button_url", offer.getButtonDetailProperties().getButtonUrl());
				// ContentValues keeps one value per key, so when detail button properties exist
				// this put replaces the earlier one. Both texts then read back as the detail
				// button's text.
				values.put("custom_redeem_button", offer.getButtonDetailProperties().getCustomText());
			}

			if (offer.getOpenAppsBanner() != null) {
				values.put("apps_banner_id", offer.getOpenAppsBanner().getId());
				values.put("apps_banner_interval", offer.getOpenAppsBanner().getIntervalDay());
				values.put("apps_banner_count_per_interval", offer.getOpenAppsBanner().getShowPerInterval());
				values.put("apps_banner_max_count_per_day", offer.getOpenAppsBanner().getMaxShowPerDay());
				values.put("apps_banner_button_text", offer.getOpenAppsBanner().getButtonText());
			} else {
				// The null literal is cast to Long to pick one put overload, and it stores SQL
				// NULL for the id. The counters become 0 and the button text becomes empty.
				values.put("apps_banner_id", (Long) null);
				values.put("apps_banner_interval", 0);
				values.put("apps_banner_count_per_interval", 0);
				values.put("apps_banner_max_count_per_day", 0);
				values.put("apps_banner_button_text", "");
			}

			// The campaign id list is stored as JSON text, which readOffer decodes from the same
			// column.
			values.put("group_list", jc.toJson(offer.getMembersCampaignId()));

			values.put("promo_group_member", (offer.isPromoGroupMember() ? 1 : 0));
		}

		return values;
	}
}
