/*
 * Binds a sectioned list of vouchers: header rows show the section title, and item rows fill a
 * card with a banner image, the claim deadline, the description, a minute-step countdown for
 * deadlines within a day, and an availability state. Each holder keeps its CountDownTimer as its
 * associated object, and every bind cancels the previous timer so a recycled row is not updated by
 * another voucher's timer. The enabled flag gates only the image-area click. Tablet screens get
 * larger sizes and margins through resizeLayout. Each availability branch sets the badge, overlay
 * and button visibility, so state left on a recycled row is overwritten.
 */
package unnamed;

import com.dorbetec.indramayu.R;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.google.android.material.card.MaterialCardView;
import com.dorbetec.indramayu.core.data.Banner;
import com.dorbetec.indramayu.core.data.Voucher;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.SimpleTimeZone;

public class VoucherAdapter extends SectionAdapter<VoucherItem> {

  /**
   * Deadline date and clock time, formatted in the device's default time zone.
   */
  private SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMMM yyyy", CardStyler.getIndonesianLocale());
  private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", CardStyler.getIndonesianLocale());
  /**
   * Set to UTC in the constructor so a remaining duration in milliseconds prints as hours:minutes,
   * e.g. 5,400,000 ms gives 01:30.
   */
  private SimpleDateFormat utcTimeFormat = new SimpleDateFormat("HH:mm", CardStyler.getIndonesianLocale());

  /**
   * Starts true; only onVoucherClick reads it.
   */
  private boolean enabled;

  public VoucherAdapter(int groupRes, int childRes, List<VoucherItem> data) {
    super(groupRes, childRes, data);

    utcTimeFormat.setTimeZone(new SimpleTimeZone(0, "UTC"));
    enabled = true;
  }

  @Override
  protected void bindHeader(ItemViewHolder holder, VoucherItem generic) {
    applyTitle(holder, generic);
  }

  /**
   * Header rows only show the item's header text.
   */
  private void applyTitle(ItemViewHolder holder, VoucherItem generic) {
    ((TextView) holder.getView(R.id.voucher_section_title)).setText(generic.header);
  }

  @Override
  protected void bindItem(ItemViewHolder holder, final VoucherItem generic) {
    applyDetails(holder, generic);
  }

  private void applyDetails(final ItemViewHolder holder, VoucherItem generic) {

    final MaterialCardView cardLayout = holder.getView(R.id.card_layout);
    CardStyler.applyCardColors(context, cardLayout);

    final Voucher voucher = generic.item;
    final boolean used = voucher.getClaimStatus() == 1;
    FrameLayout imageLayout = holder.getView(R.id.image_layout);
    TextView voucherTitle = holder.getView(R.id.voucher_title);
    TextView voucherDate = holder.getView(R.id.voucher_date);
    final TextView voucherDetail = holder.getView(R.id.voucher_detail);
    ImageView voucherImg = holder.getView(R.id.voucher_img);
    final ImageView voucherNotice = holder.getView(R.id.voucher_notice);
    final FrameLayout overlayLayout = holder.getView(R.id.overlay_layout);
    AppCompatButton btnClaim = holder.getView(R.id.btn_claim);

    // Measures the image at the full screen width so its measured width can bound the banner
    // choice before layout has happened.
    voucherImg.measure(
            View.MeasureSpec.makeMeasureSpec(context.getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    String imageUrl = "";
    if (voucher.getBanners() != null) {
      // Accepts banners no wider than twice the screen width whose width divided by height equals
      // 2; on a 1080 px screen the limit is 2160, so a 2000×1000 banner qualifies. The last match
      // in list order wins, and with no match the placeholder is loaded.
      int treshold = voucherImg.getMeasuredWidth() * 2;
      for (Banner banner : voucher.getBanners()) {
        if (banner.getWidth() <= treshold && (banner.getWidth() / banner.getHeight()) == 2) {
          imageUrl = banner.getUrl();
        }
      }
    }
    if (voucher.getBanners() != null && !ClipboardUtils.isEmpty(imageUrl)) {
      ImageLoader.with(voucherImg.getContext())
              .load(imageUrl)
              .placeholder(R.drawable.placeholder)
              .error(R.drawable.placeholder)
              .centerCrop()
              .crossFade()
              .into(voucherImg);
    } else {
      ImageLoader.with(voucherImg.getContext())
              .load(R.drawable.placeholder)
              .placeholder(R.drawable.placeholder)
              .error(R.drawable.placeholder)
              .centerCrop()
              .crossFade()
              .into(voucherImg);
    }

    voucherTitle.setText(holder.itemView.getContext().getString(R.string.title_voucher));
    voucherDate.setText(dateFormat.format(voucher.getMaxClaimTimestamp()) + " " + timeFormat.format(voucher.getMaxClaimTimestamp()));
    voucherDetail.setText(voucher.getDescription());

    voucherDetail.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        // Pins the view to as many lines as the laid-out text needs, once: setLines lays out again.
        voucherDetail.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        voucherDetail.setLines(voucherDetail.getLineCount());
      }
    });

