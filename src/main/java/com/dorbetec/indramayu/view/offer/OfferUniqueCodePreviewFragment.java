/*
 * Shows the terms and the offers of a unique code that the caller supplies in the fragment
 * arguments, then lets the user cancel or claim them. onCreate reads the offer list and the code,
 * and onViewCreated uses them to fill a WebView and either the single-offer layout or the list.
 * The next button sends the code through OfferSyncManager. Its callbacks call showDialog, which
 * rebuilds the shared dialog field, and then show that dialog. The dialog's positive button calls
 * backToDashboard, which returns the offer list as the activity result and finishes.
 */
package com.dorbetec.indramayu.view.offer;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.InjectView;

import com.dorbetec.indramayu.R;
import com.dorbetec.indramayu.core.data.UsedUniqueCode;
import com.dorbetec.indramayu.core.net.response.OfferUniqueList;
import com.dorbetec.indramayu.view.BaseActivity;
import com.dorbetec.indramayu.view.DashboardActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import unnamed.Analytics;
import unnamed.DebouncedClickListener;
import unnamed.DialogBuilder;
import unnamed.BaseFragment;
import unnamed.AnalyticsTracker;
import unnamed.CardStyler;
import unnamed.OfferSyncManager;
import unnamed.OfferUniqueConflictException;
import unnamed.OfferUniqueEmptyException;
import unnamed.OfferUniqueEmptyVoucherException;
import unnamed.OfferUniqueExpiredException;
import unnamed.ResultCallback;

/**
 * Previews the offers of a unique code and lets the user claim them
 */
public class OfferUniqueCodePreviewFragment extends BaseFragment {

	@InjectView(R.id.webview_tnc) WebView mTnc;
	@InjectView(R.id.list_offer) ListView mLvOffer;
	@InjectView(R.id.button_preview_next) AppCompatButton mNextButt0n;
	@InjectView(R.id.button_preview_cancel) AppCompatButton mCancelButton;
	@InjectView(R.id.layout_promo_single) LinearLayout mLayoutSingle;
	@InjectView(R.id.layout_promo_multiple) LinearLayout mLayoutMultiple;
	@InjectView(R.id.text_promo_name) TextView mSinglePromoName;
	@InjectView(R.id.text_promo_description) TextView mSinglePromoDesc;

	private BaseAdapter adapter;
	private OfferUniqueList offerUniqueList;
	private DialogBuilder dialog;
	private String uniqueCode;

	/**
	 * Pattern gives day, full month name, year, three spaces, then 24-hour time. Month names
	 * follow the CardStyler locale.
	 */
	private final SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMMM yyyy   HH:mm", CardStyler.getIndonesianLocale());

