/*
 * Gives each item of a horizontal list `spacing` on its right, or twice that for the last item.
 * Only the first item gets a left offset, also twice the spacing.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class HorizontalSpacingItemDecoration
    extends RecyclerView.ItemDecoration {
  private int spacing;

  public HorizontalSpacingItemDecoration(int spacing) {
    this.spacing = spacing;
  }

  @Override public void getItemOffsets(Rect outRect, View view,
      RecyclerView parent, RecyclerView.State state) {
    super.getItemOffsets(outRect, view, parent, state);
    int itemCount = state.getItemCount();
    if (parent.getChildAdapterPosition(view) == 0) {
      // left edge
      outRect.left = spacing * 2;
    }
    outRect.right = spacing;
    // The pre-decrement turns the count into the last index: with 5 items only position 4 matches.
    // A single item gets both edge offsets.
    if (parent.getChildAdapterPosition(view) == --itemCount) {
      outRect.right = spacing * 2; // last
    }

  }
}
