package app.article;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.H0_2;

/**
 * Row holder. textView starts null and must be assigned after construction.
 */
public final class TextViewHolder extends H0_2 {
    public TextView textView;

    public TextViewHolder(View view) {
        super(view);
    }
}
