/*
 * Reads and writes banner image rows through the content provider at one banner URI. Each row
 * holds an offer_id column with the id of the owner it belongs to (offer, game, partner, voucher,
 * video content or deals category) and a type tag. Read methods run a filtered query and pass the
 * cursor to readList or readFirst in BaseDao, which map the rows and close the cursor. Write
 * methods never touch the provider themselves: they append insert or delete operations to a batch
 * list owned by the caller, which the caller must apply later, so the operations run in the order
 * they were queued. Each insert first sets the owner id as the banner's local path and stores an
 * integer width-to-height ratio; most inserts also store a fixed type string.
 */
package unnamed;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.dorbetec.indramayu.core.data.Banner;
import com.dorbetec.indramayu.core.database.DataContentProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Data Access Object for {@link Banner}.
 */
public class BannerDao extends BaseDao<Banner> {

  /**
   * Every query, insert and delete in this class targets this one URI. The constructor also passes
   * it to BaseDao, so the inherited deleteAll clears the same rows.
   */
  private static final Uri bannerUri = DataContentProvider.bannerUri;
  /**
   * Shared mapper for building insert values; each read method constructs a fresh BannerMapper
   * instead.
   */
  private BannerMapper converter = new BannerMapper();

  /**
   * BaseDao keeps only the application context, so holding this DAO does not keep the caller's own
   * context alive.
   */
  public BannerDao(Context context) {
    super(context, bannerUri);
  }

  /**
   * Returns every banner of the owner sorted by ascending width, smallest first. No type filter
   * applies, so banners of every type stored under this id are included. readList returns an empty
   * list rather than null when no row matches, and closes the cursor either way.
   */
  public List<Banner> getBanners(String offerId) {
    Cursor cursor = getContentResolver().query(
        bannerUri,
        null,
        "offer_id" + " = ? ",
        new String[] { offerId },
        "width" + " ASC");
    return  readList(cursor, new BannerMapper());
  }

  /**
   * Obtains a maximum-width ratio of 2 banner.
   *
   * @param offerId ID of the offer
   * @param maxWidth maximum-width available
   */
  public Banner getBannerRatio2(String offerId, int maxWidth) {
    // Picks the widest ratio-2 banner that still fits: only rows with width <= maxWidth are kept,
    // they are sorted widest first, and readFirst takes the top row. Example: widths 320, 640 and
    // 1080 with maxWidth 720 return the 640 banner. If every banner is wider than maxWidth, null
    // is returned. The ratio is written as a literal in the SQL text, while the id and the width
    // are bound arguments.
    Cursor cursor = getContentResolver().query(
        bannerUri,
        null,
        "offer_id" + " = ? " +
        " AND " + "width" + " <= ? " +
        " AND " + "image_ratio" + " = 2", // ratio
        new String[] { offerId, String.valueOf(maxWidth) },
        "width" + " DESC");
    return  readFirst(cursor, new BannerMapper());
  }

  /**
   * Obtains a maximum-width ratio of 3 banner.
   *
   * @param offerId ID of the offer
   * @param maxWidth maximum-width available
   */
  public Banner getBannerRatio3(String offerId, int maxWidth) {
    // Same selection as getBannerRatio2, but for ratio 3. The ratio is width / height truncated at
    // insert time, so a 900x300 banner and a 1000x300 banner both have ratio 3.
    Cursor cursor = getContentResolver().query(
        bannerUri,
        null,
        "offer_id" + " = ? " +
        " AND " + "width" + " <= ? " +
        " AND " + "image_ratio" + " = 3", // ratio
        new String[] { offerId, String.valueOf(maxWidth) },
        "width" + " DESC");
    return  readFirst(cursor, new BannerMapper());
  }

