/*
 * Copies the fragment's layout views into its view fields and clears them again. inject looks up
 * each id through the given Finder in the source it is handed, checks the view's type, and assigns
 * it to the matching field; reset sets those same fields back to null. The fragment's code only
 * reads these fields, so inject has to run before any of them is touched. Once reset has run, they
 * must not be used until inject runs again. The assignments work from outside the fragment because
 * its fields are package-private and this class sits in the same package.
 */
package com.dorbetec.indramayu.view.transaction;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.ButterKnife;

import com.dorbetec.indramayu.R;

/**
 * The type parameter lets the same injector fill a TransactionDetailFragment or any subclass of
 * it, since every field it writes is declared on the base fragment.
 */
public class TransactionDetailFragment$$ViewInjector<T extends TransactionDetailFragment> implements ButterKnife.Injector<T> {
    /**
     * Binds all 46 fields in one pass, in the order they are declared on the fragment.
     * findRequiredView fails with an error that names the field if the id cannot be found in
     * source. castView fails if the view found is not of the expected class. Either failure stops
     * the method part way, so the fields before the failing one are already set and the rest are
     * left untouched.
     */
    @Override
    public void inject(ButterKnife.Finder finder, T fragment, Object source) {
        // Each line passes the id and the field description twice. The first pair is for the
        // lookup and its missing-view error, the second for the type check and its cast error.
        fragment.mDetailHeader = ((LinearLayout) finder.castView(finder.findRequiredView(source, R.id.detail_header, "field 'mDetailHeader'"), R.id.detail_header, "field 'mDetailHeader'"));
        fragment.mDetailSection = ((LinearLayout) finder.castView(finder.findRequiredView(source, R.id.detail_section, "field 'mDetailSection'"), R.id.detail_section, "field 'mDetailSection'"));
        fragment.mDetailFooter = ((LinearLayout) finder.castView(finder.findRequiredView(source, R.id.detail_footer, "field 'mDetailFooter'"), R.id.detail_footer, "field 'mDetailFooter'"));
        fragment.mSuccessInfoLayout = ((LinearLayout) finder.castView(finder.findRequiredView(source, R.id.success_info_layout, "field 'mSuccessInfoLayout'"), R.id.success_info_layout, "field 'mSuccessInfoLayout'"));
        fragment.mErrorInfoLayout = ((LinearLayout) finder.castView(finder.findRequiredView(source, R.id.error_info_layout, "field 'mErrorInfoLayout'"), R.id.error_info_layout, "field 'mErrorInfoLayout'"));
        fragment.mDetailImage = ((ImageView) finder.castView(finder.findRequiredView(source, R.id.detail_image, "field 'mDetailImage'"), R.id.detail_image, "field 'mDetailImage'"));
        fragment.mDetailTitle = ((TextView) finder.castView(finder.findRequiredView(source, R.id.detail_title, "field 'mDetailTitle'"), R.id.detail_title, "field 'mDetailTitle'"));
        fragment.mDetailTitleDuration = ((TextView) finder.castView(finder.findRequiredView(source, R.id.detail_title_duration, "field 'mDetailTitleDuration'"), R.id.detail_title_duration, "field 'mDetailTitleDuration'"));
        // Some rows are bound as ConstraintLayout and others as LinearLayout or RelativeLayout.
        // The cast must match the class the layout file actually uses for that id, or castView
        // fails here.
        fragment.mStatusLayout = ((ConstraintLayout) finder.castView(finder.findRequiredView(source, R.id.status_layout, "field 'mStatusLayout'"), R.id.status_layout, "field 'mStatusLayout'"));
        fragment.mStatusText = ((TextView) finder.castView(finder.findRequiredView(source, R.id.status_text, "field 'mStatusText'"), R.id.status_text, "field 'mStatusText'"));
        fragment.mOrderIdLayout = ((LinearLayout) finder.castView(finder.findRequiredView(source, R.id.order_id_layout, "field 'mOrderIdLayout'"), R.id.order_id_layout, "field 'mOrderIdLayout'"));
        fragment.mOrderIdText = ((TextView) finder.castView(finder.findRequiredView(source, R.id.order_id_text, "field 'mOrderIdText'"), R.id.order_id_text, "field 'mOrderIdText'"));
        // The id copy_ordertId is spelled this way in the resources, and the same spelling appears
        // in the fragment's annotation, so it has to stay identical in both places.
        fragment.mCopyOrderId = ((ImageView) finder.castView(finder.findRequiredView(source, R.id.copy_ordertId, "field 'mCopyOrderId'"), R.id.copy_ordertId, "field 'mCopyOrderId'"));
        fragment.mPaymentMethodLayout = ((LinearLayout) finder.castView(finder.findRequiredView(source, R.id.payment_method_layout, "field 'mPaymentMethodLayout'"), R.id.payment_method_layout, "field 'mPaymentMethodLayout'"));
        fragment.mPaymentMethodText = ((TextView) finder.castView(finder.findRequiredView(source, R.id.payment_method_text, "field 'mPaymentMethodText'"), R.id.payment_method_text, "field 'mPaymentMethodText'"));
        fragment.mPhoneNumberLayout = ((ConstraintLayout) finder.castView(finder.findRequiredView(source, R.id.phone_number_layout, "field 'mPhoneNumberLayout'"), R.id.phone_number_layout, "field 'mPhoneNumberLayout'"));
        fragment.mPhoneNumberText = ((TextView) finder.castView(finder.findRequiredView(source, R.id.phone_number_text, "field 'mPhoneNumberText'"), R.id.phone_number_text, "field 'mPhoneNumberText'"));
        fragment.mVoucherCodeLayout = ((RelativeLayout) finder.castView(finder.findRequiredView(source, R.id.voucher_code_layout, "field 'mVoucherCodeLayout'"), R.id.voucher_code_layout, "field 'mVoucherCodeLayout'"));
        fragment.mVoucherCodeText = ((TextView) finder.castView(finder.findRequiredView(source, R.id.voucher_code_text, "field 'mVoucherCodeText'"), R.id.voucher_code_text, "field 'mVoucherCodeText'"));
        fragment.mCopyVoucherCode = ((ImageView) finder.castView(finder.findRequiredView(source, R.id.copy_voucher_code, "field 'mCopyVoucherCode'"), R.id.copy_voucher_code, "field 'mCopyVoucherCode'"));
        fragment.mPurchaseTimeLayout = ((ConstraintLayout) finder.castView(finder.findRequiredView(source, R.id.purchase_time_layout, "field 'mPurchaseTimeLayout'"), R.id.purchase_time_layout, "field 'mPurchaseTimeLayout'"));
        fragment.mPurchaseTimeText = ((TextView) finder.castView(finder.findRequiredView(source, R.id.purchase_time_text, "field 'mPurchaseTimeText'"), R.id.purchase_time_text, "field 'mPurchaseTimeText'"));
        fragment.mActivationDeadlineLayout = ((ConstraintLayout) finder.castView(finder.findRequiredView(source, R.id.activation_deadline_layout, "field 'mActivationDeadlineLayout'"), R.id.activation_deadline_layout, "field 'mActivationDeadlineLayout'"));
        // mActivationDeadlineText is filled from payment_deadline_text, not from an id named after
        // the activation deadline. The fragment's annotation uses the same id, so renaming one
        // without the other breaks the binding.
        fragment.mActivationDeadlineText = ((TextView) finder.castView(finder.findRequiredView(source, R.id.payment_deadline_text, "field 'mActivationDeadlineText'"), R.id.payment_deadline_text, "field 'mActivationDeadlineText'"));
        fragment.mScStartLayout = ((ConstraintLayout) finder.castView(finder.findRequiredView(source, R.id.service_start_layout, "field 'mScStartLayout'"), R.id.service_start_layout, "field 'mScStartLayout'"));
        fragment.mScStartText = ((TextView) finder.castView(finder.findRequiredView(source, R.id.service_start_text, "field 'mScStartText'"), R.id.service_start_text, "field 'mScStartText'"));
        fragment.mScEndLayout = ((ConstraintLayout) finder.castView(finder.findRequiredView(source, R.id.service_end_layout, "field 'mScEndLayout'"), R.id.service_end_layout, "field 'mScEndLayout'"));
        fragment.mScEndText = ((TextView) finder.castView(finder.findRequiredView(source, R.id.service_end_text, "field 'mScEndText'"), R.id.service_end_text, "field 'mScEndText'"));
        fragment.mNextPaymentLayout = ((ConstraintLayout) finder.castView(finder.findRequiredView(source, R.id.next_payment_layout, "field 'mNextPaymentLayout'"), R.id.next_payment_layout, "field 'mNextPaymentLayout'"));
        fragment.mNextPaymentText = ((TextView) finder.castView(finder.findRequiredView(source, R.id.next_payment_text, "field 'mNextPaymentText'"), R.id.next_payment_text, "field 'mNextPaymentText'"));
        // The separator is kept as a plain View, so no castView is needed. The lookup still fails
        // if the id is absent.
        fragment.mDetailSeparator = ((View) finder.findRequiredView(source, R.id.detail_separator, "field 'mDetailSeparator'"));
        fragment.mPriceLayout = ((ConstraintLayout) finder.castView(finder.findRequiredView(source, R.id.price_layout, "field 'mPriceLayout'"), R.id.price_layout, "field 'mPriceLayout'"));
        fragment.mPriceText = ((TextView) finder.castView(finder.findRequiredView(source, R.id.price_text, "field 'mPriceText'"), R.id.price_text, "field 'mPriceText'"));
        fragment.mPpnLayout = ((ConstraintLayout) finder.castView(finder.findRequiredView(source, R.id.ppn_layout, "field 'mPpnLayout'"), R.id.ppn_layout, "field 'mPpnLayout'"));
        fragment.mPpnText = ((TextView) finder.castView(finder.findRequiredView(source, R.id.ppn_text, "field 'mPpnText'"), R.id.ppn_text, "field 'mPpnText'"));
        fragment.mSubscriptionFeeLayout = ((ConstraintLayout) finder.castView(finder.findRequiredView(source, R.id.subscription_fee_layout, "field 'mSubscriptionFeeLayout'"), R.id.subscription_fee_layout, "field 'mSubscriptionFeeLayout'"));
        fragment.mSubscriptionFeeText = ((TextView) finder.castView(finder.findRequiredView(source, R.id.subscription_fee_text, "field 'mSubscriptionFeeText'"), R.id.subscription_fee_text, "field 'mSubscriptionFeeText'"));
        // This is the same plain-View lookup as the first separator, with no type check.
        fragment.mSecondSeparator = ((View) finder.findRequiredView(source, R.id.second_separator, "field 'mSecondSeparator'"));
        fragment.mTotalPaymentLayout = ((ConstraintLayout) finder.castView(finder.findRequiredView(source, R.id.total_payment_layout, "field 'mTotalPaymentLayout'"), R.id.total_payment_layout, "field 'mTotalPaymentLayout'"));
        fragment.mTotalPaymentText = ((TextView) finder.castView(finder.findRequiredView(source, R.id.total_payment_text, "field 'mTotalPaymentText'"), R.id.total_payment_text, "field 'mTotalPaymentText'"));
        // Both action buttons are bound here even though the fragment only shows them for some
        // type and category pairs. The layout must therefore contain them in every case.
        fragment.mDetailFirstButton = ((AppCompatButton) finder.castView(finder.findRequiredView(source, R.id.detail_first_button, "field 'mDetailFirstButton'"), R.id.detail_first_button, "field 'mDetailFirstButton'"));
        fragment.mDetailSecondButton = ((AppCompatButton) finder.castView(finder.findRequiredView(source, R.id.detail_second_button, "field 'mDetailSecondButton'"), R.id.detail_second_button, "field 'mDetailSecondButton'"));
        fragment.mSuccessInfoText = ((TextView) finder.castView(finder.findRequiredView(source, R.id.success_info_text, "field 'mSuccessInfoText'"), R.id.success_info_text, "field 'mSuccessInfoText'"));
        fragment.mErrorInfoImage = ((ImageView) finder.castView(finder.findRequiredView(source, R.id.error_info_image, "field 'mErrorInfoImage'"), R.id.error_info_image, "field 'mErrorInfoImage'"));
        fragment.mErrorInfoText = ((TextView) finder.castView(finder.findRequiredView(source, R.id.error_info_text, "field 'mErrorInfoText'"), R.id.error_info_text, "field 'mErrorInfoText'"));
        // This is the last binding. If it throws, every earlier field has already been assigned.
        fragment.mCustomerServiceLayout = ((RelativeLayout) finder.castView(finder.findRequiredView(source, R.id.customer_service_layout, "field 'mCustomerServiceLayout'"), R.id.customer_service_layout, "field 'mCustomerServiceLayout'"));
    }

