/*
 * Hosts a bug-report screen with a switch that stores the "save_log" flag through PrefsWriter and
 * a button that asks ExportViewModel for the full log file. onCreate sets everything up once: the
 * toolbar as an up-enabled action bar, the switch read from stored preferences, the send click
 * handler, and two LiveData observers tied to the activity lifecycle. Export progress flows from
 * viewModel.isExporting into a FunctionObserver, while SettingsViewModel pushes the current
 * account into the account field.
 */
package com.lorlevex.news.features.setting

import app.account.SettingsViewModel
import app.account2.ExportViewModel
import app.core.PrefsWriter
import app.model.AccountEntity
import android.os.Bundle
import android.view.MenuItem
import android.widget.Button
import android.widget.ProgressBar
import androidx.activity.viewModels
import app.account2.ReportBugCallback
import com.lorlevex.news.features.login.BaseActivity
import app.article.FunctionObserver
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import com.lorlevex.news.R
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class ReportBugActivity : BaseActivity(7) {

    @Inject
    lateinit var prefs: PrefsWriter

    val viewModel: ExportViewModel by viewModels()

    private val settingViewModel: SettingsViewModel by viewModels()

    lateinit var progressBar: ProgressBar

    var account: AccountEntity? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_report_bugs)

        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        val actionBar = supportActionBar

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setDisplayShowHomeEnabled(true)
            actionBar.setDisplayShowTitleEnabled(true)
        }

        val saveLogSwitch: SwitchCompat = findViewById(R.id.sw_save_log)
        progressBar = findViewById(R.id.pb)
        val sendButton: Button = findViewById(R.id.btnSend)

        // The stored flag is read before the listener is attached, so setting the switch here does
        // not write the value back; a missing key shows as off.
        saveLogSwitch.isChecked = prefs.prefs.getBoolean("save_log", false)

        // Every toggle is written immediately; there is no separate save step.
        saveLogSwitch.setOnCheckedChangeListener { _, isChecked ->
            prefs.saveBoolean("save_log", isChecked)
        }

        sendButton.setOnClickListener {
            viewModel.sendFullLogFile()
        }
        // The share sheet opens once the export finishes.
        viewModel.isExporting.observe(this, FunctionObserver(ReportBugCallback(this, 1), 0))

        settingViewModel.accountState.observe(this) { accountState ->
            account = accountState
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow finishes the activity, then still falls through to the superclass handler
        // and returns its result.
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

}
