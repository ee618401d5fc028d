package app.article;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.H0_2;

/**
 * Row holder. thumbnail starts null and must be assigned after construction.
 */
public final class ThumbnailViewHolder extends H0_2 {
    public ImageView thumbnail;

    public ThumbnailViewHolder(View view) {
        super(view);
    }
}
