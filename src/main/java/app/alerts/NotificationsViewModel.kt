package app.alerts

import androidx.lifecycle.K_2
import androidx.lifecycle.L_2
import androidx.lifecycle.ViewModel
import androidx.lifecycle.X_2
import app.account3.PostRepository

/**
 * All state starts off: flags false, message null and items an empty list.
 */
class NotificationsViewModel (postRepository: PostRepository): ViewModel() {
    val items: K_2 = X_2.e(K_2(emptyList()))
    val notificationsEnabled = L_2(false)
    val message = L_2<String?>(null)
    val breakingNewsEnabled = L_2(false)
    val isLoading = L_2(false)
}
