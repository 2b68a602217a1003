package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.text.Spannable;
import android.view.View;
import android.webkit.WebViewClient;

import com.dorbetec.indramayu.view.AlertDialogFragment;
import com.dorbetec.indramayu.view.BaseActivity;

/**
 * Fluent builder that holds one AlertDialogFragment and pushes all of its settings onto that
 * fragment on every prepare.
 * <p>
 * Names: create (not with/newInstance/getInstance), setBundle (saved state), setPositiveButton /
 * setNegativeButton (button texts; setFooter / setHint serve as fallbacks), setPositiveListener /
 * setNegativeListener, setNeutralListener (tap on the customer-service rows), setDialogTag,
 * setWebMessage (HTML body), setCancelable, showLoading + setProgressTitle / setProgressMessage,
 * setDataSupplier (run on back press), prepare (build), show, dismiss, isShowing.
 */
public class DialogBuilder {

    private String title;
    private String message;
    private String iconUrl;
    private String hint;
    private String footer;

    private String positiveButton;
    private String negativeButton;

    private String primaryText;
    private String secondaryText;
    private String tertiaryText;
    private String checkboxText;
    private String linkText;

    private Bundle bundle;
    private WebViewClient webViewClient;

    private Activity activity;
    private Spannable spannableMessage;
    private String webMessage;
    private String progressTitle;
    private String progressMessage;
    /**
     * showLoading replaces this default tag, so loading dialogs and default dialogs use different
     * tags.
     */
    private String dialogTag = "ALERT_TAG_DEFAULT";
    private AlertDialogFragment dialog;
    private boolean loadingEnabled = false;

    private boolean loading;
    private boolean cancelable;

    private View.OnClickListener positiveListener = null; 
    private View.OnClickListener negativeListener = null; 
    private View.OnClickListener neutralListener;

    public DialogBuilder(Activity activity) {
        this.activity = activity;
    }

    public static DialogBuilder create(Activity activity) {
        return new DialogBuilder(activity);
    }

    public DialogBuilder setBundle(Bundle bundle) {
        this.bundle = bundle;
        return this;
    }

    public DialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public DialogBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    /** A styled message; it is shown instead of the plain one. */
    public DialogBuilder setMessage(Spannable message) {
        this.spannableMessage = message;
        return this;
    }

    /** An HTML message, shown in a web view below the plain message. */
    public DialogBuilder setWebMessage(String webMessage) {
        this.webMessage = webMessage;
        return this;
    }

    /** A dialog that can't be cancelled (the default) leaves only through its buttons. */
    public DialogBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    /** Texts of the loading dialog (see showLoading); without them the title and message show. */
    public DialogBuilder setProgressTitle(String progressTitle) {
        this.progressTitle = progressTitle;
        return this;
    }

    public DialogBuilder setProgressMessage(String progressMessage) {
        this.progressMessage = progressMessage;
        return this;
    }