	/**
	 * The arguments must contain both keys, since later steps read offerUniqueList with no null
	 * check. The adapter is created here but reads the list only when the ListView asks for rows.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		offerUniqueList = getArguments().getParcelable("current_offer_unique");
		uniqueCode = getArguments().getString("current_unique_code");
		adapter = new OfferListAdapter();
		url = "unique_code_prize_preview_screen";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		return inflater.inflate(R.layout.fragment_offer_unique_code_preview, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// A colour value of 0 is fully transparent, so the layout behind the WebView shows
		// through.
		mTnc.setBackgroundColor(0);
		mTnc.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
		mTnc.loadDataWithBaseURL("null", offerUniqueList.getTnc(), "text/html", "UTF-8", null);
		// Exactly one offer uses the name and summary text views. Zero or several offers go to the
		// list instead, and an empty list simply shows no rows.
		if (offerUniqueList.getOffers().size() == 1) {
			mLayoutMultiple.setVisibility(LinearLayout.GONE);
			mLayoutSingle.setVisibility(LinearLayout.VISIBLE);

			mSinglePromoName.setText(offerUniqueList.getOffers().get(0).getName());
			mSinglePromoDesc.setText(offerUniqueList.getOffers().get(0).getSummary());
		} else {
			mLayoutSingle.setVisibility(LinearLayout.GONE);
			mLayoutMultiple.setVisibility(LinearLayout.VISIBLE);

			mLvOffer.setAdapter(adapter);
			CardStyler.setListViewHeightToContent(mLvOffer, false);
		}

		// Cancelling finishes the activity without setting a result.
		mCancelButton.setOnClickListener(new DebouncedClickListener() {
			@Override
			public void onDebouncedClick(View v) {
				AnalyticsTracker.logEvent(activity, "unique_code_batal_button");
				activity.finish();
			}
		});

		mNextButt0n.setOnClickListener(new DebouncedClickListener() {

			@Override
			public void onDebouncedClick(View v) {
				// Loading stays visible until a callback gets past its isAdded() check.
				setLoading(true);
				AnalyticsTracker.logEvent(activity, "unique_code_lanjut_button");

				OfferSyncManager offerSyncManager = new OfferSyncManager(activity);
				offerSyncManager.syncUniqueCode(uniqueCode, true, new ResultCallback<OfferUniqueList>() {

					@Override
					public void onSuccess(OfferUniqueList offerUniqueList) {
						// When isAdded() is false the callback returns at once and leaves the loading
						// state as it is.
						if (!isAdded()) {
							return;
						}

						setLoading(false);

						AnalyticsTracker.logEvent(activity, "unique_code_success_dialog");
						// The callback parameter shadows the field, so the qualified this is
						// needed to read the autoRedeem flag of the list passed in the arguments
						// rather than the one just returned.
						showDialog(null, null, null, OfferUniqueCodePreviewFragment.this.offerUniqueList.getAutoRedeem(), true);
						dialog.show();
					}

					@Override
					public void onError(Throwable e) {
						if (!isAdded()) {
							return;
						}

						setLoading(false);

						AnalyticsTracker.logEvent(activity, "unique_code_failed_dialog");
						// Each of the four known exception types records its error code and shows
						// a failure dialog with hasBeenClaimed set to false. Any other error goes
						// to BaseActivity.showError, and no dialog is built.
						if (e instanceof OfferUniqueConflictException) {
							OfferUniqueConflictException exception = (OfferUniqueConflictException) e;
							UsedUniqueCode usedUniqueCode = exception.getUsedUniqueCode();
							AnalyticsTracker.recordError(exception, "4454");

							// Only this case passes the previous user's id and use time, so only a
							// conflict can show the extra checkbox and link lines.
							showDialog(getResources().getString(R.string.offer_redeem_taken_by_other_dialog_msg),
									usedUniqueCode.getSgiId(), usedUniqueCode.getUsedTime(), false, false);

							dialog.show();

						} else if (e instanceof OfferUniqueExpiredException) {
							AnalyticsTracker.recordError((OfferUniqueExpiredException) e, "4452");

							showDialog(getResources().getString(R.string.offer_unique_expired), null, null, false, false);
							dialog.show();

						} else if (e instanceof OfferUniqueEmptyException) {
							AnalyticsTracker.recordError((OfferUniqueEmptyException) e, "4451");

							showDialog(getResources().getString(R.string.offer_unique_empty), null, null, false, false);
							dialog.show();

						} else if (e instanceof OfferUniqueEmptyVoucherException) {
							AnalyticsTracker.recordError((OfferUniqueEmptyVoucherException) e, "4456");

							showDialog(getResources().getString(R.string.offer_unique_empty_voucher), null, null, false, false);
							dialog.show();

						} else {
							BaseActivity.showError(activity, e);
						}
					}

				});
			}

		});
	}

	/**
	 * Show a pop up window by using custom made {@link DialogBuilder}
	 *
	 * @param message dialog message
	 * @param usedUdf id of whoever already used the code, may be null
	 * @param timeTaken time the code was used, may be null
	 * @param withDetail whether the offer is redeemed automatically
	 * @param hasBeenClaimed whether the claim succeeded
	 */
	private void showDialog(String message, String usedUdf, Long timeTaken, boolean withDetail, boolean hasBeenClaimed) {
		// Each call replaces the dialog field with a new builder, and callers call show() on it
		// afterwards. The positive listener is set here, so both success and failure dialogs lead
		// to backToDashboard.
		dialog = DialogBuilder.create(activity);
		dialog.setTitle(getResources().getString(R.string.intro_congrats))
				.setMessage(message)
				.setCancelable(false)
				.setPositiveListener((v) -> backToDashboard(v));

		// withDetail matters only when the claim succeeded. In that case the message passed in,
		// which is null, is replaced by the automatic-redeem text or by HTML content.
		if (hasBeenClaimed) {
			if (withDetail) {
				// offer has been redeemed automatically
				dialog.setMessage(getResources().getString(R.string.offer_redeem_summary_msg_auto))
						.setPositiveButton(getResources().getString(R.string.okay));
			} else {
				// offer has to be picked from the promo menu
				String content = "<html>\n" +
						"<head><style type=\"text/css\">body{color: #5B5B5B;}</style></head>" +
						"<body><div style=\"text-align:center;\"><p>Silahkan temukan dan ambil hadiah yang bertanda</p>" +
						"<img src=\"file:///android_res/drawable/ic_tag_unique_promo.png\" style=\"zoom: 50%;\"/>" +
						"<p>pada Menu Promo</p></div></body></html>";
				dialog.setWebMessage(content)
						.setPositiveButton(getResources().getString(R.string.okay));
			}


		} else {
			// claim failed, the user may call customer service
			dialog.setPrimaryText(getResources().getString(R.string.offer_redeem_taken_by_other))
					.setSecondaryText(getResources().getString(R.string.offer_redeem_taken_by_other_dialog_cs))
					.setTertiaryText(getResources().getString(R.string.offer_redeem_taken_by_other_dialog_retry))
					.setPositiveButton(getResources().getString(R.string.cancel_claim))
					.setNeutralListener((v) -> callCustomerService(v));
		}

		// Both values must be present. An empty id or a null time skips the extra lines. timeTaken
		// is used as epoch milliseconds and is formatted with dateFormat.
		if (!TextUtils.isEmpty(usedUdf) && timeTaken != null) {
			String strUsedUdf = CardStyler.insertHyphens(usedUdf, 4);
			String strDate = dateFormat.format(new Date(timeTaken));
			dialog.setCheckboxText(getResources().getString(R.string.offer_redeem_maybe_udf, strUsedUdf))
					.setLinkText(getResources().getString(R.string.offer_redeem_maybe_datetime, strDate));
		}

		// prepare is the last step before the caller shows the dialog.
		dialog.prepare();
	}

