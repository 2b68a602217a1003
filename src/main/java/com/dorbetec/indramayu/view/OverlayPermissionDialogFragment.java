/*
 * Shows a cancelable dialog with a continue button and reports the outcome through an optional
 * ResultListener: onConfirm when the button is tapped, onCancelled when the dialog is cancelled. A
 * Lottie animation in the layout is swapped for a static image once it ends. The caller sets the
 * listener with setListener; nothing is reported without one.
 */
package com.dorbetec.indramayu.view;

import android.animation.Animator;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;

import butterknife.InjectView;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.dorbetec.indramayu.R;

import unnamed.BaseDialogFragment;

public class OverlayPermissionDialogFragment extends BaseDialogFragment {
    @InjectView(R.id.permission_text)
    TextView mPermissionText;
    @InjectView(R.id.btn_next)
    AppCompatButton mNextButton;
    @InjectView(R.id.image_animation)
    LottieAnimationView mLottieAimation;
    @InjectView(R.id.img)
    ImageView mImageView;
    /**
     * Optional. Both callbacks are skipped while it is null, so setListener must be called before
     * the user acts for results to arrive.
     */
    private ResultListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fragment_overlay_permission, container);
        configureWindow();
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Being cancelable lets a back press cancel the dialog, which reaches onCancel below, and
        // that is the only path that reports onCancelled.
        setCancelable(true);
        mNextButton.setText(R.string.continue_cta);
        // When the animation ends, the animation view is hidden and the static image shown in its
        // place; the other three callbacks do nothing.
        mLottieAimation.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                mLottieAimation.setVisibility(View.GONE);
                mImageView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Only cancellation reports onCancelled. The dismiss call after a confirm does not go
        // through onCancel, so confirming never also reports a cancel.
        super.onCancel(dialog);
        if (listener != null) {
            listener.onCancelled();
        }
    }

    @OnClick(R.id.btn_next)
    void onNextButtonClick() {
        if (listener != null) {
            listener.onConfirm();
        }
        // The listener is told first, and the dialog then closes whether or not a listener is set.
        dismiss();
    }

    /**
     * Implemented by the caller to receive which of the two outcomes happened.
     */
    public interface ResultListener {
        void onConfirm();

        void onCancelled();
    }
}
