/*
 * Click handler that selects a subtitle language: it sets the player's preferred text language,
 * records on the holder's config that a subtitle preference exists, and swaps two buttons.
 */
package app.ui.clicks;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.media3.common.Player;
import androidx.recyclerview.widget.RecyclerView;


public final class OptionClickListener implements View.OnClickListener {
    public final Object button;
    public final int mode;
    public final RecyclerView.ViewHolder holder;
    public final Object target;
    public final String value;
    public final Object extra;

    /**
     * The constructor fixes mode to 0, so onClick always takes the subtitle branch.
     */
    public OptionClickListener(Player player, String str, VideoViewHolder videoViewHolder, AppCompatImageButton shownButton, AppCompatImageButton hiddenButton) {
        this.mode = 0;
        this.target = player;
        this.value = str;
        this.holder = videoViewHolder;
        this.button = shownButton;
        this.extra = hiddenButton;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                Player player = (Player) this.target;
                // Rebuilding from the current parameters keeps every other track setting and
                // changes only the preferred text language; afterwards 0 (View.VISIBLE) shows the
                // first button and 8 (View.GONE) removes the second from layout.
                player.setTrackSelectionParameters(player.getTrackSelectionParameters().buildUpon().setPreferredTextLanguage(this.value).build());
                ((VideoViewHolder) this.holder).getConfig().setHasPreferredSubtitle(true);
                ((AppCompatImageButton) this.button).setVisibility(0);
                ((AppCompatImageButton) this.extra).setVisibility(8);
                return;
        }
    }
}
