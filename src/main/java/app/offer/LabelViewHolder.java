/*
 * Row holder with a single label text view for the offer list.
 */
package app.offer;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class LabelViewHolder extends RecyclerView.ViewHolder {
  /**
   * Assigned after construction; null until set.
   */
  public TextView labelText;

  public LabelViewHolder(View itemView) {
    super(itemView);
  }
}
