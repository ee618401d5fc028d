// Library code that R8 merged into ActionClickListener; the real library runs it. Not built.
// The player controls' playback-speed row click (dismisses the settings window), ActionClickListener's default kind.
import app.playback.PlaybackState;
import app.playback.PlayerView;

            default:
                PlaybackState playbackState = (PlaybackState) this.target;
                int selectedIndex = playbackState.selectedIndex;
                int position = this.value;
                PlayerView playerView = playbackState.playerView;
                // The speed is applied only when a different entry was picked. The settings window
                // is dismissed either way.
                if (position != selectedIndex) {
                    // value is an index into playbackSpeeds. An index outside the array throws.
                    playerView.setPlaybackSpeed(playbackState.playbackSpeeds[position]);
                }
                playerView.settingsWindow.dismiss();
                return;
