/*
 * Shows a title-less dialog with a transparent background for an Offer, which it reads from the
 * host activity's "BUNDLE_OFFER" intent extra. The offer's name becomes the title, and its summary
 * is shown only when it is not empty. The view button opens ItemListActivity with the same offer
 * and then dismisses the dialog, while the close button just dismisses it. Every dismissal
 * finishes the host activity while the dialog is still attached, so closing the dialog also ends
 * the notification screen.
 */
package com.dorbetec.indramayu.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.dorbetec.indramayu.R;
import com.dorbetec.indramayu.core.data.Offer;

import unnamed.BaseDialogFragment;

public class AlarmNotificationDialog extends BaseDialogFragment {
    @InjectView(R.id.title_text_view)
    TextView mTitleTextView;
    @InjectView(R.id.content_text_view)
    TextView mContentTextView;
    @InjectView(R.id.close_button)
    Button mCloseButton;
    @InjectView(R.id.view_button)
    Button mSeePromoButton;

    /**
     * Set in onCreate from the host activity's intent. onViewCreated and onPromoDetail dereference
     * or forward it, so the extra must be present.
     */
    private Offer offer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        offer = getActivity().getIntent().getParcelableExtra("BUNDLE_OFFER");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog_beacon, container);
        // This runs in onCreateView, before the dialog gets its content view, which is what
        // requestFeature requires.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background leaves only the layout's own background visible instead
        // of the default dialog frame.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Title-only offers hide the content text and show the title. Otherwise both the title and
        // the summary are shown.
        if (TextUtils.isEmpty(offer.getSummary())){
            mContentTextView.setVisibility(View.GONE);
            mTitleTextView.setText(offer.getName());
        } else {
            mTitleTextView.setText(offer.getName());
            mContentTextView.setText(offer.getSummary());
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // getActivity is null once the dialog is detached, so finishing only happens while a host
        // activity is still attached.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @OnClick(R.id.view_button)
    public void onPromoDetail() {
        // Forwards the same offer under the same "BUNDLE_OFFER" key to the detail screen.
        Intent detailIntent = new Intent(getActivity(), ItemListActivity.class);
        detailIntent.putExtra("BUNDLE_OFFER", offer);
        startActivity(detailIntent);
        // startActivity comes before dismiss because dismissing goes through onDismiss, which
        // finishes the host activity.
        dismiss();
    }

    @OnClick(R.id.close_button)
    public void onClose() {
        dismiss();
    }
}
