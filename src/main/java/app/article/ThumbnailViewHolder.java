/*
 * RecyclerView holder with a thumbnail ImageView field that the constructor leaves null for the
 * caller to assign.
 */
package app.article;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

public final class ThumbnailViewHolder extends RecyclerView.ViewHolder {
    public ImageView thumbnail;

    public ThumbnailViewHolder(View view) {
        super(view);
    }
}
