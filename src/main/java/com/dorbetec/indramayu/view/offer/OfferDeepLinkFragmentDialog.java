/*
 * A captcha dialog that confirms redeeming one offer. It reads the offer from "BUNDLE_OFFER",
 * shows the offer's name, and logs analytics when it starts, stops, and when the terms are agreed
 * or declined. It builds its own full-width window without a title, and closing it from outside is
 * not allowed. Cancelling is forwarded to the host activity's back handling.
 */
package com.dorbetec.indramayu.view.offer;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.InjectView;

import com.dorbetec.indramayu.R;
import com.dorbetec.indramayu.core.data.Offer;
import com.dorbetec.indramayu.view.CaptchaFragmentDialog;

import unnamed.AnalyticsTracker;
import androidx.activity.OnBackPressedCallback;

public class OfferDeepLinkFragmentDialog extends CaptchaFragmentDialog {

  private Offer offer;

  @InjectView(R.id.offer_name)
  TextView mOfferNameTextView;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Bundle bundle = getArguments();
    if (bundle != null) {
      // Stays null without arguments. onStart and the two term callbacks dereference it, so the
      // dialog must be given the offer.
      offer = bundle.getParcelable("BUNDLE_OFFER");
    }

    OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
      @Override
      public void handleOnBackPressed() {
        dismiss();
        getActivity().finish();
      }
    };
    // The callback is registered with this fragment as its lifecycle owner but disabled at once.
    // While it stays disabled, back presses pass to other callbacks or to the activity's default
    // handling.
    onBackPressedCallback.setEnabled(false);
    requireActivity().getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);
  }

  @Override
  public void onStart() {
    super.onStart();
    AnalyticsTracker.trackOfferSource(context, "applink_dialog", offer.getOfferId(), null);
  }

  @Override
  public void onStop() {
    super.onStop();
    AnalyticsTracker.trackEventLegacy(context, "applink_dialog");
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    int layout = R.layout.dialog_confirm_deeplink_category;
    View view = inflater.inflate(layout, container);
    // The title must be removed before DialogFragment sets the dialog's content, which happens
    // after onCreateView returns.
    getDialog().getWindow().requestFeature(STYLE_NO_TITLE);
    // Taps outside do not close the dialog. Only cancel (back) or the dialog's own buttons end it.
    getDialog().setCanceledOnTouchOutside(false);

    WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
    layoutParams.gravity = Gravity.FILL_HORIZONTAL;

    getDialog().getWindow().setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    return view;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    if (offer != null && !TextUtils.isEmpty(offer.getName())) {
      mOfferNameTextView.setText(offer.getName());
    }

    // A cancel is turned into an activity back press, so the host activity decides what closing
    // means.
    getDialog().setOnCancelListener(dialogInterface -> onCancelDialog(dialogInterface));
  }

  private void onCancelDialog(DialogInterface dialogInterface) {
    requireActivity().onBackPressed();
  }

  @Override
  public void onTermConditionAgreed() {
    // The superclass handles the agreement first. Only then is the button press logged for this
    // offer.
    super.onTermConditionAgreed();

    AnalyticsTracker.logOfferWithSource(context, "applink_ok_button", offer.getOfferId(), null);
  }

  @Override
  public void onTermConditionDeclined() {
    super.onTermConditionDeclined();

    AnalyticsTracker.logOfferWithSource(context, "applink_cancel_button", offer.getOfferId(), null);
  }
}