  /**
   * Only rows of type apps_banner, the tag that queueAppsBanner writes, are considered. The widest
   * one not wider than maxWidth wins, or null is returned when none fit; no ratio filter applies.
   */
  public Banner getAppsBanner(String offerId, int maxWidth) {
    Cursor cursor = getContentResolver().query(
        bannerUri,
        null,
        "offer_id" + " = ?" +
        " AND " + "type" + " = ?" +
        " AND " + "width" + " <= ? ",
        new String[] { offerId, "apps_banner", String.valueOf(maxWidth) },
        "width" + " DESC");
    return  readFirst(cursor, new BannerMapper());
  } 

  /**
   * isDark chooses between deals_logo_dark and deals_logo, the types written by
   * queueDealsLogoDarkBanner and queueDealsLogoBanner. The category id is bound as its decimal
   * string, and the widest fitting logo or null is returned.
   */
  public Banner getDealsLogoBanner(long dealsCategoryId, boolean isDark, int maxWidth) {
    Cursor cursor = getContentResolver().query(
        bannerUri,
        null,
        "offer_id" + " = ? " +
        " AND " + "width" + " <= ? " + 
        " AND " + "type" + " = ?",
        new String[] { String.valueOf(dealsCategoryId), 
          String.valueOf(maxWidth),
          (isDark) ? "deals_logo_dark" : "deals_logo" 
        },
        "width" + " DESC");
    return  readFirst(cursor, new BannerMapper());
  }

  /**
   * Ratio 0 means width / height truncates to 0, so the banner is narrower than it is tall, for
   * example 300x600. The ratio is passed as the bound string "0", and only rows of type game
   * qualify.
   */
  public Banner getGameBannerRatio0(long gameId, int maxWidth) {
    Cursor cursor = getContentResolver().query(
        bannerUri, 
        null,  
        "offer_id" + " = ?" + 
        " AND " + "width" + " <= ?" + 
        " AND " + "image_ratio" + " = ?" +
        " AND " + "type" + " = ?",
        new String[] { String.valueOf(gameId), String.valueOf(maxWidth), String.valueOf(0), "game" },
        "width" + " DESC");
    return readFirst(cursor, new BannerMapper());
  }

  /**
   * Ratio 1 covers banners at least as wide as they are tall but less than twice as wide, such as
   * 600x600, or 900x500 (900 / 500 truncates to 1).
   */
  public Banner getGameBannerRatio1(long gameId, int maxWidth) {
    Cursor cursor = getContentResolver().query(
        bannerUri, 
        null, 
        "offer_id" + " = ?" + 
        " AND " + "width" + " <= ?" + 
        " AND " + "image_ratio" + " = ?" +
        " AND " + "type" + " = ?",
        new String[] { String.valueOf(gameId), String.valueOf(maxWidth), String.valueOf(1), "game" },
        "width" + " DESC");
    return readFirst(cursor, new BannerMapper());
  }

  /**
   * Selects type vidio_content, the exact spelling that queueVideoContentBanner stores, so the two
   * must always match. Only ratio-1 banners are returned.
   */
  public Banner getVideoContentBanner(long videoContentId, int maxWidth) {
    Cursor cursor = getContentResolver().query(
        bannerUri, 
        null, 
        "offer_id" + " = ?" + 
        " AND " + "width" + " <= ?" + 
        " AND " + "image_ratio" + " = ?" +
        " AND " + "type" + " = ?",
        new String[] { String.valueOf(videoContentId), String.valueOf(maxWidth), String.valueOf(1), "vidio_content" },
        "width" + " DESC");
    return readFirst(cursor, new BannerMapper());
  }

  /**
   * Looks up by voucher id with type paysgift_voucher and ratio 1; returns the widest fitting row,
   * or null.
   */
  public Banner getVoucherBanner(long voucherId, int maxWidth) {
    Cursor cursor = getContentResolver().query(
        bannerUri, 
        null, 
        "offer_id" + " = ?" + 
        " AND " + "width" + " <= ?" + 
        " AND " + "image_ratio" + " = ?" +
        " AND " + "type" + " = ?",
        new String[] { String.valueOf(voucherId), String.valueOf(maxWidth), String.valueOf(1), "paysgift_voucher" },
        "width" + " DESC");
    return readFirst(cursor, new BannerMapper());
  }

