/*
 * Hosts SettingsFragment in R.id.container, passing "extra_management_type" = 1 as its arguments.
 */
package com.lorlevex.news.features.setting

import app.account.SettingsFragment
import android.os.Bundle
import com.lorlevex.news.features.login.BaseActivity
import androidx.fragment.app.commitNow
import com.lorlevex.news.R
import dagger.hilt.android.AndroidEntryPoint

/**
 * Activity that shows user profile.
 */
@AndroidEntryPoint
class UserProfileActivity : BaseActivity(9) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_account_setting)

        // Runs only on first creation. After recreation the fragment manager restores the existing
        // fragment, and adding another would stack a second copy.
        if (savedInstanceState == null) {
            val settingsFragment = SettingsFragment()
            // Set which management tab to open initially
            val bundle = Bundle()
            bundle.putInt("extra_management_type", 1)

            settingsFragment.arguments = bundle

            // commitNow adds the fragment synchronously, so it is attached before onCreate
            // returns.
            supportFragmentManager.commitNow {
                add(R.id.container, settingsFragment)
            }
        }
    }
}
