/*
 * Hides the soft keyboard and clears focus from the feedback form's input box on each touch-down.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.dorbetec.indramayu.view.FeedbackFragment;

/**
 * Touching the feedback form outside its input closes the soft keyboard. The touch is not
 * consumed, so the form still gets it.
 */
public class HideKeyboardTouchListener implements View.OnTouchListener {

    private final FeedbackFragment fragment;

    public HideKeyboardTouchListener(FeedbackFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Only ACTION_DOWN does the work, so each gesture triggers it once rather than on every
        // move event.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // With no host activity there is no input method service to ask, so nothing is done.
            Activity activity = FeedbackFragment.getHostActivity(fragment);
            if (activity != null) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                if (fragment.mInputBox != null) {
                    fragment.mInputBox.clearFocus();
                }
            }
        }
        // The same false is returned for every action, including ACTION_DOWN after the keyboard is
        // hidden.
        return false;
    }
}
