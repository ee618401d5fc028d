/*
 * UI state for the notifications screen, each value starting as false, null or an empty list.
 */
package app.alerts

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.distinctUntilChanged
import app.account3.PostRepository

class NotificationsViewModel (postRepository: PostRepository): ViewModel() {
    /**
     * distinctUntilChanged stops observers from being called again with a list equal to the last
     * one.
     */
    val items: LiveData<List<Any>> = MutableLiveData<List<Any>>(emptyList()).distinctUntilChanged()
    val notificationsEnabled = MutableLiveData(false)
    val message = MutableLiveData<String?>(null)
    val breakingNewsEnabled = MutableLiveData(false)
    val isLoading = MutableLiveData(false)
    val editMode = MutableLiveData(false)
}
