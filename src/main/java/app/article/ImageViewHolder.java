package app.article;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.H0_2;

/**
 * Row holder. image starts null and must be assigned after construction.
 */
public final class ImageViewHolder extends H0_2 {
    public ImageView image;

    public ImageViewHolder(View view) {
        super(view);
    }
}
