/*
 * Cast status callback that opens the expanded controls screen once: on the first status update it
 * starts ExpandedControlsActivity from the video activity and then removes itself from the media
 * client.
 */
package app.player.internal;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;

import com.alsavio.custom.VideoActivity;
import com.alsavio.custom.cast.ExpandedControlsActivity;
import com.google.android.gms.common.internal.Preconditions;

public final class ExpandedControlsLauncher extends RemoteMediaClient.Callback {
    public final VideoActivity activity;
    public final RemoteMediaClient session;

    public ExpandedControlsLauncher(VideoActivity videoActivity, RemoteMediaClient mediaClient) {
        this.activity = videoActivity;
        this.session = mediaClient;
    }

    @Override
    public final void onStatusUpdated() {
        Context context = this.activity;
        Intent intent = new Intent(context, (Class<?>) ExpandedControlsActivity.class);
        context.startActivity(intent);
        Preconditions.checkMainThread("Must be called from the main thread.");
        // Unregistering after the launch makes this a one-shot; without it each later status
        // update would start the screen again.
        this.session.unregisterCallback(this);
    }
}
