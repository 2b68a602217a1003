/*
 * Sets item offsets for a grid RecyclerView. Column 0 gets the scaled spacing on its left and 20
 * on its right, and any other column gets the reverse. Items in the first row get a reduced top
 * offset, every item gets spacing below, and a view with no adapter position gets zero on all
 * sides.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
  private int spanCount;
  private int spacing;
  private int factor;

  public GridSpacingItemDecoration(int spanCount, int spacing,
      boolean includeEdge) {
    this.spanCount = spanCount;
    this.spacing = spacing;
    // The outer side is spacing times this factor: with spacing 8 that is 40 when includeEdge is
    // set, otherwise 8.
    this.factor = includeEdge ? 5 : 1;
  }

  @Override public void getItemOffsets(Rect outRect, View view,
      RecyclerView parent, RecyclerView.State state) {
    super.getItemOffsets(outRect, view, parent, state);
    int position = parent.getChildAdapterPosition(view);
    if (position >= 0) {
      // Only column 0 is told apart from the rest, so with spanCount 3, columns 1 and 2 both put
      // the scaled spacing on their right.
      int column = position % spanCount;
      if (column == 0) {
        outRect.left = spacing * factor;
        outRect.right = 20;
      } else {
        outRect.left = 20;
        outRect.right = spacing * factor;
      }
      if (position < spanCount) { // top edge
        // For example, spacing 20 gives a top offset of 5, and spacing 10 gives -5.
        outRect.top = spacing - 15;
      }
      outRect.bottom = spacing; // item bottom
    } else {
      // A negative position such as RecyclerView.NO_POSITION, for example a view being removed,
      // gets no offsets.
      outRect.left = 0;
      outRect.right = 0;
      outRect.top = 0;
      outRect.bottom = 0;
    }
  }
}
