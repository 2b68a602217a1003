/*
 * Shows one transaction's detail screen and lets the user pay, copy codes or cancel. onCreate
 * reads the transaction and its category from the arguments and prepares the cancel dialog.
 * onViewCreated requests the detail from TransactionService and attaches the copy handlers. A
 * successful response flows into renderDetail, which picks rows to show from the detail's type
 * together with the category, and then into setupButtons, which wires the pay and cancel buttons.
 * The order id taken in onCreate is shared by the load request and the cancel request. Cancelling
 * goes dialog, then cancelTransaction, then finishing the host activity.
 */
package com.dorbetec.indramayu.view.transaction;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.InjectView;

import com.dorbetec.indramayu.R;
import com.dorbetec.indramayu.core.data.Transaction;
import com.dorbetec.indramayu.core.data.TransactionDetail;

import java.util.HashMap;

import unnamed.ApiResult;
import unnamed.BaseFragment;
import unnamed.ClipboardUtils;
import unnamed.DialogBuilder;
import unnamed.Navigator;
import unnamed.ResultCallback;
import unnamed.ToastHelper;
import unnamed.TransactionService;

/**
 * Nearly every view field is switched only to VISIBLE. Which rows start hidden therefore depends
 * entirely on the layout file fragment_transaction_detail.
 */
public class TransactionDetailFragment extends BaseFragment {

    /**
     * Each annotated field is assigned by the matching injector and must stay package-private so
     * that it can write to it.
     */
    @InjectView(R.id.detail_header)
    LinearLayout mDetailHeader;

    @InjectView(R.id.detail_section)
    LinearLayout mDetailSection;

    @InjectView(R.id.detail_footer)
    LinearLayout mDetailFooter;

    @InjectView(R.id.success_info_layout)
    LinearLayout mSuccessInfoLayout;

    @InjectView(R.id.error_info_layout)
    LinearLayout mErrorInfoLayout;

    @InjectView(R.id.detail_image)
    ImageView mDetailImage;

    @InjectView(R.id.detail_title)
    TextView mDetailTitle;

    @InjectView(R.id.detail_title_duration)
    TextView mDetailTitleDuration;

    @InjectView(R.id.status_layout)
    ConstraintLayout mStatusLayout;

    @InjectView(R.id.status_text)
    TextView mStatusText;

    @InjectView(R.id.order_id_layout)
    LinearLayout mOrderIdLayout;

    @InjectView(R.id.order_id_text)
    TextView mOrderIdText;

    @InjectView(R.id.copy_ordertId)
    ImageView mCopyOrderId;

    @InjectView(R.id.payment_method_layout)
    LinearLayout mPaymentMethodLayout;

    @InjectView(R.id.payment_method_text)
    TextView mPaymentMethodText;

    @InjectView(R.id.phone_number_layout)
    ConstraintLayout mPhoneNumberLayout;

    @InjectView(R.id.phone_number_text)
    TextView mPhoneNumberText;

    @InjectView(R.id.voucher_code_layout)
    RelativeLayout mVoucherCodeLayout;

    @InjectView(R.id.voucher_code_text)
    TextView mVoucherCodeText;

    @InjectView(R.id.copy_voucher_code)
    ImageView mCopyVoucherCode;

    @InjectView(R.id.purchase_time_layout)
    ConstraintLayout mPurchaseTimeLayout;

    @InjectView(R.id.purchase_time_text)
    TextView mPurchaseTimeText;

    @InjectView(R.id.activation_deadline_layout)
    ConstraintLayout mActivationDeadlineLayout;

    /**
     * The field is named for the activation deadline but is bound to payment_deadline_text.
     * renderDetail writes the expired date into it.
     */
    @InjectView(R.id.payment_deadline_text)
    TextView mActivationDeadlineText;

    @InjectView(R.id.service_start_layout)
    ConstraintLayout mScStartLayout;

    @InjectView(R.id.service_start_text)
    TextView mScStartText;

    @InjectView(R.id.service_end_layout)
    ConstraintLayout mScEndLayout;

    @InjectView(R.id.service_end_text)
    TextView mScEndText;

    @InjectView(R.id.next_payment_layout)
    ConstraintLayout mNextPaymentLayout;

    @InjectView(R.id.next_payment_text)
    TextView mNextPaymentText;

