package com.dorbetec.indramayu.view.voucher;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.transition.Scene;
import android.transition.TransitionManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.InjectView;

import com.dorbetec.indramayu.R;
import com.dorbetec.indramayu.core.data.Voucher;

import unnamed.BaseFragment;
import unnamed.VoucherSyncManager;

/**
 * Interface for implementation of RatingActivity.
 * This interface task is to act as interfacing between two ratings and activity.
 */
public abstract class RatingFragment extends BaseFragment {
    @InjectView(R.id.result_container)
    FrameLayout mSceneContainer;

    protected VoucherSyncManager dialogFactory;

    /**
     * Null when no arguments are set. Subclasses use it in their onCreate, so "current_voucher"
     * must be supplied.
     */
    protected Voucher voucher;

    /**
     * Set by showResult. Once it is true, NpsRatingFragment.dismissAlert ignores close and back.
     */
    protected boolean resultShown = false;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            voucher = args.getParcelable("current_voucher");
        }

        dialogFactory = new VoucherSyncManager(activity);
    }

    /**
     * Task of this method is to show result screen after comfirm.
     * @param drawable optional, if provide resource, the image will be update on result.
     *                 otherwise default resource on scene will be used.
     */
    protected void showResult(Drawable drawable) {
        if (!isAdded()) {
            return;
        }

        // Set before the transition so a close or back press during it is ignored.
        resultShown = true;

        // resize frame container and then transit
        Scene resultScene =
                Scene.getSceneForLayout(mSceneContainer, R.layout.scene_rating_result, activity);
        ((LinearLayout.LayoutParams)mSceneContainer.getLayoutParams()).weight = 60f;
        // The weight is set just before the scene switch. The cast throws unless the container's
        // parent is a LinearLayout.
        TransitionManager.go(resultScene);

        // A null drawable keeps the icon that the scene layout defines.
        if (drawable != null) {
            ImageView rateIcon = (ImageView) mSceneContainer.findViewById(R.id.imgRateIcon);
            rateIcon.setImageDrawable(drawable);
        }

        // close after a few seconds
        new Handler().postDelayed(this::finishWithResult, 3000);
    }


    /**
     * Base implementation of intent on finishing the activity.
     */
    private void finishWithResult() {
        // Runs 3000 ms after showResult. The method is private, so NpsRatingFragment's
        // finishWithResult does not override it. The check avoids a second finish.
        if(!activity.isFinishing())  {
            activity.setResult(3002);
            activity.finish();
        }
    }
}
