/*
 * Builds a RecyclerView of privilege cards: position 0 is the profile barcode card, positions 1 to
 * n are the n care policies, and the last position is the screen protection coupon. Each bind
 * first sizes the card image to 90% of the screen width on phones, or to half the width and
 * centred on tablets. It then fills text, drawables and click targets according to the active
 * state, and finally registers a one-shot layout listener. That listener reads the image's
 * laid-out bounds and scales the overlay container and text to the image height. The public
 * profile, policies and coupon fields are read at bind time.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.zxing.BarcodeFormat;
import com.dorbetec.indramayu.core.data.Profile;
import com.dorbetec.indramayu.core.data.SamsungCarePlusPolicy;
import com.dorbetec.indramayu.view.widget.GifImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * This is a raw RecyclerView.Adapter, so onBindViewHolder casts each holder to its concrete class
 * based on the view type.
 */
public class PrivilegeAdapter extends RecyclerView.Adapter {

    /**
     * Shown on the barcode card, where an id of -1 hides the card content; the coupon card also
     * takes its code from this profile's privilege card.
     */
    public Profile profile;
    /**
     * Holds one entry per policy card; its size fixes both the item count and the view-type
     * boundaries.
     */
    public List<SamsungCarePlusPolicy> policies;
    /**
     * Backs the last card; its active flag chooses between the live coupon card and the redeemed
     * one.
     */
    public CarePlusInfo coupon;

    /**
     * Cast to Activity for tablet detection and navigation, so the adapter must be constructed
     * with an Activity context or those casts throw ClassCastException.
     */
    private final Context context;

