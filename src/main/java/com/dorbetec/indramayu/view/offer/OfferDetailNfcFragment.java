/*
 * Offer detail screen that can redeem either through a captcha or with a typed NFC ID. setupViews
 * inflates a stub chosen by orientation, and onInflate picks up the NFC views and then calls
 * loadOffer. The redeem button starts the captcha path or redeems with the typed code, depending
 * on whether the NFC input is showing. In portrait the input replaces the description web view,
 * while in landscape a ViewSwitcher flips between the two; the shown state and typed text are
 * saved with the instance state and restored in onActivityCreated.
 */
package com.dorbetec.indramayu.view.offer;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import butterknife.InjectView;

import com.dorbetec.indramayu.R;
import com.dorbetec.indramayu.core.model.data.Offer;
import com.dorbetec.indramayu.view.ItemListActivity;

import unnamed.DialogUtils;
import unnamed.NfcNegativeListener;
import unnamed.NfcPositiveListener;
import unnamed.OfferDetailBaseFragment;

public class OfferDetailNfcFragment extends OfferDetailBaseFragment {

    /**
     * Bound by OfferDetailNfcFragment$$ViewInjector; nfcCodeInput and switcher are instead set in
     * onInflate from the inflated layout.
     */
    @InjectView(R.id.stub_nfc)
    ViewStub nfcViewStub;
    TextView nfcCodeInput;
    ViewSwitcher switcher;

    private Resources resources;
    private boolean isNfcShown = false;
    /**
     * Typed text read back from saved state; it is applied only after showNfcInput has cleared the
     * field.
     */
    private String nfcText = "";
    private RelativeLayout nfcArea;

