/*
 * Binds the base DAO to the partner category URI and builds a category mapper and a BannerDao for
 * it; it adds no queries of its own.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;

import com.dorbetec.indramayu.core.data.PartnerCategory;
import com.dorbetec.indramayu.core.database.DataContentProvider;

public class PartnerCategoryDao extends BaseDao<PartnerCategory> {

    private static final Uri partnerCategoryUri = DataContentProvider.partnerCategoryUri;

    private PartnerCategoryMapper categoryMapper;

    private BannerDao cityStore;

    public PartnerCategoryDao(Context context) {
        super(context, PartnerCategoryDao.partnerCategoryUri);
        this.categoryMapper = new PartnerCategoryMapper();
        this.cityStore = new BannerDao(context);
    }

}
