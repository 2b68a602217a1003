package unnamed;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;

import com.dorbetec.indramayu.view.FeedbackFragment;

/**
 * Keeps the feedback draft: every change of the comment box is stored under
 * KEY_EDITTEXT_FEEDBACK, which the form reads back when it opens again.
 */
public class InputTextWatcher implements TextWatcher {

    private final FeedbackFragment fragment;

    public InputTextWatcher(FeedbackFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // The draft is stored once the change is complete (afterTextChanged).
        Logger2.debug("feedback::editing %d chars", s.length());
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        Logger2.debug("feedback::changed %d chars at %d", count, start);
    }

    @Override
    public void afterTextChanged(Editable s) {
        Activity activity = FeedbackFragment.getHostActivity(fragment);
        if (activity != null) {
            PreferenceStore.getInstance().put(activity, "KEY_EDITTEXT_FEEDBACK", s.toString());
        }
    }
}
