package unnamed;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.Toast;

import com.dorbetec.indramayu.R;
import com.dorbetec.indramayu.view.FeedbackFragment;

/**
 * The answer to FeedbackFragment's send: the progress dialog closes; once sent, the form and its
 * stored draft (kept by InputTextWatcher) are cleared and the user is thanked; on an error the form stays for another try.
 */
public class FeedbackCallback implements ResultCallback<Void> {

    private final FeedbackFragment fragment;

    public FeedbackCallback(FeedbackFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(Void data) {
        dismissProgress();
        Activity activity = FeedbackFragment.getHostActivity(fragment);
        if (activity != null) {
            FeedbackFragment.resetFormFor(fragment);
            ToastHelper.show(activity, R.string.msg_report_success, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onError(Throwable error) {
        dismissProgress();
        Activity activity = FeedbackFragment.getHostActivity(fragment);
        if (activity != null) {
            ToastHelper.show(activity, R.string.error_message, Toast.LENGTH_SHORT);
        }
    }

    private void dismissProgress() {
        ProgressDialog dialog = FeedbackFragment.getProgressDialog(fragment);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
