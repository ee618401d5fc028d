/*
 * Builds the settings screen. onCreateView inflates the layout and wires the account buttons;
 * onViewCreated reads stored preferences to set the dark-mode and in-feed playback labels and the
 * switch states, picks which account section to show from managementType, and subscribes to
 * account and subscription LiveData. Most clickable views share one SettingsClickListener, while
 * the two switches and the download title get their own listener instances. onViewCreated reads
 * headerView and tvAccountManagementTitle, so onCreateView must have assigned them first.
 */
package app.account

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.google.android.material.button.MaterialButton
import com.google.android.material.switchmaterial.SwitchMaterial
import app.core.AppsFlyerTracker
import app.core.PrefsWriter
import app.player.PlaybackSettings
import app.profiles.LoadProfilesRequest
import app.billing.SubscriptionViewModel as ProfileListViewModel
import app.model.PlaySubscription
import com.lorlevex.news.R
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint(Fragment::class)
class SettingsFragment : Hilt_SettingsFragment() {
    /**
     * Scoped to the host activity, so this fragment gets the same SettingsViewModel instance as
     * anything else in that activity that asks for one.
     */
    private val accountViewModel: SettingsViewModel by activityViewModels()

    /** Log out: the active account loses its session and the anonymous one becomes active again. */
    fun logOut() { lifecycleScope.launch { AccountInitializer(accountViewModel.accountRepository.localDataSource as AccountRepositoryImpl).initialize() } }

    /**
     * Injected by Hilt before onCreate; this fragment reads it only through prefs.prefs for the
     * theme, playback and switch keys.
     */
    @Inject
    lateinit var prefs: PrefsWriter
    /**
     * Assigned in onCreateView and then shown or hidden in onViewCreated according to
     * managementType.
     */
    lateinit var headerView: View

    /**
     * Position of the current in-feed playback choice, 0 to 2, set from the stored pref in
     * onViewCreated; it stays 0 when the stored value is outside 1 to 3.
     */
    var playbackModeIndex: Int = 0
    /**
     * Position of the current theme choice: 0 for off, 1 for on, 2 for follow system or auto
     * battery; it stays 0 if the stored theme matches none of these modes.
     */
    var darkModeIndex: Int = 0

    lateinit var tvDarkModeString: TextView
    lateinit var tvAutoPlayValue: TextView
    lateinit var loginBtn: MaterialButton
    lateinit var createAccountBtn: MaterialButton
    lateinit var settingAccountBtn: MaterialButton
    lateinit var tvAccountManagementTitle: TextView
    lateinit var tvUserName: TextView
    /**
     * Nullable, unlike the other view fields, so any code touching it has to handle a layout that
     * lacks tvFooter.
     */
    var footerText: TextView? = null
    lateinit var fullName: TextView
    lateinit var userAccount: TextView

    /**
     * Stays 1 when the fragment has no arguments; a value outside 1 to 3 leaves every account
     * section at its layout visibility.
     */
    var managementType = 1
    var pendingItems: List<PlaySubscription> = emptyList()

    @Inject
    lateinit var myEvent: AppsFlyerTracker

    /**
     * Three slots each, one per index position above; every slot starts null.
     */
    val darkModeLabels = arrayOfNulls<CharSequence>(3)
    val autoPlayLabels = arrayOfNulls<CharSequence>(3)

    /**
     * A single instance is shared by most clickable views on the screen; the 2 is passed through
     * to it unchanged.
     */
    val clickListener = SettingsClickListener(this, 2)


    /**
     * Registered as a field initializer because registerForActivityResult must be called before
     * the fragment is created; the result callback is empty, so any returned result is dropped.
     */
    val signInLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { }


    @Inject
    lateinit var videoListConfig: PlaybackSettings
    lateinit var darkModeDialog: AlertDialog
    lateinit var feedDialog: AlertDialog
    /**
     * Scoped to this fragment, unlike accountViewModel, so it lives and dies with the fragment.
     */
    private val profileListViewModel: ProfileListViewModel by viewModels()


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        val view = inflater.inflate(R.layout.fragment_settings_new, container, false)


