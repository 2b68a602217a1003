/*
 * Shows an about screen with the app version, the device model, the user's email, and a WebView
 * page that one of three buttons selects. onCreate creates the profile and config helpers, and
 * onViewCreated then fills the text views and picks the starting page from the
 * "FLAG_ABOUT_FRAGMENT" argument. The open-source page comes from a bundled asset, while the two
 * policy pages use URLs from ConfigManager. Selecting a page also recolours the three buttons so
 * that only the active one is orange and hovered. Analytics tracking begins in onStart and ends in
 * onStop under this class's name.
 */
package com.dorbetec.indramayu.view;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.InjectView;

import com.dorbetec.indramayu.R;
import com.dorbetec.indramayu.view.ui.RobotoTextView;

import unnamed.ConfigManager;
import unnamed.ProfileService2;
import unnamed.Tracker;
import unnamed.Logger;
import unnamed.OpenSourceLicenseClickListener;
import unnamed.ServicePolicyClickListener;
import unnamed.PrivacyPolicyClickListener;
import unnamed.BaseFragment;

public class AboutFragment extends BaseFragment {

    /**
     * Used as the screen name for Tracker.start and Tracker.stop, so both calls report under the
     * same name.
     */
    private static String TAG = AboutFragment.class.getName();

    @InjectView(R.id.tv_phone_model)
    TextView tvAppDescription;
    @InjectView(R.id.tv_email)
    TextView tvUserEmail;
    @InjectView(R.id.wvAbout)
    WebView wvAbout;
    @InjectView(R.id.bt_opensource)
    RobotoTextView btnOpenSourceLicense;
    @InjectView(R.id.bt_service)
    RobotoTextView btnServicePolicy;
    @InjectView(R.id.bt_privacy)
    RobotoTextView btnPrivacyPolicy;
    @InjectView(R.id.tv_version)
    RobotoTextView mVersionTextView;

    private ProfileService2 userManager;
    private ConfigManager configManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both helpers are built from the activity field inherited from BaseFragment.
        // onViewCreated and showContentForFlag rely on them existing.
        userManager = new ProfileService2(activity);
        configManager = new ConfigManager(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_about_legacy, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fully transparent ARGB (alpha 0), so the layout behind the WebView shows through while a
        // page loads.
        wvAbout.setBackgroundColor(0x00000000);

        btnOpenSourceLicense.setOnClickListener(new OpenSourceLicenseClickListener(this));
        btnServicePolicy.setOnClickListener(new ServicePolicyClickListener(this));
        btnPrivacyPolicy.setOnClickListener(new PrivacyPolicyClickListener(this));

        String versionName;
        // If the package lookup fails, the version view keeps its layout text and only a log entry
        // is written.
        try {
            PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            versionName = pInfo.versionName;
            mVersionTextView.setText("Versi " + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.log(getActivity().getApplication().getClass().getName(), e.getMessage());
        }

        tvAppDescription.setText("Phone Model : " + Build.MODEL);
        // The profile returned by getProfile is dereferenced directly, so a profile must be
        // available by the time the view is created.
        tvUserEmail.setText("Email : " + userManager.getProfile().getEmailAddress());


        // Bundle.getInt returns 0 for a missing key, so arguments without the flag also fall
        // through to the default case. For example, 0 loads the open-source licence page, the same
        // page shown when there are no arguments.
        if (getArguments() != null) {
            int showForFlag = getArguments().getInt("FLAG_ABOUT_FRAGMENT");
            showContentForFlag(showForFlag);
        } else {
            showContentForFlag(1);
        }

    }

    // 2 = privacy policy, 3 = service policy, anything else = open source licenses
    /** Shows page flag (1 open-source licences, 2 privacy policy, 3 service policy). */
    public static void showContentForFlag(AboutFragment fragment, int flag) {
        fragment.showContentForFlag(flag);
    }

    /**
     * Policy URLs are looked up from configManager on every call rather than cached.
     */
    private void showContentForFlag(int flag){
        switch (flag){
            case 2:
                loadUrlAndHighlight(configManager.getPrivacyPolicy().getUrl(), btnPrivacyPolicy);
                break;

            case 3:
                loadUrlAndHighlight(configManager.getServicePolicy().getUrl(), btnServicePolicy);
                break;

            case 1:
            default:
                loadUrlAndHighlight("file:///android_asset/OpenSourceLicense.html", btnOpenSourceLicense);
                break;
        }
    }

    /**
     * Example: for flag 2 the privacy URL loads and btnPrivacyPolicy turns orange and hovered,
     * while the open-source and service buttons turn white. The comparisons are by reference, so
     * btnActive must be one of the three button fields.
     */
    private void loadUrlAndHighlight(String url, RobotoTextView btnActive) {
        wvAbout.loadUrl(url);
        highlightButton(btnActive, true, R.color.orange);
        if (btnActive != btnOpenSourceLicense) highlightButton(btnOpenSourceLicense, false, R.color.white);
        if (btnActive != btnPrivacyPolicy) highlightButton(btnPrivacyPolicy, false, R.color.white);
        if (btnActive != btnServicePolicy) highlightButton(btnServicePolicy, false, R.color.white);
    }

    /**
     * Hovered state acts as the selected marker, and the text colour is resolved from the colour
     * resource id each time.
     */
    private void highlightButton(RobotoTextView button, boolean selected, int colorId) {
        button.setHovered(selected);
        button.setTextColor(getResources().getColor(colorId));
    }

    @Override
    public void onStart() {
        super.onStart();
        Tracker.start(activity, TAG);
    }

    @Override
    public void onStop() {
        // Tracking stops before super.onStop, mirroring onStart, which starts it after
        // super.onStart.
        Tracker.stop(activity, TAG);
        super.onStop();
    }
}
