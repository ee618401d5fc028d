/*
 * Routes an activity result back into ArticleDetailFragment, with action picking the reaction. For
 * action 0, an OK result hides the placeholder and bottom sheet, observes subscriptions and starts
 * a background task, and any other result closes the video fragment. Every other action toggles
 * the like of the fragment's post.
 */
package app.article

import android.app.Activity
import android.text.TextUtils
import android.view.View
import androidx.activity.result.ActivityResult as ActionResult
import androidx.activity.result.ActivityResultCallback
import app.callbacks.DispatchRunnable as BackgroundTask

class ActionResultHandler(private val fragment: ArticleDetailFragment, private val action: Int)
    : ActivityResultCallback<ActionResult> {

    override fun onActivityResult(value: ActionResult) {
        val result = value as ActionResult
        when (action) {
            0 -> {
                with(fragment) {
                    if (result.resultCode == Activity.RESULT_OK) {
                        webViewPlaceholder?.visibility = View.GONE
                        layoutBottomSheet.visibility = View.GONE
                        // TextUtils.isEmpty treats null as empty, so a null or empty linkUrl falls
                        // back to referrerDetail.
                        observeSubscriptions(if (TextUtils.isEmpty(linkUrl)) referrerDetail
                                else linkUrl ?: "")
                        // DispatchRunnable runs with code 4 on a new thread, so its work stays off
                        // the main thread.
                        Thread(BackgroundTask(viewModel, 4)).start()
                    } else {
                        closeVideoFragment()
                    }
                }
            }
            else -> {
                with(fragment) {
                    // account!! throws if the fragment has no account at this point.
                    viewModel.repository.toggleLike(account!!, postId)
                }
            }
        }
    }
}
