package app.postfeed

import androidx.lifecycle.ViewModel
import app.account3.PostRepository
import app.account3.AccountRepository

/**
 * View model 20 of the component's map. No screen of this version asks for it, so it holds only
 * what the component gives it.
 */
class PostFeedViewModel(
    val postRepository: PostRepository,
    val userRepository: AccountRepository,
) : ViewModel()
