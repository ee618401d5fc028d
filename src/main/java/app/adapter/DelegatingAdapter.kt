package app.adapter

import androidx.media3.session.MediaSession

/**
 * One class behind several small callbacks; [kind] says which. Kind 26: AudioPlayerService's
 * session callback, which keeps media3's default answers. Kind 8: HomeActivity's
 * registrationListener, which nothing calls.
 */
class DelegatingAdapter(val host: Any, val kind: Int) : MediaSession.Callback
