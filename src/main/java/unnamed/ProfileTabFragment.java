/*
 * One page of a two-page profile editor. Page 0 shows the general fields with picture, name,
 * contacts, birth date and gender. Page 1 shows address, postal code and region spinners.
 * newInstance stores the page index and the host activity's next-button and pager ids.
 * onCreateView resolves them in the activity. onViewCreated fills the fields and hides the
 * password controls. Field changes toggle the next button only on the visible page. Saving ends
 * the activity after sending the user on.
 */
package unnamed;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dorbetec.indramayu.view.profile.BaseProfileFragment;

public class ProfileTabFragment extends BaseProfileFragment {
    private View nextButton;
    private ViewPager viewPager;
    private int pageIndex;

    /**
     * Left empty so these pages add no toolbar of their own.
     */
    protected void setupToolbar() {
    }

    protected void setupExtraViews() {
    }

    public static ProfileTabFragment newInstance(int pageIndex, int nextBtnId, int viewPagerId) {
        ProfileTabFragment fragment = new ProfileTabFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("key_page", pageIndex);
        bundle.putInt("key_nav_id", nextBtnId);
        bundle.putInt("key_view_pager_id", viewPagerId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            // Defaults to 0, the general page, when the key is missing.
            pageIndex = args.getInt("key_page", 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Bundle args = getArguments();
        if (args != null) {
            // The ids point at views in the host activity, not in this fragment, so they are
            // looked up through activity.
            nextButton = activity.findViewById(args.getInt("key_nav_id", 0));
            viewPager = activity.findViewById(args.getInt("key_view_pager_id", 0));
        }

        // Any index other than 1 inflates the general layout.
        switch (pageIndex) {
            case 1:
                return inflater.inflate(R.layout.profile_tab_address, container, false);
            case 0:
            default:
                return inflater.inflate(R.layout.profile_tab_general, container, false);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bindViews();

        // Runs after bindViews, so the form is enabled only once it is populated.
        enableForm();

        // hide toggle password button
        View showPwdBtn = activity.findViewById(R.id.show_pwd_btn);
        if (showPwdBtn != null) {
            showPwdBtn.setVisibility(View.GONE);
        }

        TextView forgotPwdText = activity.findViewById(R.id.forgot_pwd_text);
        if (forgotPwdText != null) {
            forgotPwdText.setVisibility(View.GONE);
        }

    }

    @Override
    public void attachValidators() {
        super.attachValidators();
    }

    protected void bindViews() {
        populateFields();
        setupActions();
    }

    public int getPageIndex() {
        return pageIndex;
    }

    protected void populateFields() {
        switch (pageIndex) {
            case 0: {
                loadProfilePicture();
                mNameEditText.setText(profile.getName());
                mPhoneEditText.setText(profile.getPhoneNumber());
                mEmailEditText.setText(profile.getEmailAddress());
                // Converts the stored yyyyMMdd date into day, full month name and year for
                // display.
                mDateOfBirthEditText.setText(CardStyler.reformatDate(profile.getDateOfBirth(), "yyyyMMdd", "dd MMMM yyyy"));
                break;
            }
            case 1: {
                mAddressEditText.setText(profile.getAddress());
                mPostalCodeAutoComplete.setText(profile.getPostalCode());
                break;
            }
        }
    }

    protected void setupActions() {
        switch (pageIndex) {
            case 0: {
                setGenderSelection();
                break;
            }
            case 1: {
                bindRegionSpinners();
                break;
            }
        }
    }

    @Override
    public void onFieldChanged() {
        // only check for visible page
        if (pageIndex != viewPager.getCurrentItem()) {
            return;
        }
        // Both pages share the host's single next button, so only the visible page may set its
        // state.
        if (validateForm()) {
            nextButton.setEnabled(true);
        } else {
            nextButton.setEnabled(false);
        }
    }

    @Override
    public void onSaveSuccess() {
        deleteTempPhoto();
        Uri deepLinkUri = AppPreferences.getInstance(activity).getDeepLinkUri();
        // The stored link is cleared before navigating, so it is used only once.
        if (deepLinkUri != null && !TextUtils.isEmpty(deepLinkUri.toString())) {
            AppPreferences.getInstance(activity).saveDeepLinkUri((Uri) null);
            Navigator.openDashboardUri(activity, deepLinkUri);
        } else {
            // An activity started without expecting a result goes to the dashboard. One started
            // for a result returns code 22 to its caller instead.
            if (activity.getCallingActivity() == null) {
                Navigator.openDashboard(activity);
            } else {
                activity.setResult(22);
            }
        }
        activity.finish();
    }

}
