/*
 * Click listener whose behavior is chosen by kind: kind 0 closes the offer dialog after logging a
 * cancel event, kind 1 opens the expanded cast controls from a player view. Any other kind does
 * nothing.
 */
package app.offer;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import playback.PlayerActionListener;

import com.alsavio.custom.CustomPlayerView;
import com.alsavio.custom.VideoActivity;
import com.alsavio.custom.cast.ExpandedControlsActivity;

public final class ClickHandler implements View.OnClickListener {
  public final Object target;
  public final int kind;

  public ClickHandler(Object target, int kind) {
    this.kind = kind;
    this.target = target;
  }

  @Override
  public final void onClick(View view) {
    switch (this.kind) {
      case 0: {
        OfferDialogFragment fragment = (OfferDialogFragment) target;
        String event;
        // When the offer parameters are null or give an empty cancel event, the fixed
        // "subscription_soft_next_time" name is logged instead.
        if (TextUtils.isEmpty(fragment.offerParameters != null ? fragment.offerParameters.getEventCancel() : null)) {
          event = "subscription_soft_next_time";
        } else {
          event = fragment.offerParameters != null ? fragment.offerParameters.getEventCancel() : null;
        }
        fragment.getMyEvent().trackEvent2(event);
        // The event is logged before the dialog is dismissed.
        fragment.dismiss();
        break;
      }
      case 1: {
        final CustomPlayerView pv = (CustomPlayerView) this.target;
        final PlayerActionListener al = pv.actionListener;
        // The listener is cast to VideoActivity, so this path assumes the player is hosted by that
        // activity.
        if (al != null) {
          final VideoActivity activity = (VideoActivity) al;
          Intent intent = new Intent(activity, ExpandedControlsActivity.class);
          activity.startActivity(intent);
        }
        break;
      }
    }
  }
}
