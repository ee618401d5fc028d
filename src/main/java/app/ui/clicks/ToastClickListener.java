/*
 * Click handler that shows a short toast with a fixed string resource, using the context and
 * resources of the holder's item view.
 */
package app.ui.clicks;

import android.view.View;
import android.widget.Toast;

public final class ToastClickListener implements View.OnClickListener {
    public final int mode;
    public final VideoViewHolder holder;

    public ToastClickListener(VideoViewHolder videoViewHolder, int i) {
        this.mode = i;
        this.holder = videoViewHolder;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Both mode values produce the same toast; duration 0 is Toast.LENGTH_SHORT.
        switch (this.mode) {
            case 0:
                Toast.makeText(this.holder.itemView.getContext(), this.holder.itemView.getResources().getString(2131952132), 0).show();
                return;
            default:
                Toast.makeText(this.holder.itemView.getContext(), this.holder.itemView.getResources().getString(2131952132), 0).show();
                return;
        }
    }
}
