package app.home.feed

import android.view.View
import android.widget.Toast
import app.livetv.ChannelUiState
import app.remote.Error
import app.remote.Success

class HomeStateObserver(
    private val fragment: NewsVideoFragment,
    private val kind: Int,
) : Function1<Any, Unit> {

    /**
     * kind selects the role. 0 handles channel state and 1 handles top-feed state. Any other value
     * re-renders the channel row.
     */
    override fun invoke(value: Any) {
        if (kind == 0) {
            val uiState = value as ChannelUiState
            val channel = uiState.tvChannels.getOrNull(0)
            // A missing channel, source or high URL yields an empty string rather than null.
            val url = channel?.sourceList?.getOrNull(0)?.high.orEmpty()
            fragment.newsViewModel.liveStreamUrl.value = url
            return
        }

        if (kind != 1) {
            val adapter = fragment.newsTopAdapter
            val position = adapter.currentList
                .indexOfFirst { it.type == "tv_channels_section" }
            // indexOfFirst gives -1 when no channel section is in the list, and then nothing is
            // notified.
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
                fragment.newsTopAdapter.submitList(resource.data)
            }

            is Error -> {
                fragment.refreshLayout.isRefreshing = false
                fragment.mProgressBar.visibility = View.GONE
                val message = resource.exception?.message
                val noNetwork = fragment.getString(R.string.error_network)
                // Only a message equal to the error_network string gets the no-network text. Any
                // other message, including null, gets the suggestion.
                val textId = when (message) {
                    noNetwork -> R.string.no_network
                    else -> R.string.no_network_suggestion
                }
                Toast.makeText(fragment.context, fragment.getString(textId), Toast.LENGTH_LONG).show()
            }

            else -> {
                // While loading, the progress bar shows unless pull-to-refresh is already showing
                // its own indicator.
                fragment.mProgressBar.visibility = if (fragment.refreshLayout.isRefreshing) View.GONE else View.VISIBLE
            }
        }
    }
}
