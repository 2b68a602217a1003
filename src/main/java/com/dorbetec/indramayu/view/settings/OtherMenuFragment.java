/*
 * Shows the "other" menu screen: a header with profile picture and name, rows for inbox, unique
 * code, transaction history, tutorial and settings, and two tooltip bubbles. onCreate and
 * onCreateView create the repository, the session and the layout; the injector then fills the view
 * fields. Every onResume refreshes the inbox icon, the bubbles and the login-only rows. It also
 * sets the header either to show the profile and open it, or to open login. "Logged in" here means
 * isLoggedIn and not isProfileIncomplete. The tooltip flags saved in AppPreferences stop a bubble
 * from showing again once it is dismissed or its target is used.
 */
package com.dorbetec.indramayu.view.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.github.library.bubbleview.BubbleTextView;
import com.dorbetec.indramayu.R;

import unnamed.AppPreferences;
import unnamed.BaseFragment;
import unnamed.CircleCropTransform;
import unnamed.DebouncedClickListener;
import unnamed.ImageLoader;
import unnamed.InboxRepository;
import unnamed.Navigator;
import unnamed.ProfileService2;

public class OtherMenuFragment extends BaseFragment {


    /**
     * Created in onCreateView and read on every resume, so it is always rebuilt along with the
     * view.
     */
    ProfileService2 userSession;
    InboxRepository channelConfig;

    /**
     * Its click action is replaced on each resume to match the current login state.
     */
    @InjectView(R.id.header_navigation)
    LinearLayout mHeaderNavigation;

    @InjectView(R.id.profile_picture)
    ImageView mProfilePicture;

    @InjectView(R.id.profile_username)
    TextView mProfileUsername;

    @InjectView(R.id.inbox_icon)
    ImageView mInboxIcon;

    @InjectView(R.id.inbox_navigation)
    LinearLayout mInboxNavigation;




    @InjectView(R.id.unique_code_navigation)
    LinearLayout mUniqueCodeNavigation;




    @InjectView(R.id.transaction_history_navigation)
    LinearLayout mTransactionHistoryNavigation;



    /**
     * The bubbles are hidden with INVISIBLE rather than GONE, so they keep their layout space.
     */
    @InjectView(R.id.profile_bubble)
    BubbleTextView mProfileBubble;

