/*
 * Binds Transaction items into list rows. It maps the raw status to success, fail or waiting for
 * the label and its background, and picks a logo by transaction type or, failing that, by the
 * carrier of the phone number's four-digit prefix. Clicking a row logs an event and opens the
 * transaction detail with the mapped status. showContent and setMessage act on the adapter's empty
 * view, making its placeholder image and text visible and setting the text.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorbetec.indramayu.core.data.Transaction;

import java.text.ParseException;
import java.util.HashMap;
import java.util.List;

public class TransactionAdapter extends ItemAdapter {

  /**
   * Must be an Activity, since the click handler casts it to one.
   */
  private Context context;
  private InboxAdapter.OnInboxCountListener listener;

  @Override
  protected void bindItem(ItemViewHolder holder, Object item) {
    // ItemAdapter hands over plain objects, so the list must hold only Transactions or this cast
    // throws.
    bindTransaction(holder, (Transaction) item);
  }

  public TransactionAdapter(Context context, int rcviewlayout, List<Transaction> objects,
                            InboxAdapter.OnInboxCountListener listener) {
    super(rcviewlayout, objects);
    this.context = context;
    this.listener = listener;
  }

  protected void bindTransaction(ItemViewHolder holder, final Transaction transaction) {
    // Starts empty so that if status mapping throws, none of the status branches below match and
    // the status label is cleared.
    String _status = "";
    try {
      _status = statusOf(transaction.getStatus());
    } catch (ParseException e) {
      e.printStackTrace();
    }

    // A final copy, so the anonymous click listener can capture it.
    final String status = _status;
    LinearLayout llItem = (LinearLayout) holder.getView(R.id.llItem);
    TextView txtTitle = (TextView) holder.getView(R.id.txtTitle);
    TextView txtTime = (TextView) holder.getView(R.id.txtTime);
    TextView txtAmount = (TextView) holder.getView(R.id.txtAmount);
    TextView txtStatus = (TextView) holder.getView(R.id.txtStatus);

    ImageView productLogo = (ImageView) holder.getView(R.id.productLogo);

    // Type is checked before the number: vidio and samsung_care get fixed logos even when a unique
    // number exists. Any other type without a number gets the default logo.
    if (transaction.getType().equalsIgnoreCase("vidio")) {
      productLogo.setImageResource(R.drawable.vidio_logo);
    } else if (transaction.getType().equalsIgnoreCase("samsung_care")) {
      productLogo.setImageResource(R.drawable.samsungcare_vector_icon);
    } else if (transaction.getUniqueNumber() != null) {
      // An unlisted prefix gives null, which becomes "" so the equals checks below don't throw; the
      // logo is cleared in that case.
      String carrier = carrierOf(transaction.getUniqueNumber());
      if (carrier == null) {
        carrier = "";
      }
      if (carrier.equals("telkomsel")) {
        productLogo.setImageResource(R.drawable.telkomsel);
      } else if (carrier.equals("xl")) {
        productLogo.setImageResource(R.drawable.xl);
      } else if (carrier.equals("indosat")) {
        productLogo.setImageResource(R.drawable.indosat);
      } else if (carrier.equals("tri")) {
        productLogo.setImageResource(R.drawable.tri);
      } else if (carrier.equals("axis")) {
        productLogo.setImageResource(R.drawable.axis);
      } else if (carrier.equals("smartfren")) {
        productLogo.setImageResource(R.drawable.smartfren);
      } else {
        productLogo.setImageDrawable(null);
      }
    } else {
      productLogo.setImageResource(R.drawable.orange_space_logo);
    }

    txtTitle.setText(transaction.getProductName());
    txtTime.setText(transaction.getTransactionTime());
    txtAmount.setText(transaction.getTotalAmount());

    // Compared case-insensitively against statusOf's results. Each branch sets both text and
    // background, so a recycled row never keeps an earlier row's label.
    if (status.equalsIgnoreCase("success")) {
      txtStatus.setText("Sukses");
      txtStatus.setBackgroundResource(R.drawable.status_success_boro);
    } else if (status.equalsIgnoreCase("fail")) {
      txtStatus.setText("Gagal");
      txtStatus.setBackgroundResource(R.drawable.status_fail_boro);
    } else if (status.equalsIgnoreCase("waiting")) {
      txtStatus.setText("Menunggu Pembayaran");
      txtStatus.setBackgroundResource(R.drawable.status_waiting_boro);
    } else {
      txtStatus.setText("");
      // A resource id of 0 removes the background.
      txtStatus.setBackgroundResource(0);
    }

    llItem.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The detail screen receives the mapped status, not the raw one.
        AnalyticsTracker.logEvent((Activity) context, "transaction_detail_screen");
        Navigator.openTransactionDetail((Activity) context, transaction, status);
      }
    });

  }

  /**
   * Matches the raw status case-insensitively. For example, "pending" becomes "waiting",
   * "Fail_Product" becomes "fail", and any unlisted value becomes "", which leaves the row without
   * a label.
   */
  private String statusOf(String statusOrign) throws ParseException {

    if (statusOrign.equalsIgnoreCase("success_product")) {
      return "success";
    } else if (statusOrign.equalsIgnoreCase("expire") || statusOrign.equalsIgnoreCase("deny")
            || statusOrign.equalsIgnoreCase("fail_product")
            || statusOrign.equalsIgnoreCase("cancel")
            || statusOrign.equalsIgnoreCase("failed")) {
      return "fail";
    } else if (statusOrign.equalsIgnoreCase("NEW") || statusOrign.equalsIgnoreCase("PENDING")
            || statusOrign.equalsIgnoreCase("SETTLEMENT")
            || statusOrign.equalsIgnoreCase("CAPTURE")
            || statusOrign.equalsIgnoreCase("requested")) {
      return "waiting";
    } else {
      return "";
    }
  }


  public String carrierOf(String phone) {
    // Every "+62" becomes "0" before the first four characters are taken: "+628123456" becomes
    // "08123456", giving prefix "0812", which maps to telkomsel. The number must have at least
    // four characters after the replacement, or substring throws.
    String prefix = phone.replace("+62", "0").substring(0, 4);
    return carrierByPrefix.get(prefix);
  }

  /**
   * Keys are four-digit prefixes in their leading-zero form. A prefix not listed here makes
   * carrierOf return null.
   */
  private HashMap<String, String> carrierByPrefix = new HashMap<String, String>() {
    {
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
    }
  };

  /**
   * Hides the empty_state view and shows content_empty, the placeholder image and the placeholder
   * text, all found inside the adapter's empty view.
   */
  public void showContent() {
    View rootView = getEmptyView();
    View rvNotifications = (View) rootView.findViewById(R.id.empty_state);
    View mContentEmpty = (View) rootView.findViewById(R.id.content_empty);
    View emptyStateText = (View) rootView.findViewById(R.id.textCommingSoon);

    ImageView ivCommingSoon = (ImageView) rootView.findViewById(R.id.ivCommingSoon);
    ivCommingSoon.setVisibility(View.VISIBLE);
    rvNotifications.setVisibility(View.GONE);
    mContentEmpty.setVisibility(View.VISIBLE);
    emptyStateText.setVisibility(View.VISIBLE);
  }

  /**
   * Sets the placeholder text from a string resource id. This is the same text view that
   * showContent makes visible.
   */
  public void setMessage(int strID) {
    View rootView = getEmptyView();
    TextView emptyStateText = (TextView) rootView.findViewById(R.id.textCommingSoon);
    emptyStateText.setText(strID);
  }
}
