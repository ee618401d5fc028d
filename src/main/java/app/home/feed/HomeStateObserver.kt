/*
 * Observer callback for NewsVideoFragment whose behaviour depends on kind. Kind 0 copies the first
 * channel's first source into newsViewModel.channelId. Kind 1 renders HomeTopUiState into the
 * refresh spinner, the progress bar, the adapter list and error toasts. Any other kind only
 * redraws the TV channels row. The value is cast without a check, so the kind must match the type
 * being observed, or the cast throws ClassCastException.
 */
package app.home.feed

import android.view.View
import android.widget.Toast
import app.livetv.ChannelUiState
import com.lorlevex.news.R
import app.remote.Error
import app.remote.Success
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.article.FunctionObserver
import app.callbacks.TaggedCallback
import app.category2.OnCategoryLinkClickListener as ActionListener
import app.category2.PlaybackListener
import app.detail.Post
import app.livetv.HomeTvViewModel
import app.player.PlayerViewModel
import app.ui.RecyclerViewListener
import app.ui.VisibilityLifecycleObserver
import app.ui.VisibilityScrollListener
import app.ui.clicks.VideoViewHolder
import com.bumptech.glide.Glide
import com.lorlevex.news.features.home.HomeActivity

class HomeStateObserver(
    private val fragment: NewsVideoFragment,
    private val kind: Int,
) : Function1<Any, Unit> {

    override fun invoke(value: Any) {
        if (kind == 0) {
            val uiState = value as ChannelUiState
            val channel = uiState.tvChannelList.getOrNull(0)
            // A missing channel, source or high value produces an empty string, so channelId is
            // still assigned.
            val url = channel?.sourceList?.getOrNull(0)?.high.orEmpty()
            fragment.newsViewModel.channelId.value = url
            return
        }

        // The value is ignored here. indexOfFirst returns -1 when no tv_channels_section is
        // listed, and in that case nothing is notified.
        if (kind != 1) {
            val adapter = fragment.newsTopAdapter
            val position = adapter.currentList
                .indexOfFirst { it.type == "tv_channels_section" }
            if (position > -1) {
                fragment.newsTopAdapter.notifyItemChanged(position)
            }
            return
        }

        val uiState = value as HomeTopUiState
        when (val resource = uiState.result) {
            is Success -> {
                fragment.refreshLayout.isRefreshing = false
                fragment.mProgressBar.visibility = View.GONE
                // submitList diffs the new list against the current one using the adapter's
                // DIFF_CALLBACK.
                fragment.newsTopAdapter.submitList(resource.data as List<HomeNewsSection>)
            }

            is Error -> {
                fragment.refreshLayout.isRefreshing = false
                fragment.mProgressBar.visibility = View.GONE
                val message = resource.exception?.message
                val noNetwork = fragment.getString(R.string.error_network)
                // The exception message is compared with the text of error_network. A match shows
                // no_network; any other message, including null, shows no_network_suggestion.
                val textId = when (message) {
                    noNetwork -> R.string.no_network
                    else -> R.string.no_network_suggestion
                }
                Toast.makeText(fragment.context, fragment.getString(textId), Toast.LENGTH_LONG).show()
            }

            else -> {
                // While loading, the progress bar stays hidden if the pull-to-refresh spinner is
                // already showing, so only one indicator is visible.
                fragment.mProgressBar.visibility = if (fragment.refreshLayout.isRefreshing) View.GONE else View.VISIBLE
            }
        }
    }
}
