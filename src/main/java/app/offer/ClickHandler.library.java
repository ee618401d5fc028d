// Library code that R8 merged into ClickHandler (media3 PlayerControlView's settings popup and
// controls, kinds 2 to 7 and the default); the real library runs it. Not built.

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import androidx.media3.common.C;
import androidx.media3.common.TrackSelectionParameters;
import app.dispatch.Util2;
import app.player.internal.PlayerActionListener;
import com.alsavio.custom.CustomPlayerView;
import com.alsavio.custom.VideoActivity;
import com.alsavio.custom.cast.ExpandedControlsActivity;
import controls.ControlsViewHolder;
import controls.SettingViewHolder;
import controls.SettingsAdapter;
import controls.SettingsPopup;
import controls.TextTrackViewHolder;
import controls.TrackTypeViewHolder;
import dialogs.PlayerDialog;
import static androidx.media3.common.C.TRACK_TYPE_AUDIO;
import static androidx.media3.common.C.TRACK_TYPE_TEXT;

// ClickHandler.onClick, kinds 2 to 7 and default
      case 2: {
        ((PlayerDialog) target).close();
        break;
      }
      /**
       * Kind 3 passes the popup and the clicked view to the static SettingsPopup.handleClick.
       */
      case 3: {
        SettingsPopup sp = (SettingsPopup) target;
        SettingsPopup.handleClick(sp, view);
        break;
      }
      /**
       * Kind 4 resets audio. It drops every audio override and makes sure audio is not disabled,
       * so the player's default audio selection applies again.
       */
      case 4: {
        TrackTypeViewHolder h = (TrackTypeViewHolder) target;
        SettingsPopup pp = h.popup;
        // With no player, or with the command unavailable, the click does nothing and the settings
        // window stays open.
        if (pp.player != null && pp.player.isCommandAvailable(29)) {
          TrackSelectionParameters params = pp.player.getTrackSelectionParameters();
          int sdkLevel = Util2.sdkLevel;
          pp.player.setTrackSelectionParameters(
                  params.buildUpon()
                          .clearOverridesOfType(TRACK_TYPE_AUDIO)
                          .setTrackTypeDisabled(TRACK_TYPE_AUDIO, false)
                          .build()
          );
          SettingsAdapter settingsAdapter = pp.settingsAdapter;
          // The settings list's second row shows the off string as its subtext once audio is
          // reset. The window closes only after the new parameters are set.
          settingsAdapter.subTexts[1] = pp.getResources().getString(R.string.off);
          pp.settingsWindow.dismiss();
        }
        break;
      }
      case 5: {
        SettingViewHolder h = (SettingViewHolder) target;
        // Kind 5 forwards the row's adapter position to the listener. That position can be
        // RecyclerView.NO_POSITION (-1) while the row is not bound.
        h.listener.onSettingViewClicked(h.getBindingAdapterPosition());
        break;
      }
      case 6: {
        TextTrackViewHolder h = (TextTrackViewHolder) target;
        SettingsPopup pp = h.popup;
        // Kind 6 clears text overrides and ignores every selection flag except forced. It also
        // removes the language and role preferences, so only forced text tracks can still be
        // picked.
        if (pp.player != null && pp.player.isCommandAvailable(29)) {
          TrackSelectionParameters params = pp.player.getTrackSelectionParameters();
          pp.player.setTrackSelectionParameters(
                  params.buildUpon()
                          .clearOverridesOfType(TRACK_TYPE_TEXT)
                          .setIgnoredTextSelectionFlags(~C.SELECTION_FLAG_FORCED)
                          .setPreferredTextLanguage(null)
                          .setPreferredTextRoleFlags(0)
                          .build()
          );
          pp.settingsWindow.dismiss();
        }
        break;
      }
      default: {
        // The default kind always refreshes the controls first. It then starts the forward or
        // rewind animator when the clicked view has one of those two ids; any other id only
        // refreshes.
        ControlsViewHolder h = (ControlsViewHolder) target;
        h.refreshState();
        if (view.getId() == 2131362389) {
          h.forwardAnimator.start();
        }
        else if (view.getId() == 2131362388) {
          h.rewindAnimator.start();
        }
      }