    public static OfferDetailNfcFragment newInstance(Offer offer, long offerId) {
        OfferDetailNfcFragment fragment = new OfferDetailNfcFragment();
        Bundle args = new Bundle();
        args.putParcelable("inner_voucher_real_data", offer);
        fragment.setArguments(args);
        // offerId is static on the base class, so this sets it for every instance, not just the
        // returned fragment.
        OfferDetailNfcFragment.offerId = offerId;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached here because setupViews and onInflate read the orientation from it during view
        // creation.
        resources = getResources();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onButtonClick(View v) {
        switch (v.getId()) {
            case R.id.tv_get_promo:
                // Without the NFC input showing, the normal path runs through showCaptcha and its
                // canRedeem checks. With it showing, the typed code is sent straight to
                // redeemOffer, so "AB12" goes out as "ab12", and an empty field only shows a
                // toast.
                if (!isNfcInputShown()) {
                    showCaptcha();
                } else {
                    String code = nfcCodeInput.getText().toString();
                    if (!TextUtils.isEmpty(code)) {
                        String nfc = code.toLowerCase();
                        redeemOffer(offer.getId(), offer.getStockId(), nfc);
                    } else {
                        Toast.makeText(activity, resources.getString(R.string.Masukkan_NFC_ID), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    @Override
    public void setupViews(View view) {
        // Landscape inflates the ViewSwitcher layout into promoViewStub; portrait calls initViews
        // on the fragment view and inflates the NFC layout into nfcViewStub. The listener is set
        // before inflate so that onInflate runs for either stub.
        if (resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            promoViewStub.setLayoutResource(R.layout.include_offer_nfc_viewswitcher);
            promoViewStub.setOnInflateListener(this);
            promoViewStub.inflate();
        } else {
            initViews(view);
            nfcViewStub.setLayoutResource(R.layout.include_offer_nfc_layout);
            nfcViewStub.setOnInflateListener(this);
            nfcViewStub.inflate();
        }
    }

    @Override
    public void onInflate(ViewStub viewStub, View view) {
        // In landscape the switcher and initViews both use the newly inflated layout; in portrait
        // initViews already ran in setupViews.
        if (resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            switcher = (ViewSwitcher) view.findViewById(R.id.viewSwitcher);
            initViews(view);
        }
        nfcArea = (RelativeLayout) view.findViewById(R.id.nfc_area);
        nfcCodeInput = ((EditText) view.findViewById(R.id.edittext_nfc_code));

        // Loading waits until the stub is inflated, so the NFC views are found before the offer is
        // loaded.
        loadOffer();
    }

    @Override
    public void onCaptchaDismissed(boolean notAllowed) {
        // Unlike the base version nothing is tracked; a disallowed captcha instead leads to the
        // NFC-not-supported dialog.
        if (notAllowed) {
            showNfcNotSupportedDialog();
        }
        captchaDialog.dismiss();
    }

    @Override
    public void ensureTutorialDone() {
        super.ensureTutorialDone();
        hideNfcInput();
    }

    public void showNfcInput() {
        if (!isNfcInputShown()) {
            // Portrait lets the scroll child pass focus to its descendants so the text field can
            // take it, and hides the description; landscape flips the switcher to its other child.
            if (resources.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                mChildScrollRelativeLayout.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                descriptionWebView.setVisibility(View.GONE);
            } else {
                switcher.showNext();
            }
            nfcArea.setVisibility(View.VISIBLE);
            nfcCodeInput.setText("");
            nfcCodeInput.requestFocus();
            isNfcShown = true;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("IS_SHOW_NFC_KEY", isNfcShown);
        outState.putString("NFC_EDIT_TEXT_VALUE", nfcCodeInput.getText().toString());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            isNfcShown = savedInstanceState.getBoolean("IS_SHOW_NFC_KEY", false);
            nfcText = savedInstanceState.getString("NFC_EDIT_TEXT_VALUE");
            // onActivityCreated runs after onViewCreated, so the views that restoreNfcInput shows
            // and activates already exist.
            restoreNfcInput();
        }
    }

    private void restoreNfcInput() {
        if (isNfcShown) {
            showNfcInput();
            // The text is set after showNfcInput because that call empties the field.
            nfcCodeInput.setText(nfcText);
            activateRedeemButton(redeemButton);
        }
    }

    public void hideNfcInput() {
        // Does nothing when the input is not showing. The flag is reset only when nfcArea exists,
        // and in portrait the swap back to the web view happens only when the web view exists.
        if (isNfcInputShown()) {
            if (nfcArea != null) {
                if (resources.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    if (descriptionWebView != null) {
                        nfcArea.setVisibility(View.GONE);
                        descriptionWebView.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Mirrors the showNext in showNfcInput, moving the switcher back off the NFC
                    // side.
                    switcher.showNext();
                }
                if (nfcCodeInput != null) {
                    nfcCodeInput.clearFocus();
                }
                isNfcShown = false;
            }
        }
    }

    private boolean isNfcInputShown() {
        // Landscape checks which switcher child is on screen by its id; portrait starts from true
        // and turns false when nfcArea is not VISIBLE.
        boolean isNfcShown = true;
        if (resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isNfcShown = switcher.getCurrentView().getId() == R.id.nfc_area;
        } else if (nfcArea.getVisibility() != View.VISIBLE) {
            isNfcShown = false;
        }
        return isNfcShown;
    }

    private void showNfcNotSupportedDialog() {
        // The title follows the same position mapping as the base class, upper-cased, and stays
        // empty for any other position.
        int position = ((ItemListActivity) activity).getSavedPosition();
        String title = "";
        if (position == 1) {
            title = resources.getString(R.string.life).toUpperCase();
        } else if (position == 2) {
            title = resources.getString(R.string.promo).toUpperCase();
        }
        DialogUtils.showDialog(
                activity,
                title,
                getResources().getString(R.string.redeem_nfc_not_supported_confirmation),
                R.string.redeem_nfc_error_try_manual_button,
                true,
                new NfcPositiveListener(this),
                new NfcNegativeListener(this));
    }
}
