package unnamed;

import android.widget.RatingBar;

import com.dorbetec.indramayu.view.FeedbackFragment;

/**
 * FeedbackFragment's star bar listener: every change is stored as the rating that the form sends.
 */
public class RatingChangeListener implements RatingBar.OnRatingBarChangeListener {

    private final FeedbackFragment fragment;

    public RatingChangeListener(FeedbackFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        // Whole stars: the bar's rating is sent as an int.
        FeedbackFragment.setRatingFor(fragment, (int) rating);
    }
}