  /**
   * Partner info banners are restricted to ratio 1 and picked widest first under maxWidth.
   */
  public Banner getPartnerInfoBanner(long partnerId, int maxWidth) {
    Cursor cursor = getContentResolver().query(
        bannerUri, 
        null, 
        "offer_id" + " = ?" + 
        " AND " + "width" + " <= ?" + 
        " AND " + "image_ratio" + " = ?" +
        " AND " + "type" + " = ?",
        new String[] { String.valueOf(partnerId), String.valueOf(maxWidth), String.valueOf(1), "partner_info" },
        "width" + " DESC");
    return readFirst(cursor, new BannerMapper());
  }

  /**
   * Partner logos are filtered on ratio 3, such as 600x200. A 500x200 logo has ratio 2, so it is
   * never returned here even when it fits.
   */
  public Banner getPartnerLogoBanner(long partnerId, int maxWidth) {
    Cursor cursor = getContentResolver().query(
        bannerUri, 
        null, 
        "offer_id" + " = ?" + 
        " AND " + "width" + " <= ?" + 
        " AND " + "image_ratio" + " = ?" +
        " AND " + "type" + " = ?",
        new String[] { String.valueOf(partnerId), String.valueOf(maxWidth), String.valueOf(3), "partner_logo" },
        "width" + " DESC");
    return readFirst(cursor, new BannerMapper());
  }

  /**
   * Dark counterpart of getPartnerLogoBanner: same ratio-3 and width rule, but reads type
   * partner_logo_dark.
   */
  public Banner getPartnerLogoDarkBanner(long partnerId, int maxWidth) {
    Cursor cursor = getContentResolver().query(
        bannerUri, 
        null, 
        "offer_id" + " = ?" + 
        " AND " + "width" + " <= ?" + 
        " AND " + "image_ratio" + " = ?" +
        " AND " + "type" + " = ?",
        new String[] { String.valueOf(partnerId), String.valueOf(maxWidth), String.valueOf(3), "partner_logo_dark" },
        "width" + " DESC");
    return readFirst(cursor, new BannerMapper());
  }

  /**
   * The type literal goes into the selection text as one of two constants chosen by isDark, so
   * only offer_id is a bound argument. Results come widest first, and the list is empty when
   * nothing matches.
   */
  public List<Banner> getCategoryBanners(int id, boolean isDark) {
    Cursor cursor = getContentResolver().query(
        bannerUri,
        null,
        "offer_id" + " = ? " +
        " AND " + "type" + " = '" + ((isDark) ? "category_dark" : "category") + "'",
        new String[] { String.valueOf(id)},
        "width" + " DESC");
    return readList(cursor, new BannerMapper());
  }

  /**
   * Unlike getDealsLogoBanner, there is no width or ratio limit: every logo of the chosen variant
   * is returned, widest first. DealsCategoryDao attaches this list to each category it reads.
   */
  public List<Banner> getDealsLogoBanners(long dealsCategoryId, boolean isDark) {
    Cursor cursor = getContentResolver().query(
        bannerUri,
        null,
        "offer_id" + " = ? " +
        " AND " + "type" + " = ?",
        new String[] { String.valueOf(dealsCategoryId), (isDark) ? "deals_logo_dark" : "deals_logo" },
        "width" + " DESC");
    return readList(cursor, new BannerMapper());
  }

  /**
   * Returns all vidio_content banners of the id, whatever their width or ratio, widest first.
   */
  public List<Banner> getVideoContentBanners(long id) {
    Cursor cursor = getContentResolver().query(
        bannerUri,
        null,
        "offer_id" + " = ? " +
        " AND " + "type" + " = '" + "vidio_content" + "'",
        new String[] { String.valueOf(id)},
        "width" + " DESC");
    return readList(cursor, new BannerMapper());
  }

