/*
 * RecyclerView holder with an ImageView field that the constructor leaves null for the caller to
 * assign.
 */
package app.article;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

public final class ImageViewHolder extends RecyclerView.ViewHolder {
    public ImageView image;

    public ImageViewHolder(View view) {
        super(view);
    }
}
