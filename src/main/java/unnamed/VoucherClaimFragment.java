/*
 * Voucher detail screen that adds a claim flow to VoucherDetailOnlineFragment. onCreate builds the
 * profile store, the care-plan confirmation dialog and the success dialog. onViewCreated shows the
 * redeem code when required and sets the claim button text. A claim click builds the claim URL and
 * logs it, then, for claim status 0, routes by the URL's openType query parameter to an external
 * browser, an in-app web page or a direct claim. The direct claim checks device state, may ask for
 * confirmation, submits the claim and shows the success dialog, whose button closes the activity.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.dorbetec.indramayu.core.data.Profile;
import com.dorbetec.indramayu.core.data.Voucher;
import com.dorbetec.indramayu.view.BaseActivity;
import com.dorbetec.indramayu.view.SamsungCarePlusConfirmationDialogFragment;
import com.dorbetec.indramayu.view.voucher.VoucherDetailOnlineFragment;

public class VoucherClaimFragment extends VoucherDetailOnlineFragment {

  private ProfileService2 profileStore;

  private DialogBuilder alertDialog;

  private SamsungCarePlusConfirmationDialogFragment confirmDialog;

  private String claimUrl;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    profileStore = new ProfileService2(activity);
    confirmDialog = new SamsungCarePlusConfirmationDialogFragment();

    // The success dialog is given the saved instance state.
    initClaimDialog(savedInstanceState);
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // When the voucher's code is to be shown, the online presenter gets the code plus copy and
    // share buttons, and the view switches to it.
    if (voucher.isShowVoucherCode()) {
      onlinePresenter.setCode(voucher.getRedeemCode());
      onlinePresenter.bindCopyButton((Context) activity);
      onlinePresenter.bindShareButtons(activity);

      onlinePresenter.setOnlineInfo(R.string.c_voucher_online_info_online_copy_with_offline_code);

      switchPresenter(onlinePresenter, false);
    }

    // Custom button text takes priority; null or empty text falls back to the default string.
    if (!TextUtils.isEmpty(voucher.getCustomClaimButtonText())) {
      mBtnGunakan.setText(voucher.getCustomClaimButtonText());
    } else {
      mBtnGunakan.setText(R.string.promo_detail_desc_cta);
    }
  }

  public void onClaimButtonClicked() {
    // The claim URL is built from the voucher's e-commerce URL with placeholders filled, including
    // the redeem code. Later steps read it from this field.
    this.claimUrl = UrlUtils.replacePlaceholders(activity, voucher.getECommerceUrl(), voucher.getRedeemCode());

    // Gives -1 when the URL has no openType, 0 for "INAPP" in any letter case, and 1 for any other
    // value, for example openType=BROWSER gives 1.
    int openInexternal = Uri.parse(claimUrl).getQueryParameter("openType") != null ?
            (!"INAPP".equalsIgnoreCase(Uri.parse(claimUrl).getQueryParameter("openType"))) ? 1 : 0:
            -1;

    AnalyticsTracker.trackWebviewType(activity, "coupon_use_button", voucher.getOfferId(), claimUrl, openInexternal);

    // Only status 0 goes on to open or claim. Statuses 1 and 2 show a toast, and any other value
    // does nothing.
    switch (voucher.getClaimStatus()) {
      case 0:
        dismissTncDialog();
        break;
      case 1:
        ToastHelper.show(getContext(), getContext().getString(R.string.cg_info_voucher_99), Toast.LENGTH_LONG);
        break;
      case 2:
        ToastHelper.show(getContext(), getContext().getString(R.string.cg_error_maintenance), Toast.LENGTH_LONG);
        break;
    }
  }

  private void dismissTncDialog() {
    Uri uri = Uri.parse(claimUrl);

    // openType is matched case-insensitively. A URL with neither value, or with no openType, takes
    // the direct-claim path.
    if ("BROWSER".equalsIgnoreCase(uri.getQueryParameter("openType"))) {
      openBrowser(uri);
    } else if ("INAPP".equalsIgnoreCase(uri.getQueryParameter("openType"))) {
      Navigator.openOfferDeliveryWeb(activity, claimUrl, voucher.getName(), voucher.getOfferId());
    } else {
      // The direct claim needs the outlet file saved. Otherwise a toast asks for an internet
      // connection and the button stays enabled.
      if (!tracker.isOutletSaved(voucher.getOutletFileUrl())) {
        ToastHelper.show(activity, getString(R.string.c_activate_internet_message), Toast.LENGTH_LONG);
        return;
      }
      // Disabled before the claim starts; the claim callbacks, a declined confirmation and a
      // failed device check re-enable it.
      mBtnGunakan.setEnabled(false);
      populateViews();
    }
  }

  private void openBrowser(Uri uri) {
    // Requires automatic time to be on, and either a SIM card or a phone type of none.
    if (!DeviceInfo2.isAutoTimeEnabled(activity) || (!DeviceInfo2.hasSimCard(activity) && !DeviceInfo2.isPhoneTypeNone(activity))) {
      ToastHelper.show(activity, getString(R.string.c_voucher_need_open_time_and_phone), Toast.LENGTH_LONG);
    } else {
      Navigator.openUriView(activity, uri);
      AnalyticsTracker.trackSourceUrl(activity, "url_click_outgoing", "kupon", voucher.getOfferId(), uri.toString());
    }
  }

  private void populateViews() {
    if (!DeviceInfo2.isAutoTimeEnabled(activity) || (!DeviceInfo2.hasSimCard(activity) && !DeviceInfo2.isPhoneTypeNone(activity))) {
      ToastHelper.show(activity, getString(R.string.c_voucher_need_open_time_and_phone), Toast.LENGTH_LONG);
      mBtnGunakan.setEnabled(true);
    } else {
      // isS2sIntegrated is checked first, so the integration type is read only for integrated
      // vouchers. SAMSUNG_CARE vouchers need a confirmation before claiming.
      if (voucher.isS2sIntegrated() && voucher.getS2sIntegratedType().equals("SAMSUNG_CARE")) {
        refreshPresenterState();
      } else {
        attemptClaim();
      }
    }
  }

  private void refreshPresenterState() {
    confirmDialog.show(((FragmentActivity) activity).getSupportFragmentManager(),
            "SAMSUNG CARE+ CONFIRMATION");
    // The dialog reports through this listener whether the user is subscribed.
    confirmDialog.setListener((SamsungCarePlusConfirmationDialogFragment.ValidityCallback) isSubscribed -> onCareConfirmed(isSubscribed));
  }

  private void onCareConfirmed(boolean isSubscribed) {
    if (isSubscribed)
      attemptClaim();
    else
      mBtnGunakan.setEnabled(true);
  }

  private void attemptClaim() {
    // The claim request carries the phone number from this profile.
    Profile profile = profileStore.resetRequestClient();
    setLoading(true);
    tracker.submitClaim(voucher, profile.getPhoneNumber(), claimUrl, new ResultCallback<Voucher>() {
      @Override public void onSuccess(Voucher result) {
        // The callback can arrive after the fragment is detached, so UI work is skipped then.
        if (!isAdded()) return;
        setLoading(false);
        // The returned voucher replaces the one on screen.
        voucher = result;
        enableOnUiThread();
        alertDialog.show();
      }

      @Override public void onError(Throwable reason) {
        if (!isAdded()) return;
        setLoading(false);
        enableOnUiThread();
        // An ECommerceException shows its own message; any other error goes to the shared error
        // display.
        if (reason instanceof ECommerceException)
          ToastHelper.show(activity, ((ECommerceException) reason).getErrorMessage(), Toast.LENGTH_LONG);
        else
          BaseActivity.showError(activity, reason);
      }

      private void enableOnUiThread() {
        // Posts to the main thread, so the button is changed there whichever thread delivers the
        // callback.
        activity.runOnUiThread(() -> enableButton());
      }

      private void enableButton() {
        mBtnGunakan.setEnabled(true);
      }
    });
  }

  private void initClaimDialog(Bundle savedInstanceState) {
    alertDialog = DialogBuilder.create(activity)
            .setBundle(savedInstanceState)
            .setMessage(getString(R.string.se_voucher_online_success_text))
            .setFooter(getString(R.string.global_close))
            .setDialogTag("ALERT_E_COMEMRCE");
    // prepare is called only after the positive listener is set.
    alertDialog.setPositiveListener(view -> onTncDialogDismissed(view))
            .prepare();
  }

  /**
   * The success dialog's button finishes the activity first, then dismisses the dialog.
   */
  private void onTncDialogDismissed(View view) {
    activity.finish();
    alertDialog.dismiss();
  }
}
