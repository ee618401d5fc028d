package app.alerts

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.switchMap
import app.account3.AccountRepository
import app.account3.NotificationRepository
import app.account3.PostRepository
import app.db.StateObserver
import com.lorlevex.news.db.entities.NotificationEntity
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class NotificationViewModel @Inject constructor(
    repo: PostRepository,
   val notificationRepository: NotificationRepository,
      val accountRepository: AccountRepository
) : ViewModel() {

    val isLoading = MutableLiveData(false)
    /**
     * Starts at 0 and grows by 50 with each loadMore call.
     */
    private val pageSize = MutableLiveData(0)

    // Notifications for the current page size
    val displayedItems = pageSize.switchMap { limit -> StateObserver(this, 8)(limit) as LiveData<List<NotificationEntity>> }

    init {
        // The list syncs with the backend's notifications for this device (its id is the one its
        // FCM token is uploaded under); the sync's callback ends the loading state.
        isLoading.value = true
        app.dispatch.DispatchRunnable(6, this, accountRepository.getDefaultName()).run()
    }

    // Grows the page size by one page
    fun loadMore() {
        // A null page size makes loadMore do nothing.
        val currentSize = pageSize.value ?: return
        pageSize.value = currentSize + 50
    }

}