    /**
     * Both separators are switched on together with the price block in every branch that shows
     * prices.
     */
    @InjectView(R.id.detail_separator)
    View mDetailSeparator;

    @InjectView(R.id.price_layout)
    ConstraintLayout mPriceLayout;

    @InjectView(R.id.price_text)
    TextView mPriceText;

    @InjectView(R.id.ppn_layout)
    ConstraintLayout mPpnLayout;

    @InjectView(R.id.ppn_text)
    TextView mPpnText;

    @InjectView(R.id.subscription_fee_layout)
    ConstraintLayout mSubscriptionFeeLayout;

    @InjectView(R.id.subscription_fee_text)
    TextView mSubscriptionFeeText;

    @InjectView(R.id.second_separator)
    View mSecondSeparator;

    @InjectView(R.id.total_payment_layout)
    ConstraintLayout mTotalPaymentLayout;

    @InjectView(R.id.total_payment_text)
    TextView mTotalPaymentText;

    /**
     * The first button opens the payment URL and the second opens the cancel dialog, but only
     * after setupButtons has run.
     */
    @InjectView(R.id.detail_first_button)
    AppCompatButton mDetailFirstButton;

    @InjectView(R.id.detail_second_button)
    AppCompatButton mDetailSecondButton;

    @InjectView(R.id.success_info_text)
    TextView mSuccessInfoText;

    @InjectView(R.id.error_info_image)
    ImageView mErrorInfoImage;

    @InjectView(R.id.error_info_text)
    TextView mErrorInfoText;

    /**
     * This row is made visible only when the category is fail, whatever the transaction type.
     */
    @InjectView(R.id.customer_service_layout)
    RelativeLayout mCustomerServiceLayout;

    /**
     * Created in onCreate and used for both the detail request and the delete request.
     */
    private TransactionService transactionApi;
    /**
     * The parcelable passed in as the "transaction" argument. Only its order id is read in this
     * class.
     */
    private Transaction transaction;
    /**
     * The order id of the argument transaction. It is the key both for loading the detail and for
     * cancelling.
     */
    private String transactionId;
    /**
     * Comes from the arguments, not from the server response. It is matched against success,
     * waiting and fail without regard to case, and renderDetail dereferences it, so it must not be
     * null.
     */
    private String transactionCategory;
    /**
     * Built once in onCreate. Showing it requires onCreate to have run before the second button is
     * tapped.
     */
    private DialogBuilder cancelDialog;

    // Mobile number prefix -> operator key
    private HashMap<String, String> phonePrefixOperators = new HashMap<String, String>() {{
        // Every key is exactly four characters long, because getPhoneOperator looks up only the
        // first four characters of the number. A longer or shorter key could never match.
        put("0811", "telkomsel");
        put("0812", "telkomsel");
        put("0813", "telkomsel");
        put("0821", "telkomsel");
        put("0822", "telkomsel");
        put("0823", "telkomsel");
        put("0851", "telkomsel");
        put("0852", "telkomsel");
        put("0853", "telkomsel");
        put("0814", "indosat");
        put("0815", "indosat");
        put("0816", "indosat");
        put("0855", "indosat");
        put("0856", "indosat");
        put("0857", "indosat");
        put("0858", "indosat");
        put("0817", "xl");
        put("0818", "xl");
        put("0819", "xl");
        put("0859", "xl");
        put("0877", "xl");
        put("0878", "xl");
        put("0879", "xl");
        put("0831", "axis");
        put("0832", "axis");
        put("0833", "axis");
        put("0838", "axis");
        put("0895", "tri");
        put("0896", "tri");
        put("0897", "tri");
        put("0898", "tri");
        put("0899", "tri");
        put("0881", "smartfren");
        put("0882", "smartfren");
        put("0883", "smartfren");
        put("0884", "smartfren");
        put("0885", "smartfren");
        put("0886", "smartfren");
        put("0887", "smartfren");
        put("0888", "smartfren");
        put("0889", "smartfren");
    }};