    public PrivilegeAdapter(Context context, Profile profile, List<SamsungCarePlusPolicy> policies, CarePlusInfo coupon) {
        this.context = context;
        this.profile = profile;
        this.policies = policies;
        this.coupon = coupon;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View types come from getItemViewType: 1 is the barcode card, 3 is the coupon, and
        // anything else (in practice 2) is a policy card.
        switch (viewType){
            case 1:
                View barcodeView = LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.item_barcode_privilege, parent, false);
                return new BarcodeViewHolder(barcodeView);
            case 3:
                View couponView = LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.item_coupon_privilege, parent, false);
                return new CouponViewHolder(couponView);
            default:
                View policyView = LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.item_policy_privilege, parent, false);
                return new PolicyViewHolder(policyView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder's view type, which matches the class onCreateViewHolder built
        // for that type, so each cast holds.
        int type = holder.getItemViewType();
        switch (type){
            case 1:
                bindProfile((BarcodeViewHolder) holder);
                break;
            case 3:
                bindCoupon((CouponViewHolder) holder, coupon);
                break;
            default:
                // Policies start at adapter position 1, so position 1 maps to index 0 and position
                // n to index n-1.
                bindPolicy((PolicyViewHolder) holder, policies.get(position - 1));
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Adds one slot for the barcode card and one for the coupon on top of the policies, so an
        // empty list still yields 2 items.
        return policies.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        // With 2 policies, position 0 gives 1, positions 1 and 2 give 2 because 2 >= position, and
        // position 3 gives 3. With no policies, position 1 already gives 3, which is the coupon.
        if (position == 0) return  1;
        else if(policies.size() >= position) return 2;
        else return 3;
    }


    private void bindProfile(BarcodeViewHolder holder) {
        // On a phone the image is 9/10 of the screen width, so 1080 px becomes 972 px. On a tablet
        // it is half the width, 540 px for the same screen, and centred in the parent. Height
        // wraps the drawable.
        if(!DisplayUtils.isTablet((Activity) context)){
            RelativeLayout.LayoutParams layoutParams
                    = new RelativeLayout.LayoutParams(DisplayUtils.getScreenWidth(context) * 9 / 10, ViewGroup.LayoutParams.WRAP_CONTENT);
            holder.image.setLayoutParams(layoutParams);
        }else{
            RelativeLayout.LayoutParams layoutParams
                    = new RelativeLayout.LayoutParams(DisplayUtils.getScreenWidth(context) / 2, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            holder.image.setLayoutParams(layoutParams);
        }

        // An id of -1 hides only the overlay container.
        if(profile.getId() == -1){
            holder.container.setVisibility(View.GONE);
        }else{
            // Both visibilities are set here so that a recycled holder whose container was hidden
            // shows the card again.
            holder.animation.setVisibility(View.GONE);
            holder.container.setVisibility(View.VISIBLE);
            holder.image.setImageDrawable(context.getDrawable(R.drawable.bg_square_card_with_badge));

            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Navigator.openProfileCard((Activity) context);
                }
            });

            holder.copyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Copies the formatted number as it appears in the code text view, not the raw
                    // number encoded in the barcode. The toast appears only when the copy reports
                    // success.
                    if(ClipboardUtils.copyToClipboard(context, "privilegeId", holder.code.getText())){
                        ToastHelper.show(context, R.string.label_copied_to_clipboard, Toast.LENGTH_SHORT);
                    }
                }
            });

            holder.title.setText(CardStyler.truncateText(profile.getName(), 23));
            // The text view shows the formatted number, while the barcode below encodes
            // getNumber().
            holder.code.setText(profile.getPrivCard().getFormattedNumber());
            // When ClipboardUtils.isEmpty reports this override as empty, the layout's own text
            // colours stay.
            String overrideColorCode = profile.getPrivCard().getTextColor();

            // Barcode rendering and colour parsing share one try block. If encoding throws, the
            // colour override is skipped as well. Color.parseColor throws IllegalArgumentException
            // on an unknown colour string, which leaves the default colours in place and only
            // prints a stack trace.
            try{
                // Encodes the raw number as a CODE_128 barcode bitmap of 350 by 110.
                holder.barcode.setImageBitmap(ImageUtil.encodeQrBitmap(context, BarcodeFormat.CODE_128, profile.getPrivCard().getNumber(), 350, 110));

                if(!ClipboardUtils.isEmpty(overrideColorCode)){
                    holder.title.setTextColor(Color.parseColor(overrideColorCode));

                    holder.code.setTextColor(Color.parseColor(overrideColorCode));
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        // Runs in both branches, so the overlay is resized even while its container is hidden.
        layoutProfile(holder);
    }

    private void bindPolicy(PolicyViewHolder holder, SamsungCarePlusPolicy policy) {
        // Uses the same width rule as the barcode card: 9/10 of the screen width on phones, and
        // half the width centred on tablets.
        if(!DisplayUtils.isTablet((Activity) context)) {
            RelativeLayout.LayoutParams layoutParams
                    = new RelativeLayout.LayoutParams(DisplayUtils.getScreenWidth(context) * 9 / 10, ViewGroup.LayoutParams.WRAP_CONTENT);
            holder.image.setLayoutParams(layoutParams);
        }else{
            RelativeLayout.LayoutParams layoutParams
                    = new RelativeLayout.LayoutParams(DisplayUtils.getScreenWidth(context) / 2, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            holder.image.setLayoutParams(layoutParams);
        }


        // Every view toggled in one branch is also set in the other, so a recycled holder never
        // keeps the previous policy's visibility or click target.
        if(policy.isActive()){
            // Month names follow the device's default locale.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMM yyyy");
            Date start = new Date(policy.getStartTime());
            Date end = new Date(policy.getEndTime());

            holder.gifImage.setVisibility(View.VISIBLE);

            // Only the start time is compared with now. The end time appears in the validity text
            // but does not choose the drawable.
            Date now = new Date();
            long millis = now.getTime();

            // A policy that has not started yet shows the unavailable card
            if(policy.getStartTime() > millis){
                holder.image.setImageDrawable(ResourceDrawables.getDrawable(context, R.drawable.bg_rectangle_care_card_unavailable));
            }else{
                holder.image.setImageDrawable(ResourceDrawables.getDrawable(context, R.drawable.bg_rectangle_care_card_available));
            }

            holder.title.setText("Samsung Care+");
            holder.title.setVisibility(View.VISIBLE);
            holder.contractNo.setVisibility(View.VISIBLE);
            holder.holderName.setVisibility(View.VISIBLE);
            holder.validityText.setVisibility(View.VISIBLE);
            holder.contractNo.setText("No. Kontrak: " + policy.getPolicyId());
            holder.holderName.setText(policy.getProductName());
            holder.validityText.setText("Masa Berlaku: " + simpleDateFormat.format(start) + " s/d " + simpleDateFormat.format(end));

            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Captures this policy's id, so a tap opens the care card for the policy bound
                    // at that moment.
                    Navigator.openCareCard((Activity) context, policy.getPolicyId());
                }
            });
        }else{
            holder.image.setImageDrawable(context.getDrawable(R.drawable.bg_rectangle_care_card_redeemed));
            holder.title.setVisibility(View.GONE);
            holder.contractNo.setVisibility(View.GONE);
            holder.holderName.setVisibility(View.GONE);
            holder.validityText.setVisibility(View.GONE);
            holder.gifImage.setVisibility(View.GONE);
            // Clears any listener left on this recycled holder by an active policy bound earlier.
            holder.image.setOnClickListener(null);
        }

        layoutPolicy(holder);

    }

    /**
     * The coupon card follows the same width rule as the other cards, and a new date formatter is
     * built on every bind.
     */
    private void bindCoupon(CouponViewHolder holder, CarePlusInfo coupon) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMM yyyy");

        if(!DisplayUtils.isTablet((Activity) context)) {
            RelativeLayout.LayoutParams layoutParams
                    = new RelativeLayout.LayoutParams(DisplayUtils.getScreenWidth(context) * 9 / 10, ViewGroup.LayoutParams.WRAP_CONTENT);
            holder.image.setLayoutParams(layoutParams);
        }else{
            RelativeLayout.LayoutParams layoutParams
                    = new RelativeLayout.LayoutParams(DisplayUtils.getScreenWidth(context) / 2, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            holder.image.setLayoutParams(layoutParams);
        }

        // The coupon argument is the adapter's coupon field, as passed in by onBindViewHolder.
        if(coupon.isActive()){
            Date start = new Date(coupon.getStartTime());
            Date end = new Date(coupon.getEndTime());

            holder.image.setImageDrawable(ResourceDrawables.getDrawable(context, R.drawable.bg_rectangle_screen_protection_card));

            holder.container.setVisibility(View.VISIBLE);
            holder.copyButton.setVisibility(View.VISIBLE);
            holder.titleText.setVisibility(View.VISIBLE);
            holder.codeText.setVisibility(View.VISIBLE);

            // The coupon card shows the same formatted privilege card number as the barcode card,
            // so a profile with a privilege card must be set even for this card.
            holder.codeText.setText(profile.getPrivCard().getFormattedNumber());
            holder.validityText.setText("Masa Berlaku " + simpleDateFormat.format(start) + " s/d " + simpleDateFormat.format(end));

            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Navigator.openScreenProtectionCard((Activity) context);
                }
            });

            holder.copyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(ClipboardUtils.copyToClipboard(context, "privilegeId", holder.codeText.getText())){
                        ToastHelper.show(context, R.string.label_copied_to_clipboard, Toast.LENGTH_SHORT);
                    }
                }
            });
        }else{
             holder.container.setVisibility(View.GONE);
             holder.image.setImageResource(R.drawable.bg_rectangle_screen_protection_card_redeemed);
             // Dropping the listener stops a recycled holder from opening the protection card once
             // the coupon is no longer active.
             holder.image.setOnClickListener(null);
        }

        layoutCoupon(holder);

    }

    /**
     * Holds the views of item_barcode_privilege. The badge gets no content here and is only
     * resized by layoutProfile.
     */
    class BarcodeViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        LinearLayout container;
        TextView title;
        TextView code;
        ImageView barcode;
        ImageView copyButton;
        LottieAnimationView animation;
        ImageView badge;

        public BarcodeViewHolder(View view){
            super(view);
            image = view.findViewById(R.id.item_image);
            container = view.findViewById(R.id.item_container);
            title = view.findViewById(R.id.item_title);
            code = view.findViewById(R.id.item_text);
            barcode = view.findViewById(R.id.item_barcode);
            copyButton = view.findViewById(R.id.item_copy);
            animation = view.findViewById(R.id.animation_view);
            badge = view.findViewById(R.id.tier_badge);
        }
    }

    /**
     * Holds the views of item_policy_privilege; the animated image is taken from the car_image id.
     */
    class PolicyViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        LinearLayout container;
        TextView title;
        TextView holderName;
        TextView contractNo;
        TextView validityText;
        GifImageView gifImage;

        public PolicyViewHolder(View view){
            super(view);
            image = view.findViewById(R.id.care_image);
            container = view.findViewById(R.id.care_container);
            title = view.findViewById(R.id.title_text);
            holderName = view.findViewById(R.id.holder_name_text);
            contractNo = view.findViewById(R.id.contract_number_text);
            validityText = view.findViewById(R.id.validity_text);
            gifImage = view.findViewById(R.id.car_image);
        }
    }

    /**
     * Holds the views of item_coupon_privilege, looked up once per holder and reused on every
     * bind.
     */
    class CouponViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        LinearLayout container;
        TextView titleText;
        TextView codeText;
        ImageView copyButton;
        GifImageView gifImage;
        TextView validityText;

        public CouponViewHolder(View view){
            super(view);
            image = view.findViewById(R.id.protection_image);
            container = view.findViewById(R.id.protection_container);
            titleText = view.findViewById(R.id.protection_title);
            codeText = view.findViewById(R.id.protection_text);
            copyButton = view.findViewById(R.id.protection_copy);
            gifImage = view.findViewById(R.id.phone_image);
            validityText = view.findViewById(R.id.protection_validity_text);
        }
    }

    /**
     * Defers sizing until the image has been laid out, because its final bounds are unknown at
     * bind time.
     */
    private void layoutProfile(BarcodeViewHolder holder) {
        // If the layout has no image view there is nothing to measure, so no listener is added.
        if (holder.image == null) return;

        holder.image.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Global layout fires on every layout pass. Removing the listener first makes it
                // run once per bind instead of piling up on recycled holders.
                holder.image.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                applyLayout();
            }
            private void applyLayout() {
                // Index 2 of the returned bounds is used as the width and index 3 as the height.
                int[] imageBounds = ImageUtil.getImageBounds(holder.image);
                int width = imageBounds[2];
                int height = imageBounds[3];
                // Text is 7% of the image height: a 400 px tall image gives 28 px text, a 160 px
                // badge cap and a 40 px barcode cap.
                float textSize = height * 0.07f;

                Logger2.log("width: %s, height: %s, textSize: %s", width, height, textSize);
                // The overlay container takes the image's exact size and is centred over it.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

                holder.badge.setMaxHeight((int) (height * 0.4f));
                holder.barcode.setMaxHeight((int) (height * 0.1f));

                holder.container.setLayoutParams(layoutParams);
                // COMPLEX_UNIT_PX keeps the size in raw pixels, so the text scales with the image
                // rather than with the user's font setting.
                holder.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                holder.code.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }
        });
    }

    /**
     * Applies the same deferred sizing as the profile card, here to the coupon overlay.
     */
    private void layoutCoupon(CouponViewHolder holder) {
        if (holder.image == null) return;

        holder.image.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                holder.image.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                applyLayout();
            }
            private void applyLayout() {
                int[] imageBounds = ImageUtil.getImageBounds(holder.image);
                int width = imageBounds[2];
                int height = imageBounds[3];
                // For a 400 px tall image: title and code are 28 px, validity text is 18 px, and
                // the animated image is capped at 160 px.
                float textSize = height * 0.07f;

                Logger2.log("width: %s, height: %s, textSize: %s", width, height, textSize);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

                holder.gifImage.setMaxHeight((int) (height * 0.4f));

                holder.container.setLayoutParams(layoutParams);
                holder.titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                holder.codeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

                holder.validityText.setTextSize(TypedValue.COMPLEX_UNIT_PX, height * 0.045f);
            }
        });
    }

    /**
     * Applies the same deferred sizing as the profile card, here to the policy overlay.
     */
    private void layoutPolicy(PolicyViewHolder holder) {
        if (holder.image == null) return;

        holder.image.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                holder.image.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                applyLayout();
            }
            private void applyLayout() {
                int[] imageBounds = ImageUtil.getImageBounds(holder.image);
                int width = imageBounds[2];
                int height = imageBounds[3];
                // For a 400 px tall image: title is 36 px, holder name 20 px, contract number 24
                // px, validity text 18 px, and the animated image is capped at 160 px.
                float textSize = height * 0.06f;

                Logger2.log("width: %s, height: %s, textSize: %s", width, height, textSize);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

                holder.container.setLayoutParams(layoutParams);
                holder.gifImage.setMaxHeight((int) (height * 0.4f));
                holder.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, 0.09f * height);
                holder.holderName.setTextSize(TypedValue.COMPLEX_UNIT_PX, 0.05f * height);
                holder.contractNo.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

                holder.validityText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 0.045f * height);
            }
        });
    }
}
