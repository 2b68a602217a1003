package com.dorbetec.indramayu.view;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dorbetec.indramayu.R;
import com.dorbetec.indramayu.core.data.Offer;

import unnamed.AppPreferences;
import unnamed.AppUtils;
import unnamed.InboxCallback;
import unnamed.ItemDetailFragment;
import unnamed.ItemListCallbacks;
import unnamed.NavigationDrawerCallbacks;
import unnamed.NavigationItem;

/**
 * Main screen of the older generation (master/detail with a navigation drawer): the entries of
 * {@link AppUtils#offers} in the drawer (NavigationDrawerFragment) and in the list
 * (ItemListFragment), the chosen entry in the detail pane. Life, gift and voucher open
 * ItemDetailFragment, the inbox InboxListFragment (a message then InboxDetailFragment), about
 * AboutFragment, and the profile the privilege card. Reached after the intro's login, when the
 * tutorial closes, and from the beacon offer dialog (extra BUNDLE_OFFER selects its life or gift
 * entry).
 */
public class ItemListActivity extends FragmentActivity implements ItemListCallbacks, NavigationDrawerCallbacks {

    public static final int POSITION_PROFILE = 0;
    public static final int POSITION_LIFE = 1;
    public static final int POSITION_GIFT = 2;
    public static final int POSITION_VOUCHER = 3;
    public static final int POSITION_INBOX = 4;
    public static final int POSITION_ABOUT = 5;

    /**
     * Set by InboxListFragment once it has taken the notification's message id from its
     * arguments, so a recreated list does not take it again; cleared when this screen starts.
     */
    public static boolean pendingRefresh = false;

    private static final String KEY_SAVED_POSITION = "saved_position";
    private static final String KEY_LAST_POSITION = "last_position";

    private int savedPosition = POSITION_LIFE;
    private int lastPosition;
    private boolean aboutShowing;
    private String shownId;
    private ProgressDialog progressDialog;
    private ProgressDialog redeemProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        fillEntries();
        if (savedInstanceState != null) {
            savedPosition = savedInstanceState.getInt(KEY_SAVED_POSITION, POSITION_LIFE);
            lastPosition = savedInstanceState.getInt(KEY_LAST_POSITION);
        } else {
            pendingRefresh = false;
            Offer offer = getIntent().getParcelableExtra("BUNDLE_OFFER");
            if (offer != null) {
                savedPosition = offer.isGift() ? POSITION_GIFT : POSITION_LIFE;
            } else if (getIntent().hasExtra("key:message_id")) {
                savedPosition = POSITION_INBOX;
            }
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_list);

        if (getSupportFragmentManager().findFragmentById(R.id.item_list) == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.item_list, new ItemListFragment())
                    .commit();
        }
        NavigationDrawerFragment drawer = (NavigationDrawerFragment) getFragmentManager()
                .findFragmentById(R.id.navigation_drawer);
        if (drawer == null) {
            drawer = new NavigationDrawerFragment();
            getFragmentManager().beginTransaction().replace(R.id.navigation_drawer, drawer).commit();
            getFragmentManager().executePendingTransactions();
        }
        drawer.setUp(R.id.navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout));
    }

    /** The entries, by position; see the POSITION_ constants. */
    private void fillEntries() {
        if (AppUtils.offers.isEmpty()) {
            AppUtils.offers.add(new NavigationItem("profile", getString(R.string.item_list_profile)));
            AppUtils.offers.add(new NavigationItem("life", getString(R.string.item_list_life)));
            AppUtils.offers.add(new NavigationItem("gift", getString(R.string.item_list_gift)));
            AppUtils.offers.add(new NavigationItem("voucher", getString(R.string.item_list_voucher)));
            AppUtils.offers.add(new NavigationItem("inbox", getString(R.string.item_list_inbox)));
            AppUtils.offers.add(new NavigationItem("about", getString(R.string.item_list_about)));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_SAVED_POSITION, savedPosition);
        outState.putInt(KEY_LAST_POSITION, lastPosition);
    }

    @Override
    protected void onDestroy() {
        hideProgressDialog2();
        if (redeemProgress != null) {
            redeemProgress.dismiss();
        }
        super.onDestroy();
    }

    /** A drawer entry was chosen. */
    @Override
    public void selectItem(int position) {
        if (position >= 0 && position < AppUtils.offers.size()) {
            showOfferDetail(AppUtils.offers.get(position).getId());
        }
    }

    /** Opens the detail of the entry with this id. */
    @Override
    public void showOfferDetail(String id) {
        int position = indexOf(id);
        if (position < 0) {
            return;
        }
        if (position == POSITION_PROFILE) {
            Intent card = new Intent(this, PrivelegeCardActivity.class);
            card.putExtra("Profile", AppPreferences.getInstance(this).getProfile());
            startActivity(card);
            // The detail pane keeps its entry, so a resume does not open the card again.
            savedPosition = shownId != null ? indexOf(shownId) : POSITION_LIFE;
            return;
        }
        savedPosition = position;
        aboutShowing = position == POSITION_ABOUT;
        if (id.equals(shownId) && getSupportFragmentManager().findFragmentById(R.id.item_detail_container) != null) {
            return;
        }
        shownId = id;
        Fragment detail;
        if (position == POSITION_INBOX) {
            InboxListFragment inbox = new InboxListFragment();
            Bundle args = getIntent().getExtras() != null ? new Bundle(getIntent().getExtras()) : new Bundle();
            inbox.setArguments(args);
            inbox.setCallback(new InboxCallback() {
                @Override
                public void onInboxSelected(String messageId) {
                    showInboxDetail(messageId);
                }
            });
            detail = inbox;
        } else if (position == POSITION_ABOUT) {
            detail = new AboutFragment();
        } else {
            Bundle args = new Bundle();
            args.putString(ItemDetailFragment.ARG_ITEM_ID, id);
            detail = new ItemDetailFragment();
            detail.setArguments(args);
        }
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.item_detail_container, detail)
                .commitAllowingStateLoss();
    }

    private void showInboxDetail(String messageId) {
        InboxDetailFragment detail = new InboxDetailFragment();
        Bundle args = new Bundle();
        args.putString("key:message_id", messageId);
        detail.setArguments(args);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.item_detail_container, detail)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    private int indexOf(String id) {
        for (int i = 0; i < AppUtils.offers.size(); i++) {
            if (AppUtils.offers.get(i).getId().equals(id)) {
                return i;
            }
        }
        return -1;
    }

    public int getSavedPosition() {
        return savedPosition;
    }

    public void setSavedPosition(int position) {
        this.savedPosition = position;
    }

    public boolean isAboutShowing() {
        return aboutShowing;
    }

    /** Page last shown in a content list, kept for the next visit. */
    public void setLastPosition(int position) {
        this.lastPosition = position;
    }

    public int getLastPosition() {
        return lastPosition;
    }

    /** Loading dialog of a detail pane. */
    public void showProgressDialog2() {
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = ProgressDialog.show(this, getString(R.string.app_name), getString(R.string.state_loading), true, false);
        }
    }

    public void hideProgressDialog2() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /** Progress shown while an offer is being redeemed. */
    public void showRedeemProgress() {
        if (redeemProgress == null || !redeemProgress.isShowing()) {
            redeemProgress = ProgressDialog.show(this, getString(R.string.redeem_progress_title), getString(R.string.state_loading), true, false);
        }
    }

    public void hideRedeemProgress() {
        if (redeemProgress != null) {
            redeemProgress.dismiss();
            redeemProgress = null;
        }
    }
}
