/*
 * Shows a configurable alert dialog whose title, message, web message, input field, buttons,
 * progress panel, customer-service lines and icon each appear only when their value is set.
 * Callers fill the private fields through the setters before the view is created; onViewCreated
 * then reads them once, setting text on the views ButterKnife bound and hiding those left empty.
 * The text and flag fields round-trip through onSaveInstanceState and onCreate under the KEY_
 * constants, while the listeners, web client, spannable message and callback are not saved.
 * Pressing back runs the callback before any cancel.
 */
package com.dorbetec.indramayu.view;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;

import butterknife.InjectView;

import com.dorbetec.indramayu.R;
import com.squareup.picasso.Picasso;

import unnamed.BaseDialogFragment;
import unnamed.FontUtils;
import unnamed.ValueSupplier;

public class AlertDialogFragment extends BaseDialogFragment {
    @InjectView(R.id.dialog_message)
    TextView mDialogMessage;
    @InjectView(R.id.dialog_title)
    TextView mDialogTitle;
    @InjectView(R.id.dialog_input_text)
    EditText mDialogInputText;
    @InjectView(R.id.dialog_webview_message)
    WebView mDialogWebViewMessage;
    @InjectView(R.id.dialog_negative)
    AppCompatButton mDialogNegative;
    @InjectView(R.id.dialog_positive)
    AppCompatButton mDialogPositive;
    @InjectView(R.id.dialog_progress_title)
    TextView mDialogProgressTitle;
    @InjectView(R.id.dialog_progress_message)
    TextView mDialogProgressMessage;
    @InjectView(R.id.dialog_progress)
    View mProgressView;
    @InjectView(R.id.dialog_general)
    View mDialogGeneral;
    @InjectView(R.id.dialog_info_customer_service)
    TextView mDialogInfoCustomerService;
    @InjectView(R.id.dialog_title_customer_service)
    TextView mDialogTitleCustomerService;
    @InjectView(R.id.dialog_number_customer_service)
    TextView mDialogNumberCustomerService;
    @InjectView(R.id.ll_sgi_id)
    LinearLayout mLLSgiId;
    @InjectView(R.id.dialog_sgi_id)
    TextView mDialogSgiId;
    @InjectView(R.id.dialog_used_date)
    TextView mDialogUsedDate;
    /**
     * Content fields are read only in onViewCreated; a setter called after the view exists changes
     * nothing on screen until the view is built again.
     */
    private String title;
    private String message;
    private String inputText;
    private boolean inputActive;
    private String webMessage;
    private WebViewClient webViewClient;
    private View.OnClickListener positiveListener;
    private View.OnClickListener negativeListener;
    private String positiveText;
    private String negativeText;
    private boolean progressActive;
    private String progressTitle;
    private String progressMessage;
    /**
     * When non-empty, this is shown in place of message in the message view; the progress panel
     * still falls back to message, not to this.
     */
    private Spannable spannableMessage;

    private String infoCustomerService;
    private String titleCustomerService;
    private String sgiId;
    private String usedDate;
    private String numberCustomerService;
    private View.OnClickListener customerServiceListener;
    /**
     * Held as a raw type; the back handler only invokes call() and ignores its result.
     */
    private ValueSupplier callback;
    private String iconUrl;

