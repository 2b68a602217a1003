/*
 * Offer detail screen for stamp-card offers. It inflates its own layout, hides the banner and two
 * buttons of the host activity, and shows stamps in a four-column grid. Once the view exists, it
 * loads the stored card and then always syncs it from the server. A redeem goes ahead only when a
 * loaded card reports itself eligible, and after a submit the card is synced again before the
 * submit result is handled. The gamification field is shared by the load, sync and post-redeem
 * callbacks, which overwrite it.
 */
package com.dorbetec.indramayu.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.dorbetec.indramayu.GlobalApplication;
import com.dorbetec.indramayu.R;
import com.dorbetec.indramayu.core.data.Gamification;

import unnamed.BadRequestException;
import unnamed.CheckableAdapter;
import unnamed.GamificationRepository;
import unnamed.LocalNetworkErrorException;
import unnamed.ResultCallback;
import unnamed.ServerInvalidSessionException;
import unnamed.ServerMaintenanceException;
import unnamed.ToastHelper;

public class OfferDetailGamificationFragment extends OfferDetailNormalFragment {

    /**
     * Null until a load or sync returns a card; while it is null, onRedeemButtonClicked refuses
     * with a toast.
     */
    Gamification gamification;
    CheckableAdapter gamificationAdapter;
    GamificationRepository gamificationRepository;

    @InjectView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        gamificationRepository = new GamificationRepository(activity);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_offer_detail_gamification, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        mBannerImageView.setVisibility(View.GONE);
        // These views belong to the host activity's layout rather than this fragment's, so they
        // are found through the activity.
        activity.findViewById(R.id.btn_message).setVisibility(View.GONE);
        activity.findViewById(R.id.btn_message_dash).setVisibility(View.GONE);

        // Four columns per row, so for example 10 stamps fill two full rows and two cells of a
        // third.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        gamificationAdapter = new CheckableAdapter(getContext());
        mRecyclerView.setAdapter(gamificationAdapter);

