/*
 * Picks the ViewModelProvider.Factory for one of several fragment types, chosen by kind. Every
 * branch reads the owner held lazily in factoryHolder and uses its default factory when that owner
 * provides one; otherwise it falls back to the target fragment's own default factory. kind only
 * decides which fragment type target is cast to, and kind 9 or any value outside 0 to 10 throws
 * IllegalStateException.
 */
package app.article

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import app.alerts.NotificationsFragment
import bookmarks.BookmarksFragment
import app.category2.CategoryFragment
import app.dortadex.ui.DortaDexFragment
import app.home.feed.NewsVideoFragment
import app.livetv.ChannelVideoFragment
import app.livevideo.LiveVideoFragment
import app.posts.SearchFragment
import app.programs.ProgramsListFragment

class DefaultFactoryLambda(
    private val kind: Int,
    private val target: Any,
    private val factoryHolder: Any
) : Function0<Any> {
    override fun invoke(): Any {
        val _this = target

        when (kind) {
            0 -> {
                // factoryHolder must be a Lazy or this cast throws ClassCastException; reading
                // value creates the owner if it does not exist yet.
                val _holder = factoryHolder as kotlin.Lazy<*>
                (_holder.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory?.let { return it }
                // For kind 0 the fallback is CommentFragment's getter, which already wraps its
                // factory through Hilt's fragment helper.
                return (_this as CommentFragment).defaultViewModelProviderFactory
            }
            1 -> {
                val _holder = factoryHolder as kotlin.Lazy<*>
                (_holder.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory?.let { return it }
                return (_this as BookmarksFragment).defaultViewModelProviderFactory
            }
            2 -> {
                val _holder = factoryHolder as kotlin.Lazy<*>
                (_holder.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory?.let { return it }
                return (_this as CategoryFragment).defaultViewModelProviderFactory
            }
            3 -> {
                val _holder = factoryHolder as kotlin.Lazy<*>
                (_holder.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory?.let { return it }
                return (_this as DortaDexFragment).defaultViewModelProviderFactory
            }
            4 -> {
                val _holder = factoryHolder as kotlin.Lazy<*>
                (_holder.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory?.let { return it }
                return (_this as ProgramsListFragment).defaultViewModelProviderFactory
            }
            5 -> {
                val _holder = factoryHolder as kotlin.Lazy<*>
                (_holder.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory?.let { return it }
                return (_this as NewsVideoFragment).defaultViewModelProviderFactory
            }
            6 -> {
                val _holder = factoryHolder as kotlin.Lazy<*>
                (_holder.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory?.let { return it }
                return (_this as LiveVideoFragment).defaultViewModelProviderFactory
            }
            7 -> {
                val _holder = factoryHolder as kotlin.Lazy<*>
                (_holder.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory?.let { return it }
                return (_this as NotificationsFragment).defaultViewModelProviderFactory
            }
            8 -> {
                val _holder = factoryHolder as kotlin.Lazy<*>
                (_holder.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory?.let { return it }
                return (_this as SearchFragment).defaultViewModelProviderFactory
            }
            10 -> {
                val _holder = factoryHolder as kotlin.Lazy<*>
                (_holder.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory?.let { return it }
                return (_this as ChannelVideoFragment).defaultViewModelProviderFactory
            }
            else -> throw IllegalStateException("library-only kind $kind")
        }
    }
}