    @Nullable
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The anonymous Dialog overrides back handling so the callback runs on every back press,
        // even when the fragment is not cancelable; cancel follows only when isCancelable() is
        // true.
        Dialog dialog = new Dialog(context, getTheme()) {
            @Override
            public void onBackPressed() {
                // A dialog restored after recreation has no callback until a builder prepares it.
                if (callback != null) callback.call();
                if (AlertDialogFragment.this.isCancelable()) {
                    cancel();
                }
            }
        };
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // style 1: dialog without title
        setStyle(1, 0);
        // Restores only what onSaveInstanceState wrote; without a saved bundle the fields keep
        // whatever the setters stored before onCreate.
        if (savedInstanceState != null) {
            title = savedInstanceState.getString(KEY_TITLE);
            message = savedInstanceState.getString(KEY_MESSAGE);
            inputText = savedInstanceState.getString(KEY_INPUT_TEXT);
            inputActive = savedInstanceState.getBoolean(KEY_INPUT_ACTIVE);
            webMessage = savedInstanceState.getString(KEY_WEB_MESSAGE);
            positiveText = savedInstanceState.getString(KEY_POSITIVE);
            negativeText = savedInstanceState.getString(KEY_NEGATIVE);
            progressActive = savedInstanceState.getBoolean(KEY_PROGRESS_ACTIVE);
            progressTitle = savedInstanceState.getString(KEY_PROGRESS_TITLE);
            progressMessage = savedInstanceState.getString(KEY_PROGRESS_MESSAGE);
            infoCustomerService = savedInstanceState.getString(KEY_INFO_CUST_SERVICE);
            titleCustomerService = savedInstanceState.getString(KEY_TITLE_CUST_SERVICE);
            numberCustomerService = savedInstanceState.getString(KEY_NUMBER_CUST_SERVICE);
            sgiId = savedInstanceState.getString(KEY_SGI_ID);
            usedDate = savedInstanceState.getString(KEY_USED_DATE);
            iconUrl = savedInstanceState.getString(KEY_ICON_URL);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_alert, container);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImageView icon = view.findViewById(R.id.dialog_icon);
        // Picasso fills the icon asynchronously from the URL; otherwise the image view is set to
        // GONE so it takes no space.
        if (!TextUtils.isEmpty(iconUrl)) {
            Picasso.get().load(iconUrl).into(icon);
        } else {
            icon.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(title)) {
            mDialogTitle.setText(title);
        } else {
            mDialogTitle.setVisibility(View.GONE);
        }
        // The spannable wins over plain text: with both set, only the spannable is shown; with
        // neither, the message view is hidden.
        if (!TextUtils.isEmpty(spannableMessage)) {
            mDialogMessage.setText(spannableMessage);
        } else if (!TextUtils.isEmpty(message)) {
            mDialogMessage.setText(message);
        } else {
            mDialogMessage.setVisibility(View.GONE);
        }
        // The input field depends on the flag alone: with inputActive true it shows even when
        // inputText is null or empty, and with false the text is ignored.
        if (inputActive) {
            mDialogInputText.setText(inputText);
        } else {
            mDialogInputText.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(webMessage)) {
            // replaceFirst removes only the first <br>, matched case-insensitively:
            // "<BR>Hi<br>there" becomes "Hi<br>there". The result then goes with the
            // font_dialog_web_message string to FontUtils.buildStyledHtml.
            String data = FontUtils.buildStyledHtml(webMessage.replaceFirst("(?i)<br>", ""), getString(R.string.font_dialog_web_message));
            mDialogWebViewMessage.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
            // With a null base URL the HTML is loaded as UTF-8 data; a custom WebViewClient is
            // attached only when one was set.
            mDialogWebViewMessage.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);
            if (webViewClient != null) {
                mDialogWebViewMessage.setWebViewClient(webViewClient);
            }
        } else {
            mDialogWebViewMessage.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(positiveText)) {
            mDialogPositive.setText(positiveText);
        } else {
            mDialogPositive.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(negativeText)) {
            mDialogNegative.setText(negativeText);
        } else {
            mDialogNegative.setVisibility(View.GONE);
        }

        if(!TextUtils.isEmpty(infoCustomerService)) {
            mDialogInfoCustomerService.setText(infoCustomerService);
        } else {
            mDialogInfoCustomerService.setVisibility(View.GONE);
        }

        if(!TextUtils.isEmpty(titleCustomerService)) {
            mDialogTitleCustomerService.setText(titleCustomerService);
        } else {
            mDialogTitleCustomerService.setVisibility(View.GONE);
        }

        if(!TextUtils.isEmpty(numberCustomerService)) {
            mDialogNumberCustomerService.setText(numberCustomerService);
        } else {
            mDialogNumberCustomerService.setVisibility(View.GONE);
        }

        // The ID/date row is hidden only when both values are empty; if just one is set, the other
        // view receives its null or empty value and shows no text.
        if(TextUtils.isEmpty(sgiId) && TextUtils.isEmpty(usedDate)) {
            mLLSgiId.setVisibility(View.GONE);
        } else {
            mDialogSgiId.setText(sgiId);
            mDialogUsedDate.setText(usedDate);
        }

        // Listeners are attached even to hidden buttons; a listener never set is passed as null.
        mDialogPositive.setOnClickListener(positiveListener);
        mDialogNegative.setOnClickListener(negativeListener);
        mDialogNumberCustomerService.setOnClickListener(customerServiceListener);

        // Progress mode shows the progress panel and hides the whole general section.
        if (!progressActive) {
            mProgressView.setVisibility(View.GONE);
        } else {
            mProgressView.setVisibility(View.VISIBLE);
            mDialogGeneral.setVisibility(View.GONE);

            // Without progress texts, the dialog's title and message are shown there.
            String shownTitle = !TextUtils.isEmpty(progressTitle) ? progressTitle : title;
            String shownMessage = !TextUtils.isEmpty(progressMessage) ? progressMessage : message;
            if (!TextUtils.isEmpty(shownTitle)) {
                mDialogProgressTitle.setText(shownTitle);
            } else {
                mDialogProgressTitle.setVisibility(View.GONE);
            }
            // With neither a progress message nor a plain message, the progress message view stays
            // visible with whatever text the layout gave it, unlike the title view, which is
            // hidden.
            if (!TextUtils.isEmpty(shownMessage)) {
                mDialogProgressMessage.setText(shownMessage);
            }
        }

    }

    public void setNegativeListener(View.OnClickListener negativeListener) {
        this.negativeListener = negativeListener;
    }

    public void setPositiveListener(View.OnClickListener positiveListener) {
        this.positiveListener = positiveListener;
    }

    public void setTitle(@NonNull String title) {
        this.title = title;
    }

    /**
     * After recreation only message comes back, so a restored dialog shows the plain text in place
     * of the spannable.
     */
    public void setMessage(String message, @Nullable Spannable spannableString) {
        this.message = message;
        this.spannableMessage = spannableString;
    }

    public void setInputText(boolean inputActive, String inputText) {
        this.inputText = inputText;
        this.inputActive = inputActive;
    }

    public void setWebMessage(@NonNull String webMessage) {
        this.webMessage = webMessage;
    }

    public void setPositiveText(@NonNull String positiveText) {
        this.positiveText = positiveText;
    }

    public void setNegativeText(@NonNull String negativeText) {
        this.negativeText = negativeText;
    }

    /**
     * Saved across recreation, so a restored dialog reopens in the same mode.
     */
    public void setProgressActive(boolean progressActive) {
        this.progressActive = progressActive;
    }

    public void setProgressTitle(String progressTitle) {
        this.progressTitle = progressTitle;
    }

    public void setProgressMessage(String progressMessage) {
        this.progressMessage = progressMessage;
    }

    public void setWebViewClient(WebViewClient viewClient) {
        webViewClient = viewClient;
    }

    public void setInfoCustomerService(String message) {
        this.infoCustomerService = message;
    }

    public void setTitleCustomerService(String title) {
        this.titleCustomerService = title;
    }

    public void setNumberCustomerService(String number) {
        this.numberCustomerService = number;
    }

    public void setSgiId(String sgiId) {
        this.sgiId = sgiId;
    }

    public void setUsedDate(String usedDate) {
        this.usedDate = usedDate;
    }

    public void setCustomerServiceListener(View.OnClickListener customerServiceListener) {
        this.customerServiceListener = customerServiceListener;
    }

    public <T> void setCallback(ValueSupplier<T> callback) {
        this.callback = callback;
    }

    /** An image shown above the title; none when null or empty. */
    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Each key written here is read back in onCreate; renaming a KEY_ constant on one side or
        // dropping a put leaves that field null or false after recreation.
        super.onSaveInstanceState(outState);
        outState.putString(KEY_TITLE, title);
        outState.putString(KEY_MESSAGE, message);
        outState.putString(KEY_INPUT_TEXT, inputText);
        outState.putBoolean(KEY_INPUT_ACTIVE, inputActive);
        outState.putString(KEY_WEB_MESSAGE, webMessage);
        outState.putString(KEY_POSITIVE, positiveText);
        outState.putString(KEY_NEGATIVE, negativeText);
        outState.putBoolean(KEY_PROGRESS_ACTIVE, progressActive);
        outState.putString(KEY_PROGRESS_TITLE, progressTitle);
        outState.putString(KEY_PROGRESS_MESSAGE, progressMessage);
        outState.putString(KEY_INFO_CUST_SERVICE, infoCustomerService);
        outState.putString(KEY_TITLE_CUST_SERVICE, titleCustomerService);
        outState.putString(KEY_NUMBER_CUST_SERVICE, numberCustomerService);
        outState.putString(KEY_SGI_ID, sgiId);
        outState.putString(KEY_USED_DATE, usedDate);
        outState.putString(KEY_ICON_URL, iconUrl);
    }

    /**
     * The key values must stay distinct, since two fields sharing a key would overwrite each other
     * in the bundle.
     */
    public static final String KEY_TITLE = "TITLE";
    public static final String KEY_MESSAGE = "MESSAGE";
    public static final String KEY_INPUT_TEXT = "INPUT_TEXT";
    public static final String KEY_INPUT_ACTIVE = "INPUT_ACTIVE";
    public static final String KEY_WEB_MESSAGE = "WEB_MESSAGE";
    public static final String KEY_POSITIVE = "POSITIVE";
    public static final String KEY_NEGATIVE = "NEGATIVE";
    public static final String KEY_PROGRESS_ACTIVE = "PROGRESS_ACTIVE";
    public static final String KEY_PROGRESS_TITLE = "PROGRESS_TITLE";
    public static final String KEY_PROGRESS_MESSAGE = "PROGRESS_MESSAGE";
    public static final String KEY_INFO_CUST_SERVICE = "INFO_CUSTOMER_SERVICE";
    public static final String KEY_TITLE_CUST_SERVICE = "TITLE_CUSTOMER_SERVICE";
    public static final String KEY_NUMBER_CUST_SERVICE = "NUMBER_CUSTOMER_SERVICE";
    public static final String KEY_SGI_ID = "SGI_ID";
    public static final String KEY_USED_DATE = "USED_DATE";
    public static final String KEY_ICON_URL = "ICON_URL";
}