    final TextView voucherTime = holder.getView(R.id.fragment_time);
    final View timeLayout = holder.getView(R.id.time_layout);
    final View notchLayout = holder.getView(R.id.notch_layout);

    // The timer from this holder's previous bind, if any, is cancelled first so it stops writing
    // into views that now show another voucher.
    CountDownTimer currentTimer = (CountDownTimer) holder.getAssociatedObject();
    if (currentTimer != null) {
      currentTimer.cancel();
    }

    // The countdown is only shown for unclaimed vouchers expiring within a day
    long timeMillis = voucher.getMaxClaimTimestamp() - TimeUtils.currentTimeMillis();
    if (used || timeMillis <= 0 || timeMillis > 86400000) {
      timeLayout.setVisibility(View.GONE);
      notchLayout.setVisibility(View.GONE);
    } else {
      timeLayout.setVisibility(View.VISIBLE);
      notchLayout.setVisibility(View.VISIBLE);
      // Ticks once a minute over the remaining time; it is stored on the holder below so the next
      // bind can cancel it.
      currentTimer = new CountDownTimer(timeMillis, 60000) {
        @Override
        public void onTick(long millisUntilFinished) {
          long millis = millisUntilFinished;
          long limit = 0;
          // Rounds up to the next whole minute: 90,000 ms left becomes 150,000, shown as 00:02; an
          // exact 120,000 stays as it is and also shows 00:02.
          if (millis % 60000 != 0) {
            limit = 60000;
          }

          millis += limit;
          // A rounded value of a full day or more would wrap to 00:00 in HH:mm, so the
          // expires-today text is shown instead, e.g. 86,399,000 ms rounds to 86,459,000.
          if (millis >= 86400000) {
            voucherTime.setText(R.string.msg_expire_today);
            return;
          }
          voucherTime.setText(utcTimeFormat.format(millis));
        }

        @Override
        public void onFinish() {
          // At zero the row switches to the expired badge without waiting for a rebind.
          showBadge(voucherNotice, overlayLayout);
          timeLayout.setVisibility(View.GONE);
          notchLayout.setVisibility(View.GONE);
        }
      };
      currentTimer.start();
      holder.setAssociatedObject(currentTimer);
    }

    // The cast requires the adapter's context to be an Activity.
    if (DisplayUtils.isTablet((Activity) context)) {
      resizeLayout(holder);
    }

