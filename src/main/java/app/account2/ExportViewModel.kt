package app.account2

import android.net.Uri
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.account3.AccountRepository
import com.lorlevex.news.MainApplication
import java.io.File

/**
 * WorkTask assigns exportUri before clearing isExporting, so exportUri is set by the time the flag
 * turns false.
 */
class ExportViewModel(val accountRepository: AccountRepository) : ViewModel() {
    val isExporting = MutableLiveData(false)
    var exportUri: Uri? = null

    /** Zips the log folder MainApplication writes (filesDir/enapp/logs) on a worker thread: WorkTask kind 0. */
    fun sendFullLogFile() {
        val context = MainApplication.instance
        isExporting.value = true
        Thread(WorkTask(this, context, File(context.filesDir, "enapp/logs"), "logs.zip", 0)).start()
    }
}