    /**
     * The arguments are required here. A null bundle, or a bundle without "transaction", throws
     * before anything else runs. The cancel dialog is only built at this point, before any view
     * exists; the cancel button shows it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The superclass runs first, so anything it sets up, including the inherited activity used
        // just below, exists before the arguments are read.
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        // activity is inherited from BaseFragment. Both this service and the toasts and dialog use
        // it.
        transactionApi = new TransactionService(activity);

        transaction = bundle.getParcelable("transaction");
        transactionCategory = bundle.getString("transaction_category");
        // The argument transaction must be non-null here, or this dereference fails before the
        // dialog is built.
        transactionId = transaction.getOrderId();

        // Despite its name, this call only builds and prepares the dialog. Nothing is shown until
        // the user taps the second button.
        showCancelDialog(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_transaction_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The request starts before the listeners below are attached. That is harmless because the
        // response only sets text and visibility and wires the two action buttons.
        loadTransactionDetail(transactionId);

        // The copy handlers read the injected fields immediately, so those fields must already be
        // bound when this method runs.
        mCopyOrderId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies whatever text the row currently shows, which is the layout's text until a
                // detail has been rendered. The toast appears only when copyToClipboard reports
                // success.
                if (ClipboardUtils.copyToClipboard(activity, "orderId", mOrderIdText.getText())) {
                    ToastHelper.show(activity, R.string.toast_copy_success, Toast.LENGTH_SHORT);
                }
            }
        });

        // Copies the voucher code in the same way as the order id, with its own clip label and its
        // own confirmation message.
        mCopyVoucherCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClipboardUtils.copyToClipboard(activity, "voucherCode", mVoucherCodeText.getText())) {
                    ToastHelper.show(activity, R.string.voucher_code_copy_success, Toast.LENGTH_SHORT);
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public void loadTransactionDetail(String transactionId) {
        // Any caller can reload the screen by calling this again with another id. Because
        // renderDetail never hides rows, rows shown by an earlier render stay visible.
        transactionApi.loadTransactionDetail(transactionId, new ResultCallback<TransactionDetail>() {
            @Override
            public void onSuccess(TransactionDetail response) {
                TransactionDetail detail = response;

                // The type comes from the response while the category comes from the arguments,
                // and renderDetail combines the two. The buttons are wired only after the rows
                // have been set up.
                renderDetail(detail.getType(), detail);
                setupButtons(detail);
            }

            @Override
            public void onError(Throwable t) {
                // On failure only a toast appears. Neither renderDetail nor setupButtons runs, so
                // every row keeps the visibility the layout gives it and the buttons have no
                // handlers from this class.
                ToastHelper.show(activity, "Gagal memuat detail transaksi", Toast.LENGTH_SHORT);
            }
        });
    }

    public void setupButtons(final TransactionDetail detail) {
        // The listeners capture this particular detail. A later reload replaces them with
        // listeners for the new detail.
        mDetailFirstButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null payment URL makes the tap do nothing. Any non-null value, including an
                // empty string, is handed to the store web view.
                if (detail.getPaymentUrl() != null)
                    Navigator.openStoreWeb(getActivity(), detail.getPaymentUrl(), "Store");
            }
        });

        mDetailSecondButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the dialog prepared in onCreate. Its "Ya" button leads to
                // cancelTransaction.
                cancelDialog.show();
            }
        });
    }

    public void cancelTransaction(String transactionId) {
        // Cancelling goes through the service's delete call, keyed by the order id.
        transactionApi.deleteTransaction(transactionId, new ResultCallback<ApiResult>() {

            @Override
            public void onSuccess(ApiResult response) {
                ToastHelper.show(activity, "Transaction Cancelled", Toast.LENGTH_SHORT);
                // On success the toast goes through the inherited activity, but finishing uses
                // getActivity(). The null check skips the finish when the fragment is no longer
                // attached.
                if (getActivity() != null)
                    getActivity().finish();
            }

            @Override
            public void onError(Throwable t) {
                // On failure the screen stays open and only a toast is shown.
                ToastHelper.show(activity, "Gagal membatalkan transaksi", Toast.LENGTH_SHORT);
            }

        });
    }

    /**
     * Builds the confirmation dialog, whose positive button cancels this fragment's transactionId.
     * savedInstanceState is passed on as the dialog's bundle, so it is null on a first creation.
     * It is only prepared here; the second (cancel) button shows it.
     */
    public void showCancelDialog(Bundle savedInstanceState) {
        // The positive listener calls back into this instance to reach the private onCancelClick.
        final TransactionDetailFragment fragment = this;
        cancelDialog = DialogBuilder.create(activity);
        // Passing savedInstanceState means a first creation gives the dialog a null bundle, while
        // a recreated fragment gives it the saved state.
        cancelDialog.setBundle(savedInstanceState)
                .setTitle("Batalkan Pembayaran?")
                .setMessage("Apakah Anda yakin akan membatalkan proses pembayaran?")
                .setPositiveButton("Ya")
                .setNegativeButton("Tidak")
                .setPositiveListener(v -> fragment.onCancelClick(v))
                .setTitle("Batalkan Pembayaran")
                .prepare();
    }