	private void backToDashboard(View v) {
		dialog.dismiss();

		Intent intent = new Intent(activity, DashboardActivity.class);
		intent.putExtra("current_offer_unique", offerUniqueList);
		// -1 is the value of Activity.RESULT_OK. The offer list goes back under the same key it
		// arrived with.
		activity.setResult(-1, intent);
		activity.finish();
	}

	private void callCustomerService(View v) {
		// ACTION_DIAL only opens the dialer with the number filled in, and the user still places
		// the call.
		Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:08005550100"));
		startActivity(callIntent);
	}

	/**
	 * Reads the fragment's offerUniqueList on every call, so the rows reflect the list held when
	 * the ListView queries the adapter.
	 */
	class OfferListAdapter extends BaseAdapter {

		private OfferListAdapter() {}

		@Override
		public int getCount() {
			return offerUniqueList.getOffers().size();
		}

		@Override
		public Object getItem(int position) {
			return getOfferName(position);
		}

		@Override
		public long getItemId(int position) {
			// A row's id is just its position, so ids are not stable if the list changes.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused and only its texts are overwritten. A new row is inflated
			// only when none is offered.
			if (convertView == null) {
				convertView = View.inflate(activity, R.layout.list_item_offer, null);
			}

			TextView tvOfferOrder = convertView.findViewById(R.id.text_offer_order);
			TextView tvOfferName = convertView.findViewById(R.id.text_offer_name);

			// The position is zero-based, so the first offer is labelled "1." and the third is
			// labelled "3.".
			tvOfferOrder.setText(Integer.toString(position + 1) + ".");
			tvOfferName.setText(getOfferName(position));

			return convertView;
		}

		public String getOfferName(int position) {
			return offerUniqueList.getOffers().get(position).getName();
		}

	}

}
