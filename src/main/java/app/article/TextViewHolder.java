/*
 * RecyclerView holder with a TextView field that the constructor leaves null for the caller to
 * assign.
 */
package app.article;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class TextViewHolder extends RecyclerView.ViewHolder {
    public TextView textView;

    public TextViewHolder(View view) {
        super(view);
    }
}
