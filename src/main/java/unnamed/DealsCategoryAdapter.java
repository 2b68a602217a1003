/*
 * Binds deals categories into list cards and routes taps on them to a store page, a partner web
 * page or a partner info dialog. bindCategory picks the card stroke and fade alphas by dark mode,
 * looks up a banner sized to the measured image width, and attaches one of two click handlers.
 * Both handlers first require a logged-in user with a complete profile; otherwise they show the
 * shared login dialog built once in the constructor. The given context is cast to Activity
 * throughout, and to FragmentActivity for the partner dialog, so it must be one.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.card.MaterialCardView;
import com.dorbetec.indramayu.core.data.Banner;
import com.dorbetec.indramayu.core.data.DealsCategory;
import com.dorbetec.indramayu.core.data.Partner;
import com.dorbetec.indramayu.core.data.Profile;
import com.dorbetec.indramayu.view.BaseActivity;
import com.dorbetec.indramayu.view.partner.PartnerInfoDialogFragment;

import java.util.List;

public class DealsCategoryAdapter extends BaseListAdapter {

    private int itemCount = 0;
    private Context context;
    private DealsCategoryMapper analytics;
    private BannerRepository bannerLoader;
    private PartnerService partnerService;
    private ProfileService2 loginManager;


    /**
     * Built once per adapter and shared by every row's click handler; it is set non-cancelable and
     * is dismissed in onLoginClick before the login screen opens.
     */
    protected DialogBuilder loginDialog;

    /**
     * Creates the repositories and services from the given context, then builds the login dialog,
     * which casts the context to Activity, so a non-Activity context fails here with a
     * ClassCastException.
     */
    public DealsCategoryAdapter(Context context, int layoutResId, List<DealsCategory> items) {
        super(layoutResId, items);
        this.context = context;
        this.bannerLoader = new BannerRepository(this.context);
        this.loginManager = new ProfileService2(this.context);
        this.partnerService = new PartnerService(this.context);
        this.analytics = new DealsCategoryMapper();

        setupLoginDialog();
    }

    /**
     * Keeps itemCount at the list's size after the superclass call; a null list leaves the
     * previous count in place.
     */
    @Override
    public void setItems(List items) {
        super.setItems(items);
        if(items != null) {
            this.itemCount = items.size();
        }
    }

    private void setupLoginDialog() {
        loginDialog = DialogBuilder.create((Activity) context)
                .setTitle("")
                .setMessage(context.getString(R.string.login_required_dialog_message))
                .setPositiveButton(context.getString(R.string.login))
                .setDialogTag("NEED_LOGIN_DIALOG_TAG")
                .setCancelable(false);

        loginDialog.setPositiveListener(this::onLoginClick);
    }

    /**
     * Closes the dialog first, then opens the login screen with the flag set to true.
     */
    private void onLoginClick(View view) {
        loginDialog.dismiss();
        Navigator.openLogin((Activity) context, true);
    }

    protected void bindCategory(final ItemViewHolder holder, final DealsCategory category) {
        float fromAlphaValue, toAlphaValue;
        // Dark mode uses the dark stroke and fades the banner from 0.3 to 0.6 alpha; light mode
        // uses the light stroke and fades from 0.9 down to 0.8.
        if (DisplayUtils.isDarkMode((Activity) context)) {
            ((MaterialCardView) holder.findView(R.id.card_item)).setStrokeColor(context.getColor(R.color.card_stroke_dark));
            fromAlphaValue = 0.3f;
            toAlphaValue = 0.6f;
        } else {
            ((MaterialCardView) holder.findView(R.id.card_item)).setStrokeColor(context.getColor(R.color.card_stroke_light));
            fromAlphaValue = 0.9f;
            toAlphaValue = 0.8f;
        }
        ImageView imageView = (ImageView) holder.findView(R.id.layer_image);
        TextView tvName = (TextView) holder.findView(R.id.card_name_text_view);
        TextView tvInfo = (TextView) holder.findView(R.id.card_info_text_view);
        Banner banner;
        // Measures the row with no constraints so that imageView has a measured width, which the
        // banner lookup below uses to choose a size; before any measure pass that width would be
        // zero.
        holder.itemView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // Both branches run the same banner lookup, and the category type only decides which tap
        // handler the row gets: PARTNER_CATEGORY rows go to onCategoryClick, and every other type
        // goes to onPartnerClick.
        if (category.getType().equals("PARTNER_CATEGORY")) {
            holder.itemView.setOnClickListener(view -> onCategoryClick(category, view));
            banner = bannerLoader.findByIdAndFlag(category.getRowId(),
                    DisplayUtils.isDarkMode((Activity) context), imageView.getMeasuredWidth());
        } else {
            banner = bannerLoader.findByIdAndFlag(category.getRowId(),
                    DisplayUtils.isDarkMode((Activity) context), imageView.getMeasuredWidth());
            holder.itemView.setOnClickListener(view -> onPartnerClick(category, view));
        }

        ImageOptions imageOptions = new ImageOptions.ImageOptionsBuilder()
                .setDuration(1000)
                .setFromAlpha(fromAlphaValue)
                .setToAlpha(toAlphaValue)
                .setPlaceholderWidth(context.getResources().getDimensionPixelSize(R.dimen.deals_detail_image_width))
                .setPlaceholderHeight(context.getResources().getDimensionPixelSize(R.dimen.deals_detail_image_height))
                .setRadius(0)
                .setCrossFade(true)
                .build();
        ImageTransition it = new ImageTransition();
        it.setOptions(imageOptions);
        // When no banner was found or its URL is empty, the placeholder drawable itself becomes
        // the image source, so the view still gets a request on every bind.
        RequestBuilder requestBuilder = banner != null && !TextUtils.isEmpty(banner.getUrl()) ?
                ImageLoader.with(context).load(banner.getUrl()) : ImageLoader.with(context).load(R.drawable.v2_deals_banner_placeholder);
        requestBuilder
                .placeholder(R.drawable.v2_deals_banner_placeholder)
                .transition(it)
                .centerCrop()
                .fitCenter()
                .dontAnimate()
                .into(imageView, new ImageLoadListener() {
                    // Success and error both clear the image view's background to transparent.
                    @Override
                    public void onSuccess() {
                        imageView.setBackgroundColor(Color.TRANSPARENT);
                    }

                    @Override
                    public void onError() {
                        imageView.setBackgroundColor(Color.TRANSPARENT);
                    }
                });
        tvName.setText(category.getName());
        tvInfo.setText(category.getDealsInfo());
    }

    /**
     * Records the category's partner category type, then opens its URL in the store web screen; a
     * user who is not logged in or whose profile is incomplete gets the login dialog instead.
     */
    private void onCategoryClick(DealsCategory category, View view) {
        boolean isLoggedIn = loginManager.isLoggedIn() && !loginManager.isProfileIncomplete();

        if (isLoggedIn) {
            AnalyticsTracker.trackCategory(context, "category_click", category.getPartnerCategoryType());
            Navigator.openStoreWeb((Activity) context, category.getUrl(), context.getString(R.string.store));
        } else {
            loginDialog.show();
        }
    }

    /**
     * A partner already in BIND status opens the partner web page at once with the stored profile
     * id. For any other status the partner status is synced first: an UNBIND answer loads the
     * partner and shows its info dialog, and any other answer opens the partner web page.
     */
    private void onPartnerClick(DealsCategory category, View view) {
        boolean isLoggedIn = loginManager.isLoggedIn() && !loginManager.isProfileIncomplete();

        if (!isLoggedIn) {
            loginDialog.show();
            return;
        }
        AnalyticsTracker.trackPartnerBind(context, "partner_click", category.getName(), category.getStatus());
        if (!category.getStatus().equals("BIND")) {
            partnerService.syncPartnerStatus(category.getPartnerIntegrationId(), new ResultCallback<String>() {
                @Override
                public void onSuccess(String message) {
                    if (message.equals("UNBIND")) {
                        partnerService.getPartner(category.getPartnerIntegrationId(), new ResultCallback<Partner>() {
                            @Override
                            public void onSuccess(Partner result) {

                                // A null partner ends the flow with no message; only a failed
                                // fetch shows the not-found toast.
                                if (result == null) return;

                                PartnerInfoDialogFragment partnerInfoDialogFragment =
                                        PartnerInfoDialogFragment.newInstance(result);
                                partnerInfoDialogFragment.show(
                                        ((androidx.fragment.app.FragmentActivity) context).getSupportFragmentManager(),
                                        "THIRD_PARTY_INFO_DIALOG_TAG");
                            }

                            @Override
                            public void onError(Throwable error) {
                                ToastHelper.show(context, R.string.partner_not_found,
                                        Toast.LENGTH_SHORT);
                            }
                        });
                    } else {
                        // The profile id is read from stored preferences at tap time, not when the
                        // row was bound.
                        Profile profile = AppPreferences.getInstance(context).getProfile();
                        Navigator.openPartnerWeb((Activity) context, category.getPartnerIntegrationId(),
                                String.valueOf(profile.getId()), null);
                    }

                }

                @Override
                public void onError(Throwable error) {
                    // Partner server errors get their own bind handling. All other errors
                    // go to the generic error display.
                    if (error instanceof RetrofitServerException) {
                        PartnerDialogHelper.handleBindError(error, (Activity) context, category.getName());
                    } else {
                        BaseActivity.showError((Activity) context, error);
                    }
                }
            });
        } else {

            Profile profile = AppPreferences.getInstance(context).getProfile();
            Navigator.openPartnerWeb((Activity) context, category.getPartnerIntegrationId(),
                    String.valueOf(profile.getId()), null);
        }
    }

    /**
     * Every item is expected to be a DealsCategory; any other type fails the cast.
     */
    @Override
    protected void bindItem(ItemViewHolder holder, Object item) {
        DealsCategory category = (DealsCategory) item;
        bindCategory(holder, category);
    }
}
