package unnamed;

import java.util.List;

/**
 * Sectioned list adapter under the name VoucherAdapter and OfferCategoryAdapter extend: item
 * layout first, section header layout second. The work is TypedListAdapter's.
 */
public class SectionAdapter<T extends SectionItem<?>> extends TypedListAdapter<T> {

    public SectionAdapter(int layoutResId, int sectionHeadResId, List<T> items) {
        super(layoutResId, sectionHeadResId, items);
    }
}