    // Three states: expired shows the badge and dims the card; a used-up quota dims it without a
    // badge; otherwise the claim button is shown and the dimming is cleared. A quantity limit of 0
    // or less is never treated as used up.
    if (voucher.isExpired()) {
      showBadge(voucherNotice, overlayLayout);
      markUnavailable(cardLayout, btnClaim);
    } else if (voucher.getQuantityLimit() > 0 && voucher.getQuantityUsed() >= voucher.getQuantityLimit()) {
      markUnavailable(cardLayout, btnClaim);
      voucherNotice.setVisibility(View.GONE);
      overlayLayout.setVisibility(View.GONE);
    } else {
      // Custom button text is used only when it is non-null and non-empty.
      if (voucher.getCustomClaimButtonText() != null && !voucher.getCustomClaimButtonText().isEmpty()) {
        btnClaim.setText(voucher.getCustomClaimButtonText());
      } else {
        btnClaim.setText(R.string.button_claim_voucher);
      }
      cardLayout.setForeground(null);
      btnClaim.setVisibility(View.VISIBLE);
      voucherNotice.setVisibility(View.GONE);
      overlayLayout.setVisibility(View.GONE);
    }
    // Listeners are set again on every bind so they capture the current voucher; the claim button
    // opens the details without the checks that onVoucherClick makes.
    btnClaim.setOnClickListener(v -> openVoucher(holder, voucher, v));
    imageLayout.setOnClickListener(v -> onVoucherClick(voucher, holder, v));
  }

  private static void openVoucher(ItemViewHolder holder, Voucher voucher, View v) {
    Navigator.openVoucherDetail((Activity) holder.itemView.getContext(), voucher);
  }

  /**
   * Does nothing while disabled; expired and used-up vouchers show a message instead of opening
   * the details, using the same tests as applyDetails.
   */
  private void onVoucherClick(final Voucher voucher, ItemViewHolder holder, View v) {
    if (!isEnabled()) {
      return;
    }
    if (voucher.isExpired()) {
      ToastHelper.show(context, context.getString(R.string.err_voucher_expired), 1);
    } else if ((voucher.getQuantityLimit() > 0 && voucher.getQuantityUsed() >= voucher.getQuantityLimit())) {
      ToastHelper.show(context, context.getString(R.string.msg_voucher_not_available), 1);
    } else {
      Navigator.openVoucherDetail((Activity) holder.itemView.getContext(), voucher);
    }
  }

  /**
   * Also called from onFinish when the countdown runs out.
   */
  private void showBadge(ImageView voucherNotice, FrameLayout overlayLayout) {
    voucherNotice.setImageResource(R.drawable.watermark_expired);
    voucherNotice.setVisibility(View.VISIBLE);
    overlayLayout.setVisibility(View.VISIBLE);
  }

  /**
   * Dims the card with a foreground colour and hides the claim button; applyDetails clears the
   * foreground again for available vouchers.
   */
  private void markUnavailable(MaterialCardView cardLayout, AppCompatButton btnClaim) {
    cardLayout.setForeground(new ColorDrawable(context.getColor(R.color.cardview_foreground)));
    btnClaim.setVisibility(View.GONE);
  }

  public boolean isEnabled() {
    return enabled;
  }

  /**
   * notifyDataSetChanged rebinds every row after the flag changes.
   */
  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
    notifyDataSetChanged();
  }

  /**
   * Converts fixed dp sizes to pixels with the screen density: at density 2, 70 dp is 140 px,
   * spacingSmall is 40 px, spacingLarge 200 px and the right margin of the time and notch views
   * 240 px.
   */
  public void resizeLayout(ItemViewHolder holder) {
    MaterialCardView cardLayout = holder.getView(R.id.card_layout);
    FrameLayout imageLayout = holder.getView(R.id.image_layout);
    TextView voucherTitle = holder.getView(R.id.voucher_title);
    TextView voucherDate = holder.getView(R.id.voucher_date);
    TextView voucherDetail = holder.getView(R.id.voucher_detail);
    ImageView voucherNotice = holder.getView(R.id.voucher_notice);
    LinearLayout timeLayout = holder.getView(R.id.time_layout);
    View notchLayout = holder.getView(R.id.notch_layout);

    float density = context.getResources().getDisplayMetrics().density;
    ViewGroup.LayoutParams layoutParams = voucherNotice.getLayoutParams();

    layoutParams.height = (int)(70 * density);
    voucherNotice.getLayoutParams().width = (int)(70 * density);

    voucherNotice.setBaselineAlignBottom(true);

    float cardRadius = 15.0f * density;
    cardLayout.setRadius(cardRadius);

    int spacingSmall = (int)(20 * density);
    int spacingLarge = spacingSmall * 5;

    RelativeLayout.LayoutParams cardParams = (RelativeLayout.LayoutParams)imageLayout.getLayoutParams();
    cardParams.setMargins(spacingLarge, spacingSmall, spacingLarge, spacingSmall);
    imageLayout.setLayoutParams(cardParams);

    timeLayout.getLayoutParams().width = (int) (70 * density);
    timeLayout.getLayoutParams().height = (int) (70 * density);
    notchLayout.getLayoutParams().width = (int) (70 * density);
    notchLayout.getLayoutParams().height = (int) (70 * density);

    RelativeLayout.LayoutParams timeParams = (RelativeLayout.LayoutParams)timeLayout.getLayoutParams();
    timeParams.setMargins(0, (int) (6 * density), spacingSmall * 6, 0);
    timeLayout.setLayoutParams(timeParams);
    RelativeLayout.LayoutParams notchParams = (RelativeLayout.LayoutParams)notchLayout.getLayoutParams();
    notchParams.setMargins(0, (int) (6 * density), spacingSmall * 6, 0);
    notchLayout.setLayoutParams(notchParams);

    RelativeLayout.LayoutParams detailsParams = (RelativeLayout.LayoutParams)voucherDetail.getLayoutParams();
    detailsParams.setMargins((int) (30 * density), (int) (10 * density), 0, (int) cardRadius);
    voucherDetail.setLayoutParams(detailsParams);

    RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams)voucherTitle.getLayoutParams();
    titleParams.setMargins((int) (30 * density), 0, 0, 0);

    RelativeLayout.LayoutParams dateParams = (RelativeLayout.LayoutParams)voucherDate.getLayoutParams();
    dateParams.setMargins((int) (30 * density), 0, 0, spacingSmall);

    // Text sizes are given in pixels computed from density, so they do not follow the user's font
    // scale.
    voucherDetail.setTextSize(TypedValue.COMPLEX_UNIT_PX, 16 * density);
    voucherTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12 * density);
    voucherDate.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12 * density);
  }

}