        // The adapter is set before loading, because the load callback returns early while the
        // adapter is still null.
        updatePromoInfo();
    }

    /**
     * Two guards run before the parent's redeem flow: no card yet, or a card that is not eligible,
     * gives a toast and stops.
     */
    @OnClick(R.id.btn_redeem)
    @Override
    void onRedeemButtonClicked() {
        if (this.gamification == null) {
            ToastHelper.show(activity, R.string.error_redeem_gamification_not_found, Toast.LENGTH_LONG);
            return;
        }

        if (!this.gamification.isEligibleRedeem()) {
            ToastHelper.show(activity, R.string.error_redeem_gamification, Toast.LENGTH_LONG);
            return;
        }

        super.onRedeemButtonClicked();
    }

    /**
     * Submits the redeem, then syncs the card whether the submit succeeded or failed, and handles
     * the submit outcome only after the sync answers. redeemCancelled is cleared first so that an
     * earlier cancel does not drop this result. The submit error is kept in the callback's error
     * field for the sync callback to read.
     */
    @Override
    protected void redeemOffer(final String phoneNumber, final String purchaseDate,
                               final String latitude, final boolean isGPSEnabled, final String captchaString, View.OnClickListener retryAction) {
        redeemCancelled = false;
        showProgress(true);

        offerService.submitRedeem(phoneNumber, purchaseDate, latitude, captchaString, new ResultCallback<Void>() {

            Throwable error = null;

            ResultCallback<Gamification> callback = new ResultCallback<Gamification>() {
                @Override
                public void onSuccess(Gamification gamification) {
                    if (!isAdded()) return;

                    OfferDetailGamificationFragment.this.gamification = gamification;
                    gamificationAdapter.setSelections(gamification.getStamp());
                    gamificationAdapter.notifyDataSetChanged();
                    // error is still null here when the submit succeeded, which sends handling to
                    // the server queue view.
                    handleRedeemResult(error);
                }

                @Override
                public void onError(Throwable throwable) {
                    if (!isAdded()) return;

                    // A failed sync still handles the submit outcome, but the stamps on screen
                    // stay as they were.
                    handleRedeemResult(error);
                }
            };

            @Override
            public void onSuccess(Void aVoid) {
                if (!isAdded() || redeemCancelled) return;
                gamificationRepository.syncGamification(offer.getOfferId(), callback);
            }

            @Override
            public void onError(Throwable error) {
                if (!isAdded() || redeemCancelled) return;
                this.error = error;
                gamificationRepository.syncGamification(offer.getOfferId(), callback);
            }

            private void handleRedeemResult(Throwable error) {
                showProgress(false);
                toggleRedeemDialog(false);

                // A null error means the submit succeeded. For example, a BadRequestException gets
                // the generic redeem message and closes to the dashboard, while an unlisted error
                // gets a retry dialog with the server error text.
                if (error == null) {
                    showServerQueue(retryAction);
                } else if (error instanceof ServerMaintenanceException) {
                    showMessageDialog(R.string.error_server_maintenance);
                } else if (error instanceof ServerInvalidSessionException) {
                    GlobalApplication.getInstance().handleInvalidSession(activity);
                } else if (error instanceof LocalNetworkErrorException) {
                    showRetryDialog(phoneNumber, purchaseDate, latitude, isGPSEnabled,
                            R.string.generic_error_no_connection);
                } else if (error instanceof BadRequestException) {
                    showMessageDialog(R.string.error_redeem_generic);
                } else {
                    showRetryDialog(phoneNumber, purchaseDate, latitude, isGPSEnabled,
                            R.string.error_redeem_server_error);
                }
            }
        });
    }

    /**
     * Checked only once the description has a nonzero content height, and after it turns true it
     * stays true. diff is the last child's bottom minus the visible height plus scroll; for
     * example, bottom 2000, height 800 and scrollY 1200 give 0, which counts as read.
     */
    @Override
    public boolean isContentScrolledToEnd() {
        if (mTvProductDescription.getContentHeight() != 0) {
            View lastChild = mTcArea.getChildAt(mTcArea.getChildCount() - 1);
            int diff = (lastChild.getBottom() - (mTcArea.getHeight() + mTcArea
                    .getScrollY()));
            if (diff <= 0) {
                isBottomReached = true;
            }
        }

        return isBottomReached;
    }

    private void updatePromoInfo() {
        gamificationRepository.getGamification(offer.getOfferId(), new ResultCallback<Gamification>() {
            @Override
            public void onSuccess(Gamification gamification) {
                if (!isAdded()) return;
                if (gamificationAdapter == null) return;

                // Nothing is stored before the first sync of this card: the sync below brings it.
                if (gamification != null) {
                    OfferDetailGamificationFragment.this.gamification = gamification;
                    gamificationAdapter.setSelections(gamification.getStamp());
                    gamificationAdapter.notifyDataSetChanged();
                }

                // immediately update gamification info from server
                refreshGamification(true);
            }

            // A failed load is silent, and a server sync still follows.
            @Override
            public void onError(Throwable throwable) {
                if (!isAdded() || gamificationAdapter == null) return;
                refreshGamification(true);
            }
        });
    }

    /**
     * The flag only decides whether the progress container shows during the sync; both results
     * hide it again.
     */
    private void refreshGamification(boolean showIndeterminateBar) {
        mProgressBarContainer.setVisibility(showIndeterminateBar ? View.VISIBLE : View.GONE);
        gamificationRepository.syncGamification(offer.getOfferId(), new ResultCallback<Gamification>() {
            @Override
            public void onSuccess(Gamification gamification) {
                if (!isAdded()) return;

                OfferDetailGamificationFragment.this.gamification = gamification;
                gamificationAdapter.setSelections(gamification.getStamp());
                gamificationAdapter.notifyDataSetChanged();
                mProgressBarContainer.setVisibility(View.GONE);
            }

            @Override
            public void onError(Throwable throwable) {
                if (!isAdded()) return;

                mProgressBarContainer.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Left empty; this screen's data arrives through updatePromoInfo and refreshGamification.
     */
    @Override
    protected void loadOffer() {
    }
}