    /**
     * Drops every reference that inject stored, so the fragment no longer holds views from a
     * layout that is being discarded. It touches no views and performs no lookups, so calling it
     * twice, or before inject, only writes nulls.
     */
    @Override
    public void reset(T fragment) {
        // The fields are cleared in the same order, and as the same set, as inject assigns them. A
        // field added to inject also needs a line here, or its view stays referenced after reset.
        fragment.mDetailHeader = null;
        fragment.mDetailSection = null;
        fragment.mDetailFooter = null;
        fragment.mSuccessInfoLayout = null;
        fragment.mErrorInfoLayout = null;
        fragment.mDetailImage = null;
        fragment.mDetailTitle = null;
        fragment.mDetailTitleDuration = null;
        fragment.mStatusLayout = null;
        fragment.mStatusText = null;
        fragment.mOrderIdLayout = null;
        fragment.mOrderIdText = null;
        fragment.mCopyOrderId = null;
        fragment.mPaymentMethodLayout = null;
        fragment.mPaymentMethodText = null;
        fragment.mPhoneNumberLayout = null;
        fragment.mPhoneNumberText = null;
        fragment.mVoucherCodeLayout = null;
        fragment.mVoucherCodeText = null;
        fragment.mCopyVoucherCode = null;
        fragment.mPurchaseTimeLayout = null;
        fragment.mPurchaseTimeText = null;
        fragment.mActivationDeadlineLayout = null;
        fragment.mActivationDeadlineText = null;
        fragment.mScStartLayout = null;
        fragment.mScStartText = null;
        fragment.mScEndLayout = null;
        fragment.mScEndText = null;
        fragment.mNextPaymentLayout = null;
        fragment.mNextPaymentText = null;
        fragment.mDetailSeparator = null;
        fragment.mPriceLayout = null;
        fragment.mPriceText = null;
        fragment.mPpnLayout = null;
        fragment.mPpnText = null;
        fragment.mSubscriptionFeeLayout = null;
        fragment.mSubscriptionFeeText = null;
        fragment.mSecondSeparator = null;
        fragment.mTotalPaymentLayout = null;
        fragment.mTotalPaymentText = null;
        fragment.mDetailFirstButton = null;
        fragment.mDetailSecondButton = null;
        fragment.mSuccessInfoText = null;
        fragment.mErrorInfoImage = null;
        fragment.mErrorInfoText = null;
        // After this line every injected field is null. Any click listener or result callback that
        // still reads a field after reset will hit a null reference.
        fragment.mCustomerServiceLayout = null;
    }
}
