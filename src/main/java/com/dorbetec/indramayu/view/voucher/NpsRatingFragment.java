/*
 * Runs a score screen where a seek bar picks a score equal to its progress plus one, and a header
 * image shows a face drawable for that score. Progress changes update the shared rating field and
 * move a label to follow the thumb. Lifting the finger plays a header-out animation, and the end
 * of that animation swaps in the new face and plays a face-in animation. Submitting queues the
 * score through RatingFragment's VoucherSyncManager. On success the main layout fades out and
 * RatingFragment.showResult takes over, and it closes the activity a few seconds later. Closing
 * before that sets result 3002 and finishes.
 */
package com.dorbetec.indramayu.view.voucher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.InjectView;

import com.dorbetec.indramayu.R;
import com.dorbetec.indramayu.core.data.Voucher;
import com.dorbetec.indramayu.view.BaseActivity;

import unnamed.AnalyticsTracker;
import unnamed.ResultCallback;
import unnamed.TimeUtils;

/**
 * Implement of Net Promoter Score rating.
 */
public class NpsRatingFragment extends RatingFragment {

    @InjectView(R.id.imgHeader)
    ImageView mHeaderImage;
    @InjectView(R.id.mainLayout)
    RelativeLayout mMainLayout;
    @InjectView(R.id.seekBar)
    SeekBar mCustomSeekbar;
    @InjectView(R.id.seekBarPosition)
    TextView mSeekbarPosition;
    @InjectView(R.id.buttonSubmit)
    AppCompatButton mSubmitButton;
    @InjectView(R.id.close)
    ImageButton mCloseButton;

    /**
     * Both animations are loaded once in onCreate and reused on every drag: headerAnimation plays
     * the old face out, and faceAnimation plays the new one in.
     */
    private Animation faceAnimation;
    private Animation headerAnimation;

