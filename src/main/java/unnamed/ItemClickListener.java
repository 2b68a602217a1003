/*
 * Callback for a clicked item, given its view and its position.
 */
package unnamed;

import android.view.View;

public interface ItemClickListener {
    void onItemClick(View view, int position);
}