  /**
   * Like getCategoryBanners, this inlines either partner_category_dark or partner_category, chosen
   * by isDark.
   */
  public List<Banner> getPartnerCategoryBanners(long id, boolean isDark) {
    Cursor cursor = getContentResolver().query(
        bannerUri,
        null,
        "offer_id" + " = ? " +
        " AND " + "type" + " = '" + ((isDark) ? "partner_category_dark" : "partner_category") + "'",
        new String[] { String.valueOf(id)},
        "width" + " DESC");
    return readList(cursor, new BannerMapper());
  }

  /**
   * Returns every game banner of the id across all ratios, widest first. GameDao attaches this
   * list to each game it loads.
   */
  public List<Banner> getGameBanners(long id) {
    Cursor cursor = getContentResolver().query(
        bannerUri,
        null,
        "offer_id" + " = ? " +
        " AND " + "type" + " = '" + "game" + "'",
        new String[] { String.valueOf(id)},
        "width" + " DESC");
    return readList(cursor, new BannerMapper());
  }

  /**
   * Returns only rows of type partner_banner, the type queuePartnerBanner writes.
   */
  public List<Banner> getPartnerBanners(long id) {
    Cursor cursor = getContentResolver().query(
        bannerUri,
        null,
        "offer_id" + " = ? " +
        " AND " + "type" + " = '" + "partner_banner" + "'",
        new String[] { String.valueOf(id)},
        "width" + " DESC");
    return readList(cursor, new BannerMapper());
  }

  /**
   * Returns all partner_info rows of the id, with no width limit, unlike getPartnerInfoBanner.
   */
  public List<Banner> getPartnerInfoBanners(long id) {
    Cursor cursor = getContentResolver().query(
        bannerUri,
        null,
        "offer_id" + " = ? " +
        " AND " + "type" + " = '" + "partner_info" + "'",
        new String[] { String.valueOf(id)},
        "width" + " DESC");
    return readList(cursor, new BannerMapper());
  }

  /**
   * Returns all partner_logo rows of the id, of any ratio.
   */
  public List<Banner> getPartnerLogoBanners(long id) {
    Cursor cursor = getContentResolver().query(
        bannerUri,
        null,
        "offer_id" + " = ? " +
        " AND " + "type" + " = '" + "partner_logo" + "'",
        new String[] { String.valueOf(id)},
        "width" + " DESC");
    return readList(cursor, new BannerMapper());
  }

  /**
   * Returns all partner_logo_dark rows of the id, of any ratio.
   */
  public List<Banner> getPartnerLogoDarkBanners(long id) {
    Cursor cursor = getContentResolver().query(
        bannerUri,
        null,
        "offer_id" + " = ? " +
        " AND " + "type" + " = '" + "partner_logo_dark" + "'",
        new String[] { String.valueOf(id)},
        "width" + " DESC");
    return readList(cursor, new BannerMapper());
  }

  /**
   * A null list queues nothing. Otherwise it queues one insert per banner, in list order, through
   * queueOfferBanner, so the batch grows by exactly the list size.
   */
  public void queueOfferBanners(String offerId,  List<Banner> banners,
      ArrayList<ContentProviderOperation> batch) {
    if (banners != null) {
      for (Banner b : banners) {
        queueOfferBanner(offerId, b, batch);
      }
    }
  }

  /**
   * Same null rule, but delegates to queueAppsBanner so each row is tagged apps_banner.
   */
  public void queueAppsBanners(String offerId,  List<Banner> banners,
      ArrayList<ContentProviderOperation> batch) {
    if (banners != null) {
      for (Banner b : banners) {
        queueAppsBanner(offerId, b, batch);
      }
    }
  }