    /**
     * Last score picked, set only as progress + 1; it stays 0 until the first progress change,
     * which getFaceDrawable maps to its lowest bucket.
     */
    private float rating = 0;
    /**
     * Horizontal shift that centres the label over the thumb; 0 means it has not been measured
     * yet.
     */
    private int labelOffset = 0;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        url = "nps_screen";
        // Reads the voucher that super.onCreate took from the arguments, so this line must follow
        // the super call.
        pageTitle = voucher.getOfferId();
        loadAnimations();
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_nps_rating, container, false);
        return root;
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mSubmitButton.setEnabled(true);
        mMainLayout.setVisibility(View.VISIBLE);

        mCustomSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                updateSeekbarLabel(progress);
                // Progress is zero-based, so progress 8 gives rating 9.
                rating = progress + 1;
            }

            @Override public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The face changes only when the finger lifts, because the end listener set in
                // loadAnimations swaps the drawable after this out-animation.
                mHeaderImage.startAnimation(headerAnimation);
            }
        });

        mSubmitButton.setOnClickListener(this::onSubmitClicked);
        mCloseButton.setOnClickListener(this::onCloseClicked);

        scheduleSeekbarInit();
    }

    private void onSubmitClicked(View view) {
        // Disabled to block repeat submissions while the request is pending; the error callback
        // enables it again.
        mSubmitButton.setEnabled(false);
        finishWithResult();
    }


    private void onCloseClicked(View view) {
        dismissAlert();
    }


    @Override public boolean dismissAlert() {
        // Once showResult has run, RatingFragment's delayed close is already pending, so back and
        // close do nothing here.
        if (resultShown) {
            return true;
        }

        // Uses the same result code that RatingFragment sets when it closes after a result, and
        // the same one VoucherDetailActivity checks in onActivityResult.
        activity.setResult(3002);
        activity.finish();
        return true;
    }

    private void finishWithResult() {
        AnalyticsTracker.trackOfferRating(
                activity,
                "nps_send_button",
                voucher.getOfferId(),
                null,
                null,
                null,
                (int) rating);
        // Stamps the voucher object with the current time before the request is queued.
        voucher.setNpsRatingDeadline(TimeUtils.currentTimeMillis());

        dialogFactory.queueRate(
            voucher.getOfferId(),
            voucher.getRedeemCode(),
            (int) rating,
            new ResultCallback<Voucher>() {
                @Override public void onSuccess(Voucher item) {
                    // The reply can arrive after the fragment is detached, and its views and
                    // activity must not be touched then.
                    if (!isAdded()) {
                        return;
                    }

                    // fire animation
                    showThankYou();
                }

                @Override public void onError(Throwable error) {
                    if(!isAdded()) {
                        return;
                    }

                    mSubmitButton.setEnabled(true);
                    BaseActivity.showError(activity, error);
                }
            });
    }

    private void scheduleSeekbarInit() {
        // Posted so it runs after layout, because updateSeekbarLabel reads the thumb bounds and
        // the label width, and those are zero before layout.
        mCustomSeekbar.post(this::initSeekbar);
    }

    private void initSeekbar() {
        mCustomSeekbar.setProgress(8);
        // Sets the face for 9 directly, matching progress 8, without playing an animation.
        mHeaderImage.setImageDrawable(getFaceDrawable(9f));
    }

    private void updateSeekbarLabel(int position) {
        mSeekbarPosition.setText(Integer.toString(position + 1));
        if(labelOffset == 0) {
            // For example, a 60 px thumb and a 20 px label give (60 - 20) / 2 = 20, which centres
            // the label over the thumb; the value is computed once and then kept.
            labelOffset = (mCustomSeekbar.getThumb().getIntrinsicWidth() - mSeekbarPosition.getWidth())
                / 2;
        }
        // At position 9 (label 10) the thumb offset is left out, so the label sits at the thumb's
        // left bound plus the centring shift; lower positions add the offset.
        if(position >= 9) { // 10 is edge
            mSeekbarPosition.setX(mCustomSeekbar.getThumb().getBounds().left + labelOffset);
        } else {

            mSeekbarPosition.setX(
                mCustomSeekbar.getThumb().getBounds().left + mCustomSeekbar.getThumbOffset()
                    + labelOffset);
        }
        mSeekbarPosition.setY(mCustomSeekbar.getY() + mCustomSeekbar.getThumbOffset());
    }

    private void loadAnimations() {
        faceAnimation =
            AnimationUtils.loadAnimation(activity, R.anim.rating_face_in);
        headerAnimation =
            AnimationUtils.loadAnimation(activity, R.anim.rating_header_out);
        headerAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation) {}

            @Override public void onAnimationEnd(Animation animation) {
                // Reads the current rating, so the face matches where the thumb stopped.
                mHeaderImage.setImageDrawable(getFaceDrawable(rating));
                mHeaderImage.startAnimation(faceAnimation);
            }

            @Override public void onAnimationRepeat(Animation animation) {}
        });
    }

    private void showThankYou() {
        mHeaderImage.animate().alpha(0.0f);
        // Both views fade together, but only this fade has a listener. Its end clears the layout
        // and hands the face for the final rating to showResult.
        mMainLayout.animate().alpha(0.0f).setListener(new AnimatorListenerAdapter() {
            @Override public void onAnimationEnd(Animator animation) {
                mMainLayout.removeAllViews();
                showResult(getFaceDrawable(rating));
            }
        }).start();
    }

    private Drawable getFaceDrawable(float rating) {
        // Chooses by threshold, highest first: 10 or more gives ic_matrix_1, 9 gives ic_matrix_2,
        // and so on down to 1, which gives ic_matrix_10; anything below 1, such as the initial 0,
        // gives ic_matrix_11.
        if (rating >= 10) {
            return activity.getResources().getDrawable(R.drawable.ic_matrix_1);
        } else if (rating >= 9) {
            return activity.getResources().getDrawable(R.drawable.ic_matrix_2);
        } else if (rating >= 8) {
            return activity.getResources().getDrawable(R.drawable.ic_matrix_3);
        } else if (rating >= 7) {
            return activity.getResources().getDrawable(R.drawable.ic_matrix_4);
        } else if (rating >= 6) {
            return activity.getResources().getDrawable(R.drawable.ic_matrix_5);
        } else if (rating >= 5) {
            return activity.getResources().getDrawable(R.drawable.ic_matrix_6);
        } else if (rating >= 4) {
            return activity.getResources().getDrawable(R.drawable.ic_matrix_7);
        } else if (rating >= 3) {
            return activity.getResources().getDrawable(R.drawable.ic_matrix_8);
        } else if (rating >= 2) {
            return activity.getResources().getDrawable(R.drawable.ic_matrix_9);
        } else if (rating >= 1) {
            return activity.getResources().getDrawable(R.drawable.ic_matrix_10);
        } else {
            return activity.getResources().getDrawable(R.drawable.ic_matrix_11);
        }
    }
}
