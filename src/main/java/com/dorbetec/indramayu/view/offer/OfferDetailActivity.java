/*
 * Shows the details of the offer in the "BUNDLE_OFFER" extra, choosing a single detail fragment by
 * offer type. A missing offer shows a toast and finishes the activity. onCreate also prepares one
 * warning dialog that onResume's device integrity check reuses for its failures, and registers a
 * back handler. The back handler returns to the dashboard when there is no back stack, unless the
 * screen was opened from the offer list. NFC tag intents that arrive while the activity is open
 * are forwarded to the NFC detail fragment.
 */
package com.dorbetec.indramayu.view.offer;

import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.dorbetec.indramayu.GlobalApplication;
import com.dorbetec.indramayu.R;
import com.dorbetec.indramayu.core.data.Offer;
import com.dorbetec.indramayu.view.BaseActivity;
import com.dorbetec.indramayu.view.DashboardActivity;
import com.dorbetec.indramayu.view.fragment.OfferDetailAdsFragment;
import com.dorbetec.indramayu.view.fragment.OfferDetailBarcodeFragment;
import com.dorbetec.indramayu.view.fragment.OfferDetailGamificationFragment;
import com.dorbetec.indramayu.view.fragment.OfferDetailNfcFragment;
import com.dorbetec.indramayu.view.fragment.OfferDetailNormalFragment;
import com.dorbetec.indramayu.view.fragment.OfferDetailPrivilegeFragment;
import com.dorbetec.indramayu.view.fragment.OfferDetailSpecialFragment;

import unnamed.AnalyticsTracker;
import androidx.activity.OnBackPressedCallback;
import unnamed.DeviceIntegrityChecker;
import unnamed.DialogBuilder;
import unnamed.LocalAutoTimeErrorException;
import unnamed.ProfileService;
import unnamed.ResultCallback;
import unnamed.ToastHelper;

public class OfferDetailActivity extends BaseActivity implements FragmentManager.OnBackStackChangedListener {

    private Offer offer;
    private String source;
    private GlobalApplication app;
    private ProfileService tracker;
    /**
     * Created in showAutoTimeDialog during onCreate. onResume's callbacks reuse it, setting a
     * different message for each failure.
     */
    private DialogBuilder dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        app = (GlobalApplication) activity.getApplication();
        tracker = new ProfileService(activity);
        setContentView(R.layout.activity_offer_detail);
        // handles backstack changes
        getSupportFragmentManager().addOnBackStackChangedListener(this);

        Intent intent = getIntent();
        offer = intent.getParcelableExtra("BUNDLE_OFFER");
        if (offer == null) {
            ToastHelper.show(activity, activity.getResources().getString(R.string.OFFER_IS_EXPIRED_AND_NOT_ALLOWED), 1);
            finish();
            return;
        } else {
            source = intent.getStringExtra("BUNDLE_OFFER_SOURCE");
            // The checks run in order and the first match wins. For example, an offer that is both
            // NFC and QR gets the NFC fragment. The special fragment also requires getSpecial() to
            // be non-null.
            if (offer.isLifeOrAds()) {
                AnalyticsTracker.trackOfferAction(activity, "ads_open", offer.getOfferId(), null, source,
                    null, null, null, null);
            }
            if (offer.isLifeOrAds()) {
                showFragment(new OfferDetailAdsFragment());
            } else if (offer.isNfc()) {
                showFragment(new OfferDetailNfcFragment());
            } else if (offer.getSpecial() != null && offer.isSpecial()) {
                showFragment(new OfferDetailSpecialFragment());
            } else if (offer.isQrCode()) {
                showFragment(new OfferDetailBarcodeFragment());
            } else if (offer.isPrivilege()) {
                showFragment(new OfferDetailPrivilegeFragment());
            } else if (offer.isGamification()) {
                showFragment(new OfferDetailGamificationFragment());
            } else if (offer.isGroupGift() || offer.isGroupLife()) {
                showFragment(new OfferGroupFragment());
            } else {
                showFragment(new OfferDetailNormalFragment());
            }
        }

        getSupportActionBar().setTitle(offer.getName());

        // Must run in onCreate, because onResume's integrity callbacks call methods on this
        // dialog.
        showAutoTimeDialog(savedInstanceState);

        OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (getIntent() != null) {
                    // Coming from the offer list, back simply closes this screen.
                    if (getIntent().getBooleanExtra("BUNDLE_FROM_OFFER_LIST", false)) {
                        finish();
                        return;
                    }
                }
                // With no back stack, back opens the dashboard on page 0. This activity is not
                // finished.
                if (getSupportFragmentManager().getBackStackEntryCount() < 1) {
                    Intent intent = new Intent(OfferDetailActivity.this, DashboardActivity.class);
                    if (offer != null) {
                        intent.putExtra("extra.navigate_page", 0);
                    }
                    startActivity(intent);
                } else {
                    // Disabling this callback before calling onBackPressed lets the dispatcher
                    // fall through to default handling, which pops the back stack. The callback is
                    // never re-enabled, so later presses get the default handling too.
                    setEnabled(false);
                    OfferDetailActivity.this.onBackPressed();
                }
            }
        };

        getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);
    }

    private void showFragment(Fragment fragment) {
        // Fragments are replaced without adding to the back stack, so the count stays 0 unless a
        // fragment pushes its own entries.
        getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commit();
    }

    @Override
    public void onResume() {
        super.onResume();

        DeviceIntegrityChecker checker = new DeviceIntegrityChecker(activity);
        // The check runs on every resume. A false result shows the checker's message, an auto-time
        // error shows the inherited autoTimeDialog, and any other error shows a message derived
        // from the exception.
        checker.verify(new ResultCallback<Boolean>() {

            @Override
            public void onSuccess(Boolean result) {
                if (!result) {
                    dialog.setMessage(checker.getErrorMessage()).show();
                }
            }

            @Override
            public void onError(Throwable exception) {
                if (exception instanceof LocalAutoTimeErrorException) {
                    AnalyticsTracker.recordErrorMessage(exception, "Auto Time Exception");
                    autoTimeDialog.show();

                } else {
                    AnalyticsTracker.recordErrorMessage(exception, getErrorMessage(activity, exception));
                    dialog.setMessage(getErrorMessage(activity, exception)).show();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home first tries to pop a back stack entry. Only when nothing was popped does it go
        // through the back handling above.
        if (android.R.id.home == item.getItemId() && !getSupportFragmentManager().popBackStackImmediate()) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackStackChanged() {
        if (getSupportFragmentManager().getBackStackEntryCount() < 1) {
            if (offer != null) {
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String action = intent.getAction();
        // Only ACTION_TAG_DISCOVERED intents are forwarded, and only when the fragment currently
        // in R.id.content is the NFC fragment.
        if (action != null && action.equals(NfcAdapter.ACTION_TAG_DISCOVERED)) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content);
            if (fragment instanceof OfferDetailNfcFragment) {
                OfferDetailNfcFragment offerFragment = (OfferDetailNfcFragment) fragment;
                offerFragment.handleNfcIntent(intent);
            }
        }
    }

    private void showAutoTimeDialog(Bundle savedInstanceState) {
        dialog = DialogBuilder.create(activity);
        dialog.setBundle(savedInstanceState)
            .setTitle(getString(R.string.warning_title))
            .setFooter(getString(R.string.close))
            .setPositiveListener(this::onAutoTimeCancel)
            .prepare();
    }

    /**
     * Used as the Close action of the shared warning dialog, whatever failure it is showing.
     */
    private void onAutoTimeCancel(View v) {
        dialog.dismiss();
        finishAffinity();  //close all app activity
    }
}