  public void queueAppsBanner(String offerId, Banner banner,
      ArrayList<ContentProviderOperation> batch) {
    // Sets the path on the caller's Banner object itself, before toValues runs, so the mapped
    // values are built from the updated banner.
    banner.setLocalPath(offerId);
    ContentValues value = converter.toValues(banner);
    // Put after mapping so that apps_banner replaces any type value the mapper produced.
    value.put("type", "apps_banner");
    // Integer division truncates: 1200x400 gives 3, 1000x400 gives 2 and 400x600 gives 0. A zero
    // height throws ArithmeticException while queuing, before anything reaches the provider.
    value.put("image_ratio", banner.getWidth() / banner.getHeight());

    // Only builds the insert; it runs when the caller applies the batch. Allowing a yield lets the
    // provider yield its transaction after this step during a long batch.
    ContentProviderOperation opt = ContentProviderOperation.newInsert(bannerUri)
        .withValues(value)
        .withYieldAllowed(true)
        .build();
    batch.add(opt);
  }


  /**
   * Ignores a null list; otherwise each banner gets the voucher id as its path and type
   * paysgift_voucher.
   */
  public void queuePaysGiftVoucherBanners(long voucherId,  List<Banner> banners,
      ArrayList<ContentProviderOperation> batch) {
    if (banners != null) {
      for (Banner b : banners) {
        queuePaysGiftVoucherBanner(voucherId, b, batch);
      }
    }
  }

  /**
   * Ignores a null list; otherwise each banner is stored under the video id with type
   * vidio_content.
   */
  public void queueVideoContentBanners(long videoId,  List<Banner> banners,
      ArrayList<ContentProviderOperation> batch) {
    if (banners != null) {
      for (Banner b : banners) {
        queueVideoContentBanner(videoId, b, batch);
      }
    }
  }

  /**
   * Despite its name, the partnerId is stored as the owner id of deals logo rows; DealsCategoryDao
   * passes a category row id here.
   */
  public void queueDealsLogoBanners(long partnerId,  List<Banner> banners,
      ArrayList<ContentProviderOperation> batch) {
    if (banners != null) {
      for (Banner b : banners) {
        queueDealsLogoBanner(partnerId, b, batch);
      }
    }
  }

  /**
   * Same as queueDealsLogoBanners, but tags the rows deals_logo_dark.
   */
  public void queueDealsLogoDarkBanners(long partnerId,  List<Banner> banners,
      ArrayList<ContentProviderOperation> batch) {
    if (banners != null) {
      for (Banner b : banners) {
        queueDealsLogoDarkBanner(partnerId, b, batch);
      }
    }
  }

  /**
   * Queues the deals_info rows, the third type that deleteDealsBanners clears.
   */
  public void queueDealsInfoBanners(long partnerId,  List<Banner> banners,
      ArrayList<ContentProviderOperation> batch) {
    if (banners != null) {
      for (Banner b : banners) {
        queueDealsInfoBanner(partnerId, b, batch);
      }
    }
  }

  /**
   * Ignores a null list; replaceGameBanners calls this after queuing the delete of the old game
   * banners.
   */
  public void queueGameBanners(long gameId,  List<Banner> banners,
      ArrayList<ContentProviderOperation> batch) {
    if (banners != null) {
      for (Banner b : banners) {
        queueGameBanner(gameId, b, batch);
      }
    }
  }

  /**
   * Queues one partner_banner insert per banner.
   */
  public void queuePartnerBanners(long partnerId,  List<Banner> banners,
      ArrayList<ContentProviderOperation> batch) {
    if (banners != null) {
      for (Banner b : banners) {
        queuePartnerBanner(partnerId, b, batch);
      }
    }
  }

  /**
   * Queues one partner_info insert per banner.
   */
  public void queuePartnerInfoBanners(long partnerId,  List<Banner> banners,
      ArrayList<ContentProviderOperation> batch) {
    if (banners != null) {
      for (Banner b : banners) {
        queuePartnerInfoBanner(partnerId, b, batch);
      }
    }
  }

