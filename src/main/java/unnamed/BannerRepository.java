package unnamed;

import android.content.Context;

import com.dorbetec.indramayu.core.data.Banner;

import java.util.List;

/**
 * The Class BannerRepository.
 */
public class BannerRepository extends unnamed.ApiBase {

    /** The banner cache. */
    private BannerDao bannerCache;

    /**
     * Instantiates a new banner repository.
     *
     * @param context the context
     */
    public BannerRepository(Context context) {
        super(context);
        bannerCache = new BannerDao(context);
    }

    /**
     * Every lookup here doubles the requested size before querying the cache, so a size of 100
     * looks up banners for 200.
     */
    public Banner findByName(String categoryId, int size) {
        return bannerCache.getBannerRatio2(categoryId, size * 2);
    }

    public Banner findByKey(String productId, int size) {
        return bannerCache.getBannerRatio3(productId, size * 2);
    }

    public Banner findByType(String messageId, int size) {
        return bannerCache.getAppsBanner(messageId, size * 2);
    }

    public Banner findByIdAndFlag(long messageId, boolean isLandscape, int size) {
        return bannerCache.getDealsLogoBanner(messageId, isLandscape, size * 2);
    }

    public Banner findById(long messageId, int size) {
        return bannerCache.getGameBannerRatio0(messageId, size * 2);
    }

    public Banner findByDate(long messageId, int size) {
        return bannerCache.getGameBannerRatio1(messageId, size * 2);
    }

    public Banner findByStart(long messageId, int size) {
        return bannerCache.getPartnerInfoBanner(messageId, size * 2);
    }

    public Banner findByEnd(long messageId, int size) {
        return bannerCache.getPartnerLogoBanner(messageId, size * 2);
    }

    public Banner findByOffset(long messageId, int size) {
        return bannerCache.getPartnerLogoDarkBanner(messageId, size * 2);
    }

    /**
     * Select the widest banner narrower than the requested size.
     *
     * @param banners the banners
     * @param size the size
     * @return the banner
     */
    public Banner selectClosestBanner(List<Banner> banners, int size) {
        // Same doubling as the lookups, so size 100 selects among widths below 200.
        size = size * 2;
        //Get closest lower banner for possible size; if none is lower, an empty banner is returned.
        Banner closestBanner = new Banner();
        // The MIN_VALUE seed lets any real width win the first comparison. If nothing qualifies,
        // the placeholder comes back with width Integer.MIN_VALUE, which callers can test for.
        closestBanner.setWidth(Integer.MIN_VALUE);
        for (Banner cur : banners) {
            // Strictly narrower only, and ties keep the earlier banner. With widths 150, 190, 200
            // and 210 and size 100, this returns 190.
            if (cur.getWidth() < size && cur.getWidth() > closestBanner.getWidth()) {
                closestBanner = cur;
            }
        }
        return closestBanner;
    }

    public Banner findByRank(long messageId, int size) {
        return bannerCache.getVideoContentBanner(messageId, size * 2);
    }

    public Banner findByOrder(long messageId, int size) {
        return bannerCache.getVoucherBanner(messageId, size * 2);
    }
}
