/*
 * Callback that receives a ScrollViewExt's new and previous scroll coordinates.
 */
package unnamed;

import com.dorbetec.indramayu.view.ui.ScrollViewExt;

public interface OnScrollListener {
  void onScrollChanged(ScrollViewExt scrollViewExt, int x, int y, int oldX, int oldY);
}
