/*
 * RecyclerView adapter that shows one checkbox row per entry of a boolean array, drawing the
 * checked or unchecked image from that entry. The array length is the item count, and
 * onCreateViewHolder and onBindViewHolder delegate to createHolder and bindCheckbox.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

public class CheckableAdapter extends RecyclerView.Adapter {

  private Context context;
  /**
   * Starts empty, so the list shows no rows until setSelections is called.
   */
  private boolean[] selections;

  public CheckableAdapter(Context context) {
    this.context =  context;
    selections = new boolean[0];
  }

  public void setSelections(boolean[] selections) {
    // Keeps a copy, so later edits to the caller's array do not change the rows; this method makes
    // no notify call, so the rows pick up the new array at the next refresh.
    this.selections = selections.clone();
  }

  public CheckViewHolder createHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(context).inflate(R.layout.list_item_deal_category, parent, false);
    return new CheckViewHolder(view);
  }

  public void bindCheckbox(CheckViewHolder holder, int position) {
    // position indexes selections directly, which holds because getItemCount returns its length.
    if (selections[position]) {
      holder.icon.setImageResource(R.drawable.checkbox_checked);
    } else {
      holder.icon.setImageResource(R.drawable.checkbox_unchecked);
    }
  }

  @Override
  public int getItemCount() {
    return selections.length;
  }

  public class CheckViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public ImageView icon;

    public CheckViewHolder(View itemView) {
      super(itemView);
      icon = (ImageView)itemView.findViewById(R.id.check_image);
    }

    @Override
    public void onClick(View v) {

    }
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    bindCheckbox((CheckViewHolder) holder, position);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return createHolder(parent, viewType);
  }
}
