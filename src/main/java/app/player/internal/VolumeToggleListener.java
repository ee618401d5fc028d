/*
 * Click handler for the player view's mute controls: mode 0 sets the volume to 0 and any other
 * mode sets it to 1, then it swaps which of the two buttons is visible.
 */
package app.player.internal;

import android.view.View;

import androidx.media3.common.Player;

import com.alsavio.custom.SimplePlayerView;

public final class VolumeToggleListener implements View.OnClickListener {
    public final int mode;
    public final SimplePlayerView playerView;

    public VolumeToggleListener(SimplePlayerView simplePlayerView, int i) {
        this.mode = i;
        this.playerView = simplePlayerView;
    }

    @Override
    public final void onClick(View view) {
        SimplePlayerView simplePlayerView = this.playerView;
        switch (this.mode) {
            case 0:
                // The volume changes only when a player is attached, but the buttons swap
                // regardless.
                Player player = simplePlayerView.getPlayer();
                if (player != null) {
                    player.setVolume(0.0f);
                }
                // unmuteButton is used without a null check, so it must be set before a mode-0
                // click; muteButton is the one that may be null here.
                simplePlayerView.unmuteButton.setVisibility(View.GONE);
                View view3 = simplePlayerView.muteButton;
                if (view3 != null) {
                    view3.setVisibility(View.VISIBLE);
                }
                break;
            default:
                Player player2 = simplePlayerView.getPlayer();
                if (player2 != null) {
                    player2.setVolume(1.0f);
                }
                simplePlayerView.muteButton.setVisibility(8);
                View view5 = simplePlayerView.unmuteButton;
                if (view5 != null) {
                    view5.setVisibility(0);
                }
                break;
        }
    }
}
