/*
 * Row holder for a review item: title, rating bar, body and subtitle views.
 */
package app.offer;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.recyclerview.widget.RecyclerView;

public final class RatingViewHolder extends RecyclerView.ViewHolder {
  /**
   * The view fields are assigned after construction and stay null until then.
   */
  public TextView titleText;
  public AppCompatRatingBar ratingBar;
  public TextView bodyText;
  public TextView subtitleText;

  public RatingViewHolder(View itemView) {
    super(itemView);
  }
}
