/*
 * Binds the alert dialog's layout views into the fields of an AlertDialogFragment and clears them
 * again. inject looks up each view by id in the source through ButterKnife's finder, casts it to
 * the field's type and stores it; reset sets each of those fields back to null. Both methods cover
 * the same sixteen fields, so a binding added to one needs its counterpart in the other.
 */
package com.dorbetec.indramayu.view;

import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.ButterKnife;

import com.dorbetec.indramayu.R;

public class AlertDialogFragment$$ViewInjector<T extends AlertDialogFragment> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The general container here and the progress view further down are stored as plain View,
        // so they need no cast.
        view = finder.findRequiredView(source, R.id.dialog_general, "field 'mDialogGeneral'");
        target.mDialogGeneral = view;
        view = finder.findRequiredView(source, R.id.dialog_title, "field 'mDialogTitle'");
        // castView casts to the field's declared type; if the layout holds a view of an
        // incompatible class under this id, it fails with the quoted field named in the message.
        target.mDialogTitle = finder.castView(view, R.id.dialog_title, "field 'mDialogTitle'");
        view = finder.findRequiredView(source, R.id.dialog_message, "field 'mDialogMessage'");
        target.mDialogMessage = finder.castView(view, R.id.dialog_message, "field 'mDialogMessage'");
        view = finder.findRequiredView(source, R.id.dialog_input_text, "field 'mDialogInputText'");
        target.mDialogInputText = finder.castView(view, R.id.dialog_input_text, "field 'mDialogInputText'");
        view = finder.findRequiredView(source, R.id.dialog_webview_message, "field 'mDialogWebViewMessage'");
        target.mDialogWebViewMessage = finder.castView(view, R.id.dialog_webview_message, "field 'mDialogWebViewMessage'");
        view = finder.findRequiredView(source, R.id.dialog_negative, "field 'mDialogNegative'");
        target.mDialogNegative = finder.castView(view, R.id.dialog_negative, "field 'mDialogNegative'");
        view = finder.findRequiredView(source, R.id.dialog_positive, "field 'mDialogPositive'");
        target.mDialogPositive = finder.castView(view, R.id.dialog_positive, "field 'mDialogPositive'");
        view = finder.findRequiredView(source, R.id.dialog_progress, "field 'mProgressView'");
        target.mProgressView = view;
        view = finder.findRequiredView(source, R.id.dialog_progress_title, "field 'mDialogProgressTitle'");
        target.mDialogProgressTitle = finder.castView(view, R.id.dialog_progress_title, "field 'mDialogProgressTitle'");
        view = finder.findRequiredView(source, R.id.dialog_progress_message, "field 'mDialogProgressMessage'");
        target.mDialogProgressMessage = finder.castView(view, R.id.dialog_progress_message, "field 'mDialogProgressMessage'");

        // The customer-service and ID/date views are bound the same way and are just as required,
        // even though the fragment may hide them.
        view = finder.findRequiredView(source, R.id.dialog_info_customer_service, "field 'mDialogInfoCustomerService'");
        target.mDialogInfoCustomerService = finder.castView(view, R.id.dialog_info_customer_service, "field 'mDialogInfoCustomerService'");
        view = finder.findRequiredView(source, R.id.dialog_title_customer_service, "field 'mDialogTitleCustomerService'");
        target.mDialogTitleCustomerService = finder.castView(view, R.id.dialog_title_customer_service, "field 'mDialogTitleCustomerService'");
        view = finder.findRequiredView(source, R.id.dialog_number_customer_service, "field 'mDialogNumberCustomerService'");
        target.mDialogNumberCustomerService = finder.castView(view, R.id.dialog_number_customer_service, "field 'mDialogNumberCustomerService'");
        view = finder.findRequiredView(source, R.id.ll_sgi_id, "field 'mLLSgiId'");
        target.mLLSgiId = finder.castView(view, R.id.ll_sgi_id, "field 'mLLSgiId'");
        view = finder.findRequiredView(source, R.id.dialog_sgi_id, "field 'mDialogSgiId'");
        target.mDialogSgiId = finder.castView(view, R.id.dialog_sgi_id, "field 'mDialogSgiId'");
        view = finder.findRequiredView(source, R.id.dialog_used_date, "field 'mDialogUsedDate'");
        target.mDialogUsedDate = finder.castView(view, R.id.dialog_used_date, "field 'mDialogUsedDate'");
    }

    @Override
    public void reset(T target) {
        target.mDialogGeneral = null;
        target.mDialogTitle = null;
        target.mDialogMessage = null;
        target.mDialogInputText = null;
        target.mDialogWebViewMessage = null;
        target.mDialogNegative = null;
        target.mDialogPositive = null;
        target.mProgressView = null;
        target.mDialogProgressTitle = null;
        target.mDialogProgressMessage = null;

        target.mDialogInfoCustomerService = null;
        target.mDialogTitleCustomerService = null;
        target.mDialogNumberCustomerService = null;
        target.mLLSgiId = null;
        target.mDialogSgiId = null;
        target.mDialogUsedDate = null;
    }
}