  /**
   * Queues one partner_logo insert per banner.
   */
  public void queuePartnerLogoBanners(long partnerId,  List<Banner> banners,
      ArrayList<ContentProviderOperation> batch) {
    if (banners != null) {
      for (Banner b : banners) {
        queuePartnerLogoBanner(partnerId, b, batch);
      }
    }
  }

  /**
   * Queues one partner_logo_dark insert per banner.
   */
  public void queuePartnerLogoDarkBanners(long partnerId,  List<Banner> banners,
      ArrayList<ContentProviderOperation> batch) {
    if (banners != null) {
      for (Banner b : banners) {
        queuePartnerLogoDarkBanner(partnerId, b, batch);
      }
    }
  }

  public void deletePartnerBanners(
      long partnerId, ArrayList<ContentProviderOperation> batch) {
    // Removes only the four partner types for this id; partner_category rows are left in place.
    // The delete matches rows as they stand when the batch reaches it, so inserts queued earlier
    // in the same batch are removed too.
    ContentProviderOperation opt = ContentProviderOperation
        .newDelete(bannerUri).withSelection(
            String.format("%s = ? AND ( %s = ? OR %s = ? OR %s = ? OR %s = ? )", 
                "offer_id",
                "type",
                "type",
                "type",
                "type"), 
                new String[] { 
              String.valueOf(partnerId),
              "partner_banner",
              "partner_info",
              "partner_logo",
              "partner_logo_dark"
              }) 
              .withYieldAllowed(true).build();
      batch.add(opt);
  }

  public void deleteGameBanners(
      long id, ArrayList<ContentProviderOperation> batch) {
    // Matches exactly the game type that queueGameBanner writes, for one game id.
    ContentProviderOperation opt = ContentProviderOperation
        .newDelete(bannerUri).withSelection(
            String.format("%s = ? AND %s = ?", 
                "offer_id",
                "type"), 
                new String[] { 
              String.valueOf(id),
              "game"
              }) 
              .withYieldAllowed(true).build();
      batch.add(opt);
  }

  public void replaceGameBanners(
      long id, List<Banner> banners,ArrayList<ContentProviderOperation> batch) 
  {
    // Delete old game banners of this id
    deleteGameBanners(id, batch);
    // Add new banners
    queueGameBanners(id, banners, batch);
  }

  public void deletePaysGiftVoucherBanners(
      ArrayList<ContentProviderOperation> batch) {
    // There is no id filter, so every paysgift_voucher banner of every voucher is deleted.
    ContentProviderOperation opt = ContentProviderOperation
        .newDelete(bannerUri).withSelection(
            String.format("%s = ? ",  
                "type"), 
                new String[] { 
              "paysgift_voucher"
              }) 
              .withYieldAllowed(true).build();
      batch.add(opt);
  }

  public void deleteVideoContentBanners(
      long id, ArrayList<ContentProviderOperation> batch) {
    // Matches the vidio_content spelling used by the insert side.
    ContentProviderOperation opt = ContentProviderOperation
        .newDelete(bannerUri).withSelection(
            String.format("%s = ? AND %s = ?", 
                "offer_id",
                "type"), 
                new String[] { 
              String.valueOf(id),
              "vidio_content"
              }) 
              .withYieldAllowed(true).build();
      batch.add(opt);
  }

  public void deleteDealsBanners(
      long partnerId, ArrayList<ContentProviderOperation> batch) {
    // Covers the three types written by the deals queue methods (info, logo and dark logo) for one
    // owner id.
    ContentProviderOperation opt = ContentProviderOperation
        .newDelete(bannerUri).withSelection(
            String.format("%s = ? AND ( %s = ? OR %s = ? OR %s = ? )", 
                "offer_id",
                "type",
                "type",
                "type"), 
                new String[] { 
              String.valueOf(partnerId),
              "deals_info",
              "deals_logo",
              "deals_logo_dark"
              }) 
              .withYieldAllowed(true).build();
      batch.add(opt);
  }

