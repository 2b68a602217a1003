package unnamed;

import java.util.List;

/**
 * The list adapter base under the shrunk name BaseOfferListFragment gives it (its section builders
 * take any adapter they can add header and footer sections to). The work is ItemAdapter's.
 */
public class all<T> extends ItemAdapter<T> {

    public all(int layoutResId, List<T> items) {
        super(layoutResId, items);
    }
}
