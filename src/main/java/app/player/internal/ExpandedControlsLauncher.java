package app.player.internal;

import android.content.Context;
import android.content.Intent;

import castclient.MediaClient;
import castclient.MediaClientCallback;

import com.alsavio.custom.VideoActivity;
import com.alsavio.custom.cast.ExpandedControlsActivity;
import com.google.android.gms.common.internal.Preconditions;

/**
 * A one-shot callback. It opens the expanded cast controls, then unregisters itself from the
 * session.
 */
public final class ExpandedControlsLauncher extends MediaClientCallback {
    public final VideoActivity activity;
    public final MediaClient session;

    public ExpandedControlsLauncher(VideoActivity videoActivity, MediaClient mediaClient) {
        this.activity = videoActivity;
        this.session = mediaClient;
    }

    @Override
    public final void openExpandedControls() {
        Context context = this.activity;
        Intent intent = new Intent(context, (Class<?>) ExpandedControlsActivity.class);
        context.startActivity(intent);
        // This check runs after startActivity. Off the main thread the screen still opens, but it
        // throws before the callback is removed.
        Preconditions.checkMainThread("Must be called from the main thread.");
        this.session.callbacks.remove(this);
    }
}
