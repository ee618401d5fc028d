/*
 * Click handler that mutes (mode 0) or restores full volume (any other mode) on the holder's
 * player and mirrors the level into the holder's config as the feed volume.
 */
package app.ui.clicks;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.media3.common.Player;

public final class VolumeToggleClickListener implements View.OnClickListener {
    public final int mode;
    public final AppCompatImageButton muteButton;
    public final AppCompatImageButton unmuteButton;
    public final VideoViewHolder holder;

    public VolumeToggleClickListener(VideoViewHolder videoViewHolder, AppCompatImageButton hiddenButton, AppCompatImageButton shownButton, int i) {
        this.mode = i;
        this.holder = videoViewHolder;
        this.muteButton = hiddenButton;
        this.unmuteButton = shownButton;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                Player player = this.holder.getPlayerView().getPlayer();
                // With no player attached, neither volume nor config changes, but the buttons
                // below still switch.
                if (player != null) {
                    player.setVolume(0.0f);
                    this.holder.getConfig().setFeedVolume(0.0f);
                }
                // 8 and 0 are View.GONE and View.VISIBLE: after muting, the mute button is removed
                // and the unmute button shown.
                this.muteButton.setVisibility(8);
                this.unmuteButton.setVisibility(0);
                return;
            default:
                Player currentPlayer = this.holder.getPlayerView().getPlayer();
                if (currentPlayer != null) {
                    // 1.0f is full volume on the player's 0 to 1 scale.
                    currentPlayer.setVolume(1.0f);
                    this.holder.getConfig().setFeedVolume(1.0f);
                }
                this.muteButton.setVisibility(8);
                this.unmuteButton.setVisibility(0);
                return;
        }
    }
}
