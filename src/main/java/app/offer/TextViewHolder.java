/*
 * Row holder for a title and body text pair in the offer list.
 */
package app.offer;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class TextViewHolder extends RecyclerView.ViewHolder {
  public TextView titleText;
  public TextView bodyText;

  public TextViewHolder(View itemView) {
    super(itemView);
  }
}