  public void queueOfferBanner(String offerId, Banner banner,
      ArrayList<ContentProviderOperation> batch) {
    banner.setLocalPath(offerId);
    ContentValues value = converter.toValues(banner);
    // No type is put here, so the row's type is whatever the mapper placed in the values. The
    // ratio is truncated the same way as in queueAppsBanner.
    value.put("image_ratio", banner.getWidth() / banner.getHeight());

    ContentProviderOperation opt = ContentProviderOperation.newInsert(bannerUri)
        .withValues(value)
        .withYieldAllowed(true)
        .build();
    batch.add(opt);
  }

  private void queuePaysGiftVoucherBanner(long voucherId, Banner banner,
      ArrayList<ContentProviderOperation> batch) {
    // The path is the id's decimal string, so 42 becomes "42". The Banner object passed in is
    // changed.
    banner.setLocalPath(Long.toString(voucherId));
    ContentValues value = converter.toValues(banner);
    value.put("type", "paysgift_voucher");
    value.put("image_ratio", banner.getWidth() / banner.getHeight());

    ContentProviderOperation opt = ContentProviderOperation
        .newInsert(bannerUri).withValues(value)
        .withYieldAllowed(true).build();
    batch.add(opt);
  }

  private void queueVideoContentBanner(long videoId, Banner banner,
      ArrayList<ContentProviderOperation> batch) {
    banner.setLocalPath(Long.toString(videoId));
    ContentValues value = converter.toValues(banner);
    // The type string must match the spelling used by getVideoContentBanner and
    // deleteVideoContentBanners.
    value.put("type", "vidio_content");
    value.put("image_ratio", banner.getWidth() / banner.getHeight());

    ContentProviderOperation opt = ContentProviderOperation
        .newInsert(bannerUri).withValues(value)
        .withYieldAllowed(true).build();
    batch.add(opt);
  }

  private void queueDealsLogoBanner(long partnerId, Banner banner,
      ArrayList<ContentProviderOperation> batch) {
    banner.setLocalPath(Long.toString(partnerId));
    ContentValues value = converter.toValues(banner);
    // Each deals variant differs only in this type string, which the deals reads and
    // deleteDealsBanners filter on.
    value.put("type", "deals_logo");
    value.put("image_ratio", banner.getWidth() / banner.getHeight());

    ContentProviderOperation opt = ContentProviderOperation
        .newInsert(bannerUri).withValues(value)
        .withYieldAllowed(true).build();
    batch.add(opt);
  }

  private void queueDealsLogoDarkBanner(long partnerId, Banner banner,
      ArrayList<ContentProviderOperation> batch) {
    banner.setLocalPath(Long.toString(partnerId));
    ContentValues value = converter.toValues(banner);
    value.put("type", "deals_logo_dark");
    value.put("image_ratio", banner.getWidth() / banner.getHeight());

    ContentProviderOperation opt = ContentProviderOperation
        .newInsert(bannerUri).withValues(value)
        .withYieldAllowed(true).build();
    batch.add(opt);
  }

  private void queueDealsInfoBanner(long partnerId, Banner banner,
      ArrayList<ContentProviderOperation> batch) {
    banner.setLocalPath(Long.toString(partnerId));
    ContentValues value = converter.toValues(banner);
    value.put("type", "deals_info");
    value.put("image_ratio", banner.getWidth() / banner.getHeight());

    ContentProviderOperation opt = ContentProviderOperation
        .newInsert(bannerUri).withValues(value)
        .withYieldAllowed(true).build();
    batch.add(opt);
  }

