/*
 * Replaces and reads deals categories, storing each category's logo, dark logo and info images as
 * banner rows owned by its row id through a BannerDao. replaceAll clears the category table at
 * once, then builds one batch that, for each category, deletes its old deals banners before
 * queuing the category insert and its new banners, and applies the batch. getDealsCategories reads
 * the categories in order_idx order and attaches one logo variant to each.
 */
package unnamed;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.dorbetec.indramayu.core.data.DealsCategory;
import com.dorbetec.indramayu.core.database.DataContentProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles logic to get/set deals categories.
 */
public class DealsCategoryDao extends BaseDao<DealsCategory> {

  private static final Uri categoryUri = DataContentProvider.dealsCategoryUri;
  private DealsCategoryMapper converter = new DealsCategoryMapper();
  private BannerDao bannerDao;

  public DealsCategoryDao(Context context) {
    super(context, categoryUri);
    bannerDao = new BannerDao(context);
  }

  public void replaceAll(List<DealsCategory> categories) {
    // Runs immediately, outside the batch, so if the batch later fails the category table stays
    // empty.
    deleteAll();
    ArrayList<ContentProviderOperation> batch = new ArrayList<ContentProviderOperation>();
    for (DealsCategory c : categories) {
      // Queued ahead of this category's inserts, so stale banners are removed before new ones are
      // added.
      bannerDao.deleteDealsBanners(c.getRowId(), batch);
      queueDealsCategory(c, batch);
    }
    applyBatch(batch);
  }

  public List<DealsCategory> getDealsCategories(boolean isGetLogoDark) {
    List<DealsCategory> categoryList = new ArrayList<DealsCategory>();
    // Each category then runs its own banner query, so n categories cost n + 1 queries;
    // isGetLogoDark picks the dark logo type that queueDealsCategory writes.
    Cursor cursor = queryUri(categoryUri, null, null, "order_idx" + " ASC");
    if (cursor != null && cursor.getCount() > 0) {
      cursor.moveToFirst();
      do {
        DealsCategory category = converter.readDealsCategory(cursor);
        category.setLogoList(
            bannerDao.getDealsLogoBanners(category.getRowId(), isGetLogoDark));
        categoryList.add(category);
      } while (cursor.moveToNext());
    }
    if (cursor != null) {
      cursor.close();
    }
    return categoryList;
  }

  private void queueDealsCategory(
      DealsCategory category, ArrayList<ContentProviderOperation> batch) {
    ContentProviderOperation opt = ContentProviderOperation
        .newInsert(categoryUri)
        .withValues(converter.toValues(category))
        .withYieldAllowed(true)
        .build();
    batch.add(opt);

    // Any of these lists may be null; the BannerDao queue methods skip a null list.
    bannerDao.queueDealsLogoBanners(category.getRowId(), category.getLogoList(), batch);
    bannerDao.queueDealsLogoDarkBanners(category.getRowId(), category.getLogoDarkList(), batch);
    bannerDao.queueDealsInfoBanners(category.getRowId(), category.getInfoPageImgList(), batch);
  }

}
