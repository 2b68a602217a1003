/*
 * Shows a dialog about the care plan promotion, and its content depends on the policy passed to
 * setPolicy. In onViewCreated an active policy fills the title, the text and a policy section with
 * the id and formatted start and end dates. A missing or inactive policy shows the inactive texts
 * and hides that section. The single button opens the promotion page in a browser and closes the
 * dialog, and taps outside also close it.
 */
package com.dorbetec.indramayu.view;

import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.InjectView;

import com.dorbetec.indramayu.R;
import com.dorbetec.indramayu.core.data.SamsungCarePlusPolicy;

import java.text.SimpleDateFormat;
import java.util.Date;

import unnamed.BaseDialogFragment;
import unnamed.CardStyler;
import unnamed.Navigator;

public class SamsungCarePlusDialog extends BaseDialogFragment {

    private SamsungCarePlusPolicy policy;
    /**
     * Formats dates as two-digit day, full month name and four-digit year in the locale returned
     * by CardStyler.getIndonesianLocale(); each dialog has its own instance.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMMM yyyy", CardStyler.getIndonesianLocale());

    @InjectView(R.id.care_plus_tv_title)
    TextView mTitleTextView;

    @InjectView(R.id.care_plus_tv_content)
    TextView mContentTextView;

    @InjectView(R.id.btn_view)
    AppCompatButton mViewButton;

    @InjectView(R.id.care_plus_ll_policy)
    LinearLayout mPolicySectionLayout;

    @InjectView(R.id.care_plus_policy_start_time_value)
    TextView mPolicyStartTime;

    @InjectView(R.id.care_plus_policy_end_time_value)
    TextView mPolicyEndTime;

    @InjectView(R.id.care_plus_policy_id_value)
    TextView mPolicyId;

    /** The policy to show; set before the dialog is shown. */
    public void setPolicy(SamsungCarePlusPolicy policy) {
        this.policy = policy;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_care_plus, container, true);

        configureWindow();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);

        // A null policy is treated as inactive, so the dialog can be shown without calling
        // setPolicy.
        if (policy != null && policy.isActive()) {
            mTitleTextView.setText(R.string.care_plus_promotion_active_title);
            mContentTextView.setText(R.string.care_plus_promotion_active_content);
            mPolicySectionLayout.setVisibility(View.VISIBLE);
            mPolicyId.setText(policy.getPolicyId());
            // getStartTime and getEndTime are passed to Date, which reads them as milliseconds
            // since the epoch.
            mPolicyStartTime.setText(dateFormat.format(new Date(policy.getStartTime())));
            mPolicyEndTime.setText(dateFormat.format(new Date(policy.getEndTime())));
        } else {
            mTitleTextView.setText(R.string.care_plus_promotion_inactive_title);
            mContentTextView.setText(R.string.care_plus_promotion_inactive_content);
            // GONE rather than INVISIBLE, so the hidden section takes no space in the layout.
            mPolicySectionLayout.setVisibility(View.GONE);
        }

        mViewButton.setOnClickListener(this::onDetailsClicked);
    }

    private void onDetailsClicked(View view) {
        if (getActivity() != null) {
            Navigator.openUriInBrowser(
                    getActivity(),
                    Uri.parse(getString(R.string.care_plus_promotion_url))
            );
        }
        // Dismisses even when the browser was not opened because the fragment was already
        // detached.
        dismiss();
    }

    @Override
    public void configureWindow() {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // Unlike the confirmation dialog, a tap outside cancels this one; it has no result to
        // report.
        getDialog().setCanceledOnTouchOutside(true);
    }

}
