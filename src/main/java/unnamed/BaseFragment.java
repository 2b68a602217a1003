/*
 * Base fragment that keeps its host activity, binds views with ButterKnife and holds a loading
 * dialog. It also reports each start and stop of the screen to analytics. onAttach stores the
 * activity before onCreate builds the dialog from it, so that order must hold. setLoading and
 * dismissAlert drive that one dialog and call the onLoadingChanged hook. onStart and onStop call
 * openPage and openLink as a pair: with a url set they record url events, and otherwise a timed
 * fragment show is started and then ended.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.dorbetec.indramayu.R;

public class BaseFragment extends Fragment {

    public String url;
    public String pageTitle;

    public Activity activity;
    /** The same host activity; several screens name it mActivity. */
    public Activity mActivity;
    protected DialogBuilder alertDialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Set here because onCreate, which runs after onAttach, needs the activity to build
        // alertDialog.
        activity = getActivity();
        mActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // prepare returns null when the activity is not a BaseActivity, so alertDialog can be
        // null; the null checks below cover that case.
        alertDialog = DialogBuilder.create(activity).showLoading(true).prepare();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setHasOptionsMenu(true);

        // Attach the layout controls with Butterknife ViewBinders
        ButterKnife.inject(this, view);
    }

    @Override
    public void onDestroyView() {

        super.onDestroyView();
        ButterKnife.reset(this);
    }

    @Override
    public void onStart() {

        super.onStart();
        openPage();
    }

    @Override
    public void onStop() {

        super.onStop();
        openLink();
    }

    /**
     * Dismisses only while the dialog is added, and every path returns false. isLoading is true
     * here because showLoading turned loading on.
     */
    public boolean dismissAlert()  {

        if (alertDialog != null) {
            if (alertDialog.isShowing() && alertDialog.isLoading()) {
                alertDialog.dismiss();
            }
        }

        return false;
    }

    public void setLoading(boolean loading) {

        // Shows only when the dialog is not yet added, so repeated setLoading(true) calls neither
        // add it twice nor repeat the hook. A false value notifies the hook first and then
        // dismisses, even if nothing is showing.
        if (loading && alertDialog != null && !alertDialog.isShowing()) {
            alertDialog.show();
            onLoadingChanged(loading);

        } else if (!loading && alertDialog != null) {
            onLoadingChanged(loading);
            alertDialog.dismiss();
        }
    }

    public void showRetryAlert(View.OnClickListener listener) {
        SnackbarHelper.showSnackbarRes(activity, R.string.error_bad_request, -1, R.string.error_retry, listener);
    }

    public void showConfirmAlert(View.OnClickListener listener) {
        SnackbarHelper.showSnackbarRes(activity, R.string.error_server_offline, 0, R.string.error_retry, listener);
    }

    protected void openPage() {

        if (!TextUtils.isEmpty(url)) {
            AnalyticsTracker.trackOfferSource(activity, url, pageTitle, null);

        } else {
            Analytics.getInstance(activity).logFragmentShow(this);
        }
    }

    protected void openLink() {

        if (!TextUtils.isEmpty(url)) {
            AnalyticsTracker.trackEventLegacy(activity, url);

        } else {
            Analytics.getInstance(activity).endFragmentShowTimed(this);
        }
    }

    protected void styleHeader(ImageView imageView, TextView textView) {

        // The dp sizes are scaled to pixels. For example, density 2 gives a 500px image, margins
        // of 40px and 20px, and 28px text.
        float pixelDensity = activity.getResources().getDisplayMetrics().density;

        // Declare the layout params, margins and imageview sizes
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        // The cast needs the image view's parent to be a RelativeLayout; any other layout throws
        // ClassCastException.
        layoutParams.setMargins(0, (int)(20 * pixelDensity), 0, (int)(10 * pixelDensity));
        imageView.getLayoutParams().height = (int) (250 * pixelDensity);
        imageView.getLayoutParams().width = (int) (250 * pixelDensity);

        if (textView != null) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 14 * pixelDensity);
        }
    }

    /**
     * Called by a host activity on back press before it handles the press itself; a fragment that
     * handles it (e.g. steps back a page) returns true. By default the press goes to the host.
     */
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Empty by default; subclasses override it to react when setLoading shows or hides the dialog.
     */
    protected void onLoadingChanged(boolean loading) {

    }

}