    /**
     * The clicked view is ignored. The id cancelled is always the transactionId field set in
     * onCreate.
     */
    private void onCancelClick(View v) {
        cancelTransaction(transactionId);
    }

    /**
     * Fills the screen in three stages: rows shown for every transaction, then rows for one type
     * and category pair, then an error note chosen from the detail's status. Type and category are
     * compared without regard to case, so "VIDIO" with "Waiting" takes the vidio-waiting branch. A
     * type other than samsung_care, vidio or mobile gets only the common rows.
     */
    public void renderDetail(String transactionType, final TransactionDetail detail) {
        // These five rows are shown for every type and category before any branch runs.
        mDetailHeader.setVisibility(View.VISIBLE);
        mDetailSection.setVisibility(View.VISIBLE);
        mStatusLayout.setVisibility(View.VISIBLE);
        mOrderIdLayout.setVisibility(View.VISIBLE);
        mPaymentMethodLayout.setVisibility(View.VISIBLE);

        // A category other than the three listed leaves the status text as the layout has it. Only
        // fail reveals the error and customer service rows at this stage. Waiting shares its
        // colour value with the settlement note further down.
        if (transactionCategory.equalsIgnoreCase("success")) {
            mStatusText.setText("Sukses");
            mStatusText.setTextColor(Color.parseColor("#11A85F"));
        } else if (transactionCategory.equalsIgnoreCase("waiting")) {
            mStatusText.setText("Menunggu Pembayaran");
            mStatusText.setTextColor(Color.parseColor("#E65B17"));
        } else if (transactionCategory.equalsIgnoreCase("fail")) {
            mStatusText.setText("Gagal");
            mStatusText.setTextColor(Color.parseColor("#D93E36"));
            mErrorInfoLayout.setVisibility(View.VISIBLE);
            mCustomerServiceLayout.setVisibility(View.VISIBLE);
        }

        // Written before the branches so that the mobile branch can overwrite the title
        // afterwards.
        mDetailTitle.setText(detail.getPackageName());
        mOrderIdText.setText(detail.getOrderId());
        mPaymentMethodText.setText(detail.getPaymentMethod());

        // Each of the first six branches needs both the type and the category, so samsung_care
        // with an unknown category falls through to the status check. transactionType must be
        // non-null here.
        if (transactionType.equalsIgnoreCase("samsung_care") && transactionCategory.equalsIgnoreCase("success")) {
            mDetailImage.setImageResource(R.drawable.logo_config_sd_care);
            mPurchaseTimeLayout.setVisibility(View.VISIBLE);
            mScStartLayout.setVisibility(View.VISIBLE);
            mScEndLayout.setVisibility(View.VISIBLE);
            mDetailSeparator.setVisibility(View.VISIBLE);
            mPriceLayout.setVisibility(View.VISIBLE);
            mSubscriptionFeeLayout.setVisibility(View.VISIBLE);
            mSecondSeparator.setVisibility(View.VISIBLE);
            mTotalPaymentLayout.setVisibility(View.VISIBLE);

            mPurchaseTimeText.setText(detail.getTransactionTime());
            mScStartText.setText(detail.getStartDate());
            mScEndText.setText(detail.getEndDate());
            mPriceText.setText(detail.getBillAmount());
            mSubscriptionFeeText.setText(detail.getMdrFee());
            mTotalPaymentText.setText(detail.getTotalAmount());

            mSuccessInfoLayout.setVisibility(View.VISIBLE);
            mSuccessInfoText.setText("Selamat! Transaksi pembayaran " + detail.getProductName() + "  anda berhasil.");
        } else if (transactionType.equalsIgnoreCase("vidio") && transactionCategory.equalsIgnoreCase("success")) {
            mDetailImage.setImageResource(R.drawable.ic_vidio_logo);
            mVoucherCodeLayout.setVisibility(View.VISIBLE);
            mPurchaseTimeLayout.setVisibility(View.VISIBLE);
            mActivationDeadlineLayout.setVisibility(View.VISIBLE);
            mDetailSeparator.setVisibility(View.VISIBLE);
            mPriceLayout.setVisibility(View.VISIBLE);
            mPpnLayout.setVisibility(View.VISIBLE);
            mSubscriptionFeeLayout.setVisibility(View.VISIBLE);
            mSecondSeparator.setVisibility(View.VISIBLE);
            mTotalPaymentLayout.setVisibility(View.VISIBLE);

            mVoucherCodeText.setText(detail.getVoucherCode());
            mPurchaseTimeText.setText(detail.getTransactionTime());
            mActivationDeadlineText.setText(detail.getExpiredDate());
            mPriceText.setText(detail.getBillAmount());
            mPpnText.setText(detail.getTaxPrice());
            mSubscriptionFeeText.setText(detail.getMdrFee());
            mTotalPaymentText.setText(detail.getTotalAmount());

            mSuccessInfoLayout.setVisibility(View.VISIBLE);
            mSuccessInfoText.setText(
                    "Gunakan kode voucher pada web Vidio\n"
                    + "https://m.vidio.com/redeem\n"
                    + "sebelum melewati batas waktu aktivasi");
        } else if (transactionType.equalsIgnoreCase("samsung_care") && transactionCategory.equalsIgnoreCase("fail")) {
            // A failed samsung_care transaction shows only its service period rows and no price
            // block.
            mDetailImage.setImageResource(R.drawable.logo_config_sd_care);
            mScStartLayout.setVisibility(View.VISIBLE);
            mScEndLayout.setVisibility(View.VISIBLE);

            mScStartText.setText(detail.getStartDate());
            mScEndText.setText(detail.getEndDate());
        } else if (transactionType.equalsIgnoreCase("vidio") && transactionCategory.equalsIgnoreCase("fail")) {
            // A failed vidio transaction shows the price block and both action buttons, but no
            // voucher code.
            mDetailImage.setImageResource(R.drawable.ic_vidio_logo);
            mPurchaseTimeLayout.setVisibility(View.VISIBLE);
            mDetailSeparator.setVisibility(View.VISIBLE);
            mPriceLayout.setVisibility(View.VISIBLE);
            mPpnLayout.setVisibility(View.VISIBLE);
            mSubscriptionFeeLayout.setVisibility(View.VISIBLE);
            mSecondSeparator.setVisibility(View.VISIBLE);
            mTotalPaymentLayout.setVisibility(View.VISIBLE);
            mDetailFirstButton.setVisibility(View.VISIBLE);
            mDetailSecondButton.setVisibility(View.VISIBLE);

            mPurchaseTimeText.setText(detail.getTransactionTime());
            mPriceText.setText(detail.getBillAmount());
            mPpnText.setText(detail.getTaxPrice());
            mSubscriptionFeeText.setText(detail.getMdrFee());
            mTotalPaymentText.setText(detail.getTotalAmount());
        } else if (transactionType.equalsIgnoreCase("samsung_care") && transactionCategory.equalsIgnoreCase("waiting")) {
            // The footer row is shown only in the three waiting branches for samsung_care, vidio
            // and mobile.
            mDetailFooter.setVisibility(View.VISIBLE);
            mDetailImage.setImageResource(R.drawable.logo_config_sd_care);
            mScStartLayout.setVisibility(View.VISIBLE);
            mDetailSeparator.setVisibility(View.VISIBLE);
            mPriceLayout.setVisibility(View.VISIBLE);
            mSubscriptionFeeLayout.setVisibility(View.VISIBLE);
            mSecondSeparator.setVisibility(View.VISIBLE);
            mTotalPaymentLayout.setVisibility(View.VISIBLE);
            mDetailFirstButton.setVisibility(View.VISIBLE);
            mDetailSecondButton.setVisibility(View.VISIBLE);

            mScStartText.setText(detail.getStartDate());
            mPriceText.setText(detail.getBillAmount());
            mSubscriptionFeeText.setText(detail.getMdrFee());
            mTotalPaymentText.setText(detail.getTotalAmount());
        } else if (transactionType.equalsIgnoreCase("vidio") && transactionCategory.equalsIgnoreCase("waiting")) {
            mDetailFooter.setVisibility(View.VISIBLE);
            mDetailImage.setImageResource(R.drawable.ic_vidio_logo);
            mPurchaseTimeLayout.setVisibility(View.VISIBLE);
            mActivationDeadlineLayout.setVisibility(View.VISIBLE);
            mDetailSeparator.setVisibility(View.VISIBLE);
            mPriceLayout.setVisibility(View.VISIBLE);
            mPpnLayout.setVisibility(View.VISIBLE);
            mSubscriptionFeeLayout.setVisibility(View.VISIBLE);
            mSecondSeparator.setVisibility(View.VISIBLE);
            mTotalPaymentLayout.setVisibility(View.VISIBLE);
            mDetailFirstButton.setVisibility(View.VISIBLE);
            mDetailSecondButton.setVisibility(View.VISIBLE);

            mPurchaseTimeText.setText(detail.getTransactionTime());
            mActivationDeadlineText.setText(detail.getExpiredDate());
            mPriceText.setText(detail.getBillAmount());
            mPpnText.setText(detail.getTaxPrice());
            mSubscriptionFeeText.setText(detail.getMdrFee());
            mTotalPaymentText.setText(detail.getTotalAmount());
        } else if (transactionType.equalsIgnoreCase("mobile")) {
            // Replaces the package name set earlier with a fixed title and moves the product name
            // into the duration line.
            mDetailTitle.setText("Pulsa");
            mDetailTitleDuration.setVisibility(View.VISIBLE);
            mDetailTitleDuration.setText(detail.getProductName());

            // uniqueNumber must be at least four characters long and non-null, or the lookup
            // throws before any row of this branch is shown.
            String operator = getPhoneOperator(detail.getUniqueNumber());

            // operator is null for prefixes not in the table
            if ("telkomsel".equals(operator))
                mDetailImage.setImageResource(R.drawable.ic_telkomsel_logo);
            else if ("xl".equals(operator))
                mDetailImage.setImageResource(R.drawable.ic_xl_logo);
            else if ("indosat".equals(operator))
                mDetailImage.setImageResource(R.drawable.ic_indosat_logo);
            else if ("tri".equals(operator))
                mDetailImage.setImageResource(R.drawable.ic_tri_logo);
            else if ("axis".equals(operator))
                mDetailImage.setImageResource(R.drawable.ic_axis_logo);
            else if ("smartfren".equals(operator))
                mDetailImage.setImageResource(R.drawable.ic_smartfren_logo);

            // The mobile rows are chosen here by category alone. An unmatched category leaves only
            // the title, logo and common rows.
            if (transactionCategory.equalsIgnoreCase("success")) {
                mPhoneNumberLayout.setVisibility(View.VISIBLE);
                mPurchaseTimeLayout.setVisibility(View.VISIBLE);
                mDetailSeparator.setVisibility(View.VISIBLE);
                mPriceLayout.setVisibility(View.VISIBLE);
                mSubscriptionFeeLayout.setVisibility(View.VISIBLE);
                mSecondSeparator.setVisibility(View.VISIBLE);
                mTotalPaymentLayout.setVisibility(View.VISIBLE);

                mPhoneNumberText.setText(detail.getUniqueNumber());
                mPurchaseTimeText.setText(detail.getTransactionTime());
                mPriceText.setText(detail.getBillAmount());
                mSubscriptionFeeText.setText(detail.getMdrFee());
                mTotalPaymentText.setText(detail.getTotalAmount());

                mSuccessInfoLayout.setVisibility(View.VISIBLE);
                mSuccessInfoText.setText("Selamat! Transaksi pembayaran tagihan " + detail.getProductName() + "  anda berhasil.");
            } else if (transactionCategory.equalsIgnoreCase("waiting")) {
                // In the waiting state the activation deadline row, filled from the expired date,
                // takes the place of the purchase time row.
                mDetailFooter.setVisibility(View.VISIBLE);
                mPhoneNumberLayout.setVisibility(View.VISIBLE);
                mActivationDeadlineLayout.setVisibility(View.VISIBLE);
                mDetailSeparator.setVisibility(View.VISIBLE);
                mPriceLayout.setVisibility(View.VISIBLE);
                mSubscriptionFeeLayout.setVisibility(View.VISIBLE);
                mSecondSeparator.setVisibility(View.VISIBLE);
                mTotalPaymentLayout.setVisibility(View.VISIBLE);
                mDetailFirstButton.setVisibility(View.VISIBLE);
                mDetailSecondButton.setVisibility(View.VISIBLE);

                mPhoneNumberText.setText(detail.getUniqueNumber());
                mActivationDeadlineText.setText(detail.getExpiredDate());
                mPriceText.setText(detail.getBillAmount());
                mSubscriptionFeeText.setText(detail.getMdrFee());
                mTotalPaymentText.setText(detail.getTotalAmount());
            } else if (transactionCategory.equalsIgnoreCase("fail")) {
                // The fail state shows the number and prices but neither a time row nor the action
                // buttons.
                mPhoneNumberLayout.setVisibility(View.VISIBLE);
                mDetailSeparator.setVisibility(View.VISIBLE);
                mPriceLayout.setVisibility(View.VISIBLE);
                mSubscriptionFeeLayout.setVisibility(View.VISIBLE);
                mSecondSeparator.setVisibility(View.VISIBLE);
                mTotalPaymentLayout.setVisibility(View.VISIBLE);

                mPhoneNumberText.setText(detail.getUniqueNumber());
                mPriceText.setText(detail.getBillAmount());
                mSubscriptionFeeText.setText(detail.getMdrFee());
                mTotalPaymentText.setText(detail.getTotalAmount());
            }
        }

        // This check runs after the type branches and does not look at the category, so a status
        // such as expire still reveals the error row when the category is success. getStatus()
        // must be non-null here.
        if (detail.getStatus().equalsIgnoreCase("refund")) {
            mErrorInfoLayout.setVisibility(View.VISIBLE);
            mErrorInfoText.setText("Proses pembayaran dibatalkan karena Anda membatalkan pembayaran atau terjadi kendala pada pembayaran.");
        } else if (detail.getStatus().equalsIgnoreCase("Deny")) {
            mErrorInfoLayout.setVisibility(View.VISIBLE);
            mErrorInfoText.setText("Proses pembayaran dibatalkan karena Anda membatalkan pembayaran atau terjadi kendala pada pembayaran.");
        } else if (detail.getStatus().equalsIgnoreCase("Expire")) {
            mErrorInfoLayout.setVisibility(View.VISIBLE);
            mErrorInfoText.setText("Proses pembayaran tidak berhasil karena telah melebihi batas waktu yang ditentukan. Silahkan mengulangi proses pembelian  untuk mencoba kembali.");
        } else if (detail.getStatus().equalsIgnoreCase("settlement")) {
            // Settlement reuses the error row as a warning, changing both its icon and its text
            // colour.
            mErrorInfoLayout.setVisibility(View.VISIBLE);
            mErrorInfoText.setText("Kami akan melanjutkan transaksi Anda.");
            mErrorInfoImage.setImageResource(R.drawable.ic_warning);
            mErrorInfoText.setTextColor(Color.parseColor("#E65B17"));
        } else if (detail.getStatus().equalsIgnoreCase("failed")) {
            // For failed, the message depends on the type: mobile gets the bill-payment wording
            // and every other type gets the purchase wording.
            mErrorInfoLayout.setVisibility(View.VISIBLE);
            if (transactionType.equalsIgnoreCase("mobile"))
                mErrorInfoText.setText("Proses pembayaran tagihan tidak berhasil. Silahkan hubungi nomor CS di bawah!");
            else
                mErrorInfoText.setText("Proses pembelian tidak berhasil. Silahkan hubungi nomor CS di bawah!");
        }
    }

    // Looks up the operator by the first four digits of the local number form
    public String getPhoneOperator(String uniqueNumber) {
        // Turns an international number into its local form by replacing every occurrence of +62
        // with 0, so "+6281234567890" becomes "081234567890". A number written with 62 but no plus
        // keeps its form, and its prefix will not be found.
        uniqueNumber = uniqueNumber.replace("+62", "0");

        // For "081234567890" this gives "0812". A number shorter than four characters throws here.
        String prefix = uniqueNumber.substring(0, 4);
        // A prefix that is not in the table gives null, which renderDetail treats as showing no
        // operator logo.
        String result = phonePrefixOperators.get(prefix);

        // Returns the operator key, or null when the prefix is unknown.
        return result;
    }
}