        headerView = view.findViewById(R.id.view)
        tvAccountManagementTitle = view.findViewById(R.id._tvAccountManagementTitle)
        loginBtn = view.findViewById(R.id.tv_log_in)
        createAccountBtn = view.findViewById(R.id.tv_create_new_account)
        settingAccountBtn = view.findViewById(R.id.tv_setting_account)
        footerText = view.findViewById(R.id.tvFooter)
        tvUserName = view.findViewById(R.id.tvUserName)
        loginBtn.setOnClickListener(clickListener)
        createAccountBtn.setOnClickListener(clickListener)
        settingAccountBtn.setOnClickListener(clickListener)

        return view
    }


    /**
     * Runs after onCreateView, so the lateinit views assigned there are ready; everything here is
     * repeated each time the view is recreated.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.let {
            // getInt returns 0 when the key is absent, so arguments without this key set
            // managementType to 0 rather than keeping the default 1.
            managementType = it.getInt("extra_management_type")
        }


        val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
        val btnAccountManagement = view.findViewById<View>(R.id.tv_account_management)
        btnAccountManagement.setOnClickListener(clickListener)

        val btnSideBar = view.findViewById<View>(R.id.saved_articles_layout)
        btnSideBar.setOnClickListener(clickListener)

        val btnAboutUs = view.findViewById<View>(R.id.tv_about_us)
        btnAboutUs.setOnClickListener(clickListener)


        val btnHubs = view.findViewById<View>(R.id.v_notification_view)
        btnHubs.setOnClickListener(clickListener)

        val btnCmsSetting = view.findViewById<View>(R.id.contact_us_text)
        btnCmsSetting.setOnClickListener(clickListener)

        val btnPrivacyPolicy = view.findViewById<View>(R.id.tv_privacy_policy)
        btnPrivacyPolicy.setOnClickListener(clickListener)

        val btnNews = view.findViewById<View>(R.id.term_of_services_text)
        btnNews.setOnClickListener(clickListener)

        val btnLayoutTest = view.findViewById<View>(R.id.copyright_policy_text)
        btnLayoutTest.setOnClickListener(clickListener)

        view.findViewById<View>(2131363303).setOnClickListener(clickListener)
        view.findViewById<View>(2131363346).setOnClickListener(clickListener)
        view.findViewById<View>(2131363307).setOnClickListener(clickListener)
        view.findViewById<View>(2131363317).setOnClickListener(clickListener)


        val settingsLayout: ConstraintLayout =
            view.findViewById(R.id.fragment_settings_new_settings_layout)
        val accountEmptyLayout: NestedScrollView =
            view.findViewById(R.id._nsvAccountManagementEmpty)
        val accountSwitchingLayout: ConstraintLayout =
            view.findViewById(R.id.fragment_settings_new_account_switching_layout)
        val accountManagementLayout: ConstraintLayout =
            view.findViewById(R.id._clAccountManagementLayout)
        settingsLayout.setOnClickListener(clickListener)

        val darkModeTitle: TextView = view.findViewById(R.id.tv_account_management)
        tvDarkModeString = view.findViewById(2131363305)

        // Dark mode settings
        when (prefs.prefs.getInt("theme", -1)) {
            AppCompatDelegate.MODE_NIGHT_NO -> {
                darkModeIndex = 0
                tvDarkModeString.text = getString(R.string.setting_dark_mode_off)
            }

            AppCompatDelegate.MODE_NIGHT_YES -> {
                tvDarkModeString.text = getString(R.string.setting_dark_mode_on)
                darkModeIndex = 1
            }

            // A missing theme key yields -1, which equals MODE_NIGHT_FOLLOW_SYSTEM, so a fresh
            // install lands in this branch with index 2.
            AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, AppCompatDelegate.MODE_NIGHT_AUTO_BATTERY -> {
                // Below API 29 the battery-saver label is shown instead; darkModeIndex is 2 either
                // way.
                tvDarkModeString.text =
                    getString(
                        if (Build.VERSION.SDK_INT >= 29)
                            R.string.setting_follow_system else R.string.battery_saver_mode_available_never
                    )
                darkModeIndex = 2
            }
        }
        darkModeTitle.setOnClickListener(clickListener)

        // Audio settings
        view.findViewById<TextView>(R.id.tv_audio_title).setOnClickListener(null)

        // Video settings
        tvAutoPlayValue = view.findViewById(R.id.tv_playback_in_feed_videos_value)
        // The default 3 makes a missing key show normal mode at index 2; for example, a stored 2
        // gives index 1 and the mobile-data-only label, while 0 or 4 matches no branch and leaves
        // the label unchanged.
        when (prefs.prefs.getInt("pref_playback_in_feed_videos", 3)) {
            1 -> run {
                this.playbackModeIndex = 0
                this.tvAutoPlayValue.text =
                    this.resources.getString(R.string.article_page_video_mode_disabled)
            }
            2 -> run {
                this.playbackModeIndex = 1
                this.tvAutoPlayValue.text =
                    this.resources.getString(R.string.setting_in_feed_videos_playback_mobile_data_only)
            }
            3 -> run {
                this.playbackModeIndex = 2
                this.tvAutoPlayValue.text =
                    this.resources.getString(R.string.article_page_video_mode_normal)
            }
        }

        (view.findViewById<View>(R.id.fragment_settings_download_title) as TextView).setOnClickListener(SettingsClickListener(this, 0))


        // Each switch is checked before its listener is attached, so restoring the stored state
        // does not fire the listener.
        val switchMaterialOn = view.findViewById<SwitchMaterial>(R.id.sw_auto_play_when_screen_off)
        switchMaterialOn.setChecked(prefs.prefs.getBoolean("pref_play_when_screen_off", false))
        switchMaterialOn.setOnCheckedChangeListener(SwitchCheckListener(this, 0))

        val openArticle = view.findViewById<SwitchMaterial>(R.id.sw_auto_play_when_open_article)
        openArticle.setChecked(prefs.prefs.getBoolean("pref_auto_play_when_open_article", true))
        // The second argument is the only difference between the two switch listeners, telling
        // them apart.
        openArticle.setOnCheckedChangeListener(SwitchCheckListener(this, 1))

        // Logout
        view.findViewById<TextView>(R.id.tvLogout).setOnClickListener(clickListener)

        // About
        view.findViewById<TextView>(R.id.favorite_arrow_btn).setOnClickListener(clickListener)


        fullName = view.findViewById(R.id.tvAccountTitle)
        userAccount = view.findViewById(R.id.tvAccountSubtitle)


        // Show the section that belongs to the requested management type
        when (managementType) {
            // Type 2 never touches tvAccountManagementTitle, so it keeps its layout visibility;
            // types 1 and 3 set it explicitly.
            1 -> {
                    headerView.visibility = View.VISIBLE
                    tvAccountManagementTitle.visibility = View.GONE
                    accountEmptyLayout.visibility = View.VISIBLE
                    accountSwitchingLayout.visibility = View.GONE
                    accountManagementLayout.visibility = View.GONE

            }
            2 -> {

                    headerView.visibility = View.GONE
                    accountEmptyLayout.visibility = View.GONE
                    accountSwitchingLayout.visibility = View.VISIBLE
                    accountManagementLayout.visibility = View.GONE

            }
            3 -> {

                    headerView.visibility = View.VISIBLE
                    tvAccountManagementTitle.visibility = View.VISIBLE
                    accountEmptyLayout.visibility = View.GONE
                    accountSwitchingLayout.visibility = View.GONE
                    accountManagementLayout.visibility = View.VISIBLE

            }
        }


        val viewModel = accountViewModel
        val accountStateLiveData = viewModel.accountState
        // Observing with viewLifecycleOwner removes the observer in onDestroyView, so a recreated
        // view does not stack duplicate observers; the toolbar and settings layout are handed to
        // SwitchFunction1 for it to update.
        accountStateLiveData.observe(
            viewLifecycleOwner,
            FunctionObserver(SwitchFunction1(this, toolbar, settingsLayout, 0))
        )
        // A fresh request is pushed on every view creation, before playSubscriptions is observed
        // below.
        profileListViewModel.localSubscriptionsSource.value = LoadProfilesRequest()
        val observer = ObserverCallback(this, 0)
        // The ObserverCallback holds this fragment and is removed along with the view lifecycle.
        profileListViewModel.playSubscriptions.observe(viewLifecycleOwner, observer)

    }
}
