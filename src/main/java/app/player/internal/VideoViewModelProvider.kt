/*
 * On each call, returns one of VideoActivity's ViewModel parts: action 0 gives the default
 * factory, 1 the store, and any other value the creation extras.
 */
package app.player.internal

import com.alsavio.custom.VideoActivity

class VideoViewModelProvider(
    val activity: VideoActivity,
    val action: Int
) : () -> Any {
    override fun invoke(): Any {
        return when (action) {
            0 -> activity.defaultViewModelProviderFactory
            1 -> activity.viewModelStore
            else -> activity.defaultViewModelCreationExtras
        }
    }
}