  private void queueGameBanner(long gameId, Banner banner,
      ArrayList<ContentProviderOperation> batch) {
    banner.setLocalPath(Long.toString(gameId));
    ContentValues value = converter.toValues(banner);
    // Written as type game, which the game reads and deleteGameBanners select on.
    value.put("type", "game");
    value.put("image_ratio", banner.getWidth() / banner.getHeight());

    ContentProviderOperation opt = ContentProviderOperation
        .newInsert(bannerUri).withValues(value)
        .withYieldAllowed(true).build();
    batch.add(opt);
  }

  private void queuePartnerBanner(long partnerId, Banner banner,
      ArrayList<ContentProviderOperation> batch) {
    banner.setLocalPath(Long.toString(partnerId));
    ContentValues value = converter.toValues(banner);
    value.put("type", "partner_banner");
    value.put("image_ratio", banner.getWidth() / banner.getHeight());

    ContentProviderOperation opt = ContentProviderOperation
        .newInsert(bannerUri).withValues(value)
        .withYieldAllowed(true).build();
    batch.add(opt);
  }

  private void queuePartnerLogoBanner(long partnerId, Banner banner,
      ArrayList<ContentProviderOperation> batch) {
    banner.setLocalPath(Long.toString(partnerId));
    ContentValues value = converter.toValues(banner);
    value.put("type", "partner_logo");
    value.put("image_ratio", banner.getWidth() / banner.getHeight());

    ContentProviderOperation opt = ContentProviderOperation
        .newInsert(bannerUri).withValues(value)
        .withYieldAllowed(true).build();
    batch.add(opt);
  }

  private void queuePartnerLogoDarkBanner(long partnerId, Banner banner,
      ArrayList<ContentProviderOperation> batch) {
    banner.setLocalPath(Long.toString(partnerId));
    ContentValues value = converter.toValues(banner);
    value.put("type", "partner_logo_dark");
    value.put("image_ratio", banner.getWidth() / banner.getHeight());

    ContentProviderOperation opt = ContentProviderOperation
        .newInsert(bannerUri).withValues(value)
        .withYieldAllowed(true).build();
    batch.add(opt);
  }

  private void queuePartnerInfoBanner(long partnerId, Banner banner,
      ArrayList<ContentProviderOperation> batch) {
    banner.setLocalPath(Long.toString(partnerId));
    ContentValues value = converter.toValues(banner);
    value.put("type", "partner_info");
    value.put("image_ratio", banner.getWidth() / banner.getHeight());

    ContentProviderOperation opt = ContentProviderOperation
        .newInsert(bannerUri).withValues(value)
        .withYieldAllowed(true).build();
    batch.add(opt);
  }

  /**
   * Queue up an operation to delete all banners for a particular offer.
   */
  public void deleteBannersForOffer(String offerId,
      ArrayList<ContentProviderOperation> batch) {
    // Removes every type stored under this offer id, not just offer banners.
    ContentProviderOperation opt = ContentProviderOperation
        .newDelete(bannerUri).withSelection("offer_id = ?",
            new String[] { offerId }).withYieldAllowed(true).build();
    batch.add(opt);
  }

  /**
   * Queue up an operation to delete all banners that are
   * no longer associated with any offers.
   */
  public void deleteOrphanBanners(ArrayList<ContentProviderOperation> batch) {
    // Only rows typed offer or category are candidates. A row is removed when its offer_id is in
    // none of offer.id, voucher.offer_id or offer_category.id at the moment the batch runs, so
    // queuing this after inserts of those rows keeps their banners.
    ContentProviderOperation opt = ContentProviderOperation
        .newDelete(bannerUri).withSelection(
            "offer_id NOT IN (SELECT id FROM offer) "
                + " AND offer_id NOT IN (SELECT offer_id FROM voucher)"
                + " AND offer_id NOT IN (SELECT id FROM offer_category)" 
                + " AND type IN ( ?, ?) ",
                new String[] { "offer", "category" }).withYieldAllowed(true).build();
    batch.add(opt);
  }

}
