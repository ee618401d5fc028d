package app.dortadex.ui

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/**
 * Routes the share result and pull-to-refresh back to one DortaDexFragment.
 */
class FragmentCallback(val fragment: DortaDexFragment) : ActivityResultCallback<ActivityResult>, SwipeRefreshLayout.OnRefreshListener {

    // The shared post's counts are refreshed once the chooser returns.
    override fun onActivityResult(result: ActivityResult) {
        fragment.viewModel.postRepository.updatePost(fragment.accountEntity!!, fragment.lastArticleId)
    }

    override fun onRefresh() {
        fragment.viewModel.reload()
    }
}
