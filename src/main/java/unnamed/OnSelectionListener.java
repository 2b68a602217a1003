/*
 * Callback that reports which position the user selected.
 */
package unnamed;

public interface OnSelectionListener {
  public void onSelected(int selectedPosition);
}
