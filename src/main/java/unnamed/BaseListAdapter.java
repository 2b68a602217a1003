package unnamed;

import java.util.List;

/**
 * List adapter with one row layout per item; the name most adapters extend. The work is
 * ItemAdapter's.
 */
public class BaseListAdapter<T> extends ItemAdapter<T> {

    public BaseListAdapter(int layoutResId, List<T> items) {
        super(layoutResId, items);
    }
}