    public DialogBuilder setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
        return this;
    }

    public DialogBuilder setFooter(String footer) {
        this.footer = footer;
        return this;
    }

    public DialogBuilder setHint(String hint) {
        this.hint = hint;
        return this;
    }

    public DialogBuilder setLoadingEnabled(boolean loadingEnabled) {
        this.loadingEnabled = loadingEnabled;
        return this;
    }

    /**
     * This also forces loadingEnabled to true, even when loading is false.
     */
    public DialogBuilder showLoading(boolean loading) {
        this.loading = loading;
        this.loadingEnabled = true;
        this.dialogTag = "ALERT_TAG_LOADING";
        return this;
    }

    public DialogBuilder setPositiveButton(String positiveButton) {
        this.positiveButton = positiveButton;
        return this;
    }

    public DialogBuilder setNegativeButton(String negativeButton) {
        this.negativeButton = negativeButton;
        return this;
    }

    public DialogBuilder setPrimaryText(String primaryText) {
        this.primaryText = primaryText;
        return this;
    }

    public DialogBuilder setSecondaryText(String secondaryText) {
        this.secondaryText = secondaryText;
        return this;
    }

    
    public DialogBuilder setTertiaryText(String tertiaryText) {
        this.tertiaryText = tertiaryText;
        return this;
    }

    public DialogBuilder setCheckboxText(String checkboxText) {
        this.checkboxText = checkboxText;
        return this;
    }

    public DialogBuilder setLinkText(String linkText) {
        this.linkText = linkText;
        return this;
    }

    public DialogBuilder setNeutralListener(View.OnClickListener neutralListener) {
        this.neutralListener = neutralListener;
        return this;
    }

    public DialogBuilder setPositiveListener(View.OnClickListener listener) {
        this.positiveListener = listener;
        return this;
    }

    public DialogBuilder setNegativeListener(View.OnClickListener listener) {
        this.negativeListener = listener;
        return this;
    }

    public DialogBuilder setDialogTag(String dialogTag) {
        this.dialogTag = dialogTag;
        return this;
    }

    public DialogBuilder setWebViewClient(WebViewClient client) {
        this.webViewClient = client;
        return this;
    }

    /**
     * Returns null unless the activity is a BaseActivity, so code chaining on the result must
     * allow for null.
     */
    public DialogBuilder prepare() {
        if (activity == null) return null;
        if (!(activity instanceof BaseActivity)) return null;

        // The dialog is taken from the activity by dialogTag only while a bundle is set; a null
        // result falls back to a new fragment below.
        if (bundle != null) {
            this.dialog = (AlertDialogFragment) ((BaseActivity) activity).getSupportFragmentManager()
                    .findFragmentByTag(dialogTag);
        }

        // Otherwise, the held fragment is reused, so repeated prepare calls reconfigure the same
        // dialog.
        if (this.dialog == null) {
            this.dialog = new AlertDialogFragment();
        }

        // Setters called after prepare take effect only at the next prepare or show.
        this.dialog.setTitle(title);
        this.dialog.setMessage(message, spannableMessage);
        this.dialog.setCancelable(cancelable);
        this.dialog.setIconUrl(iconUrl);
        // footer and hint are the labels of the positive and negative buttons when no
        // positive/negative text is given.
        this.dialog.setPositiveText(positiveButton != null ? positiveButton : footer);
        this.dialog.setNegativeText(negativeButton != null ? negativeButton : hint);
        this.dialog.setWebMessage(webMessage);
        this.dialog.setWebViewClient(webViewClient);
        // A loading dialog shows the progress section instead of the general one.
        this.dialog.setProgressActive(loading);
        this.dialog.setProgressTitle(progressTitle);
        this.dialog.setProgressMessage(progressMessage);

        // The customer-service rows: an info line, two contact lines (the neutral listener answers
        // a tap on them), and the id / used-date row.
        this.dialog.setInfoCustomerService(primaryText);
        this.dialog.setTitleCustomerService(secondaryText);
        this.dialog.setNumberCustomerService(tertiaryText);
        this.dialog.setSgiId(checkboxText);
        this.dialog.setUsedDate(linkText);
        this.dialog.setCallback(dataSupplier);

        // Any listener left null is replaced by a default handler.
        bindListeners(positiveListener, negativeListener, neutralListener);
        return this;
    }

    public void show() {

        // show always re-prepares, so the latest builder values are applied before showing.
        prepare();

        if (dialog != null) {
            // Skips adding the fragment while it is showing, being removed or still waiting to be
            // added (a show earlier in the same frame gives it its manager at once, but adds it
            // only when the transaction runs), which avoids adding it twice.
            if (!isShowing() && !isRemoving() && dialog.getFragmentManager() == null) {
                dialog.show(((BaseActivity) activity).getSupportFragmentManager(), dialogTag);
            }
        }
    }

    public void dismiss() {

        if (dialog == null) return;
        if (dialog.getFragmentManager() == null) return;
        if (dialog.getFragmentManager().isDestroyed()) return;

        dialog.dismissAllowingStateLoss();
    }

    public boolean isShowing() {

        if (dialog == null) return false;
        return dialog.isAdded();
    }

    public boolean isRemoving() {

        if (dialog == null) return false;
        return dialog.isRemoving();
    }

    public boolean isLoading() {

        // Reports the builder's flag, not the dialog's own loading state.
        if (dialog == null) return false;
        return loadingEnabled;
    }

    public AlertDialogFragment getDialog() {
        return dialog;
    }

    private void bindListeners(
            View.OnClickListener positiveListener,
            View.OnClickListener negativeListener,
            View.OnClickListener neutralListener) {

        if (positiveListener != null) {
            dialog.setPositiveListener(positiveListener);

        } else dialog.setPositiveListener(this::onPositiveClicked);
        if (negativeListener != null) {
            dialog.setNegativeListener(negativeListener);
        } else dialog.setNegativeListener(this::onNegativeClicked);

        if (neutralListener != null) {
            dialog.setCustomerServiceListener(neutralListener);
        } else dialog.setCustomerServiceListener(this::onNeutralClicked);
    }

    /**
     * The default handlers clear the bundle and re-prepare, so later prepares reuse the held
     * fragment instead of taking it from the activity by tag.
     */
    private void onPositiveClicked(View v) {
        dialog.dismissAllowingStateLoss();
        setBundle(null);
        prepare();
    }

    private void onNegativeClicked(View v) {
        dialog.dismissAllowingStateLoss();
        setBundle(null);
        prepare();
    }

    private void onNeutralClicked(View v) {
        dialog.dismissAllowingStateLoss();
        setBundle(null);
        prepare();
    }

    /** Sets the supplier handed to the dialog **/
    public <T> DialogBuilder setDataSupplier(ValueSupplier<T> dataSupplier) {
        this.dataSupplier = dataSupplier;
        return this;
    }

    /**
     * The default supplier returns null, so setDataSupplier is optional and the dialog always
     * receives a supplier.
     */
    private ValueSupplier dataSupplier = DialogBuilder::nullSupplier;
    private static Object nullSupplier() {
        return null;
    }
}
