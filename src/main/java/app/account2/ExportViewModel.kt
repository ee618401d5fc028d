package app.account2

import android.net.Uri
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.account3.AccountRepository

/**
 * WorkTask assigns exportUri before clearing isExporting, so exportUri is set by the time the flag
 * turns false.
 */
class ExportViewModel(val accountRepository: AccountRepository) : ViewModel() {
    val isExporting = MutableLiveData(false)
    var exportUri: Uri? = null
}