    @InjectView(R.id.inbox_bubble)
    BubbleTextView mInboxBubble;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true); // has options manu

        channelConfig = new InboxRepository(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        userSession = new ProfileService2(activity);
        return inflater.inflate(R.layout.fragment_other_menu, container, false);
    }

    /**
     * Builds a fresh InboxRepository on each call. The read icon is shown if either the "RDM" or
     * the "ANC" channel reports isRead, and the default icon otherwise.
     */
    private void updateInboxIcon() {

        InboxRepository repository = new InboxRepository(activity);
        if(repository.isRead("RDM") || repository.isRead("ANC")){
            mInboxIcon.setImageDrawable(activity.getDrawable(R.drawable.inbox_icon_read));
        }else{
            mInboxIcon.setImageDrawable(activity.getDrawable(R.drawable.inbox_icon));
        }
    }

    /**
     * Returns early when activity is null, so it is a no-op while the fragment is detached.
     * Example: logged in with a complete profile, profile flag saved true, inbox flag false, gives
     * a hidden profile bubble and a visible inbox bubble.
     */
    public void updateBubbles() {

        if (activity == null) return;

        AppPreferences preferences = AppPreferences.getInstance(activity);
        boolean shouldShowProfileTooltip = userSession.isLoggedIn() && !userSession.isProfileIncomplete() && !preferences.isProfileTooltip();
        boolean shouldShowInboxTooltip = userSession.isLoggedIn() && !userSession.isProfileIncomplete() && !preferences.isInboxTooltip();

        setupBubble(preferences, mProfileBubble, shouldShowProfileTooltip);
        setupBubble(preferences, mInboxBubble, shouldShowInboxTooltip);
    }

    /**
     * The bubble's listener is replaced rather than added on each call, so repeated resumes do not
     * stack listeners.
     */
    private void setupBubble(AppPreferences preferences, BubbleTextView bubble, boolean shouldShow) {
        bubble.setVisibility(shouldShow ? View.VISIBLE : View.INVISIBLE);
        bubble.setOnClickListener(v -> onBubbleClicked(bubble, preferences, v));
    }

    /**
     * Identifies the bubble by reference. The inbox flag is saved only while the inbox row is
     * visible, that is when logged in; otherwise the bubble is just hidden until the next
     * updateBubbles.
     */
    private void onBubbleClicked(BubbleTextView bubble, AppPreferences preferences, View v) {
        bubble.setVisibility(View.INVISIBLE);
        if (bubble == mProfileBubble) {
            preferences.saveProfileTooltip(true);
        } else if (mInboxNavigation.getVisibility() == View.VISIBLE) {
            preferences.saveInboxTooltip(true);
        }
    }

    /**
     * The order is the icon, then the bubbles, then row visibility and header binding. All of them
     * read the current session state.
     */
    @Override
    public void onResume() {
        super.onResume();
        // refresh inbox icons
        updateInboxIcon();

        updateBubbles();
        // Same condition the bubbles use, so the rows and the bubbles agree on the login state.
        boolean isLoggedIn = userSession.isLoggedIn() && !userSession.isProfileIncomplete();
        setNavigationVisible(isLoggedIn);

        if (isLoggedIn) {
            bindProfile();
        } else {
            // When logged out, the header opens login with false as its second argument. It stays
            // this way until a resume sees a logged-in session.
            mHeaderNavigation.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View view) {
                    Navigator.openLogin(activity, false);
                }
            });
        }
    }

    /**
     * Only delegates to the superclass. The options menu was enabled in onCreate.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * resetRequestClient() is called once for the avatar and again for the name. The avatar URL is
     * loaded with a placeholder, fitted to the view and circle-cropped into mProfilePicture.
     */
    private void bindProfile() {
        ImageLoader.with(activity)
                .load(userSession.resetRequestClient().getAvatar().getUrl())
                .placeholder(R.drawable.user_avatar)
                .fit()
                .transform(new CircleCropTransform())
                .into(mProfilePicture);

        mProfileUsername.setText(userSession.resetRequestClient().getName());

        mHeaderNavigation.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                // Saving the profile tooltip flag before navigating stops the profile bubble from
                // showing on the next resume.
                AppPreferences.getInstance(activity).saveProfileTooltip(true);
                Navigator.openProfile(activity);
            }
        });
    }
    /**
     * GONE removes the rows from layout, so a logged-out user sees only the header, tutorial and
     * settings.
     */
    private void setNavigationVisible(boolean isLoggedIn) {
        int visibility = isLoggedIn ? View.VISIBLE : View.GONE;
        mUniqueCodeNavigation.setVisibility(visibility);
        mTransactionHistoryNavigation.setVisibility(visibility);
        mInboxNavigation.setVisibility(visibility);
    }




    /**
     * Opening the inbox also marks the inbox tooltip as seen.
     */
    @OnClick(R.id.inbox_navigation)
    void onInboxButtonClick() {
        AppPreferences.getInstance(activity).saveInboxTooltip(true);
        Navigator.openInbox(activity);
    }

    @OnClick(R.id.unique_code_navigation)
    void onUniqueCodeNavigationButtonClick() {
        Navigator.openUniqueCodeEntry(activity);
    }

    @OnClick(R.id.tutorial_navigation)
    void onTutorialNavigationButtonClick() {
        Navigator.openTutorial(activity);
    }
    @OnClick(R.id.transaction_history_navigation)
    void onPaymentHistoryButtonClick() {
        AppPreferences preferences = AppPreferences.getInstance(activity);
        // The page URL comes from preferences and the page title from the payment_history string.
        Navigator.openWebPage(activity, preferences.getUrlTransaction(), activity.getString(R.string.payment_history));
    }

    @OnClick(R.id.setting_navigation)
    void onSettingNavigationButtonClick() {
        Navigator.openSettings(activity);
    }


}
