package com.dorbetec.indramayu.offers;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dorbetec.indramayu.core.data.Offer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import unnamed.ItemAdapter;
import unnamed.ItemViewHolder;
import unnamed.OfferCategoryAdapter;
import unnamed.OfferItem;
import unnamed.OfferSection;
import unnamed.ProfileService2;

/** The offer list screens: what their lists hold and what a tap on an item starts. */
public abstract class OfferListTestBase extends OffersTestBase {

    /** The device went through terms and walkthrough before. */
    protected void onboarded() {
        prefs().saveTncFinish(true);
        prefs().saveWalkthroughFinish(true);
        new ProfileService2(app).setPromoEnabled(true);
        new ProfileService2(app).setAutoLogin(true);
    }

    protected <F extends Fragment> F fragment(FragmentActivity screen, Class<F> type) {
        waitFor(() -> screen.getSupportFragmentManager().getFragments().stream().anyMatch(type::isInstance));
        return type.cast(screen.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get());
    }

    /** Ids of the offers a section list shows. */
    protected static List<String> listed(OfferCategoryAdapter adapter) {
        List<String> ids = new ArrayList<>();
        if (adapter.getItems() != null) {
            for (OfferSection section : adapter.getItems()) {
                for (OfferItem item : section.items) {
                    ids.add(item.offer.getOfferId());
                }
            }
        }
        return ids;
    }

    protected static List<String> offerIds(List<?> offers) {
        List<String> ids = new ArrayList<>();
        if (offers != null) {
            for (Object offer : offers) {
                ids.add(((Offer) offer).getOfferId());
            }
        }
        return ids;
    }

    /** Where the banner pager shows the offer, or -1. */
    protected static int bannerIndex(unnamed.OfferBannerPagerAdapter banners, String offerId) {
        for (int i = 0; i < banners.getCount(); i++) {
            if (offerId.equals(banners.getOffer(i).getOfferId())) {
                return i;
            }
        }
        return -1;
    }

    /** The user taps the list's row at the position; returns the screen it started. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected Intent clickItem(ItemAdapter adapter, int position, FragmentActivity screen) {
        ItemViewHolder row = (ItemViewHolder) adapter.createViewHolder(new FrameLayout(screen), adapter.getItemViewType(position));
        adapter.bindViewHolder(row, position);
        row.itemView.performClick();
        return shadowOf(screen).getNextStartedActivity();
    }

    /** A fragment's field of the list base (its adapters and services are kept protected). */
    @SuppressWarnings("unchecked")
    protected static <T> T field(Object owner, String name) {
        for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return (T) field.get(owner);
            } catch (NoSuchFieldException e) {
                // declared higher up
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no field " + name);
    }
}
