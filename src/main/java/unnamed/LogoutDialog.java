/*
 * Shows a bottom-anchored logout confirmation whose explanatory text is HTML from a string
 * resource. Callers chain initView to inflate the layout, bindViews to load the text and wire the
 * buttons, then showDialog to place the dialog. Confirming shows a loading dialog while the
 * profile service logs out. Success closes both dialogs, finishes this activity and those below it
 * with the same affinity, and relaunches the application; failure reports the error and leaves
 * this dialog open.
 */
package unnamed;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorbetec.indramayu.GlobalApplication;
import com.dorbetec.indramayu.R;
import com.dorbetec.indramayu.view.BaseActivity;

public class LogoutDialog extends Dialog {

    TextView closeButton, logoutButton;

    private Context context;
    private Activity activity;
    private int textSize;
    private WebView termsWebView;

    private ProfileService2 authManager;

    public LogoutDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        this.context = activity;
        // Pixel size from the dimension resource, truncated to int, used as the WebView's default
        // font size.
        textSize =  (int) context.getResources().getDimension(R.dimen.logout_text_size);
        this.authManager = new ProfileService2(context);
    }

    public LogoutDialog newInstance(Activity context) {
        return new LogoutDialog(context);
    }

    public LogoutDialog initView() {
        // Must run before bindViews, which looks up views in this layout; requestWindowFeature has
        // to precede setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_logout);
        ((LinearLayout) findViewById(R.id.layout_button_cancel)).setOnClickListener(view -> {
            cancel();
        });
        return this;
    }

    public LogoutDialog bindViews() {
        closeButton = (TextView) findViewById(R.id.text_view_close);
        logoutButton = (TextView) findViewById(R.id.logout_button);
        termsWebView = (WebView) findViewById(R.id.web_view_terms);

        String termsHtml = context.getResources().getString(R.string.logout_string);

        termsWebView.getSettings().setTextSize(WebSettings.TextSize.SMALLEST);
        termsWebView.getSettings().setDefaultFontSize(textSize);
        termsWebView.loadDataWithBaseURL(null, termsHtml, "text/html", "UTF-8", null);
        // A transparent WebView background lets the dialog's background show behind the text.
        termsWebView.setBackgroundColor(0x00000000);

        closeButton.setOnClickListener(view -> {
            onCloseClick(view);
        });

        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // A new loading dialog is built on each tap and shown before logout is requested.
               final DialogBuilder loadingDialog = DialogBuilder.create(activity).showLoading(true).prepare();
               loadingDialog.show();
               authManager.logout(new ResultCallback<Void> () {
                   @Override
                   public void onSuccess(Void result) {
                       // On success the loading dialog and this dialog are dismissed before the
                       // activities are finished and the app is relaunched from this activity.
                       loadingDialog.dismiss();
                       LogoutDialog.this.dismiss();
                       activity.finishAffinity();
                       GlobalApplication.getInstance().relaunch(activity);
                   }

                   @Override
                   public void onError(Throwable throwable) {
                       // On failure the error is shown and only the loading dialog is dismissed,
                       // so the logout dialog stays open and the user can tap logout again.
                       BaseActivity.showError(activity, throwable);
                       loadingDialog.dismiss();
                   }
               });
            }
        });
        return this;
    }

    /**
     * Cancels rather than dismisses, so any cancel listener is notified.
     */
    private void onCloseClick(View view) {
        cancel();
    }

    public void showDialog() {
        // Layout, background, animation and gravity are set after show(), making the dialog a
        // full-width sheet at the bottom with a transparent window background.
        show();
        getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.WRAP_CONTENT);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().getAttributes().windowAnimations = R.style.SlideDialogAnimation;
        getWindow().setGravity(Gravity.BOTTOM);
    }
}
