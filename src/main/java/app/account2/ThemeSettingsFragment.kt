/*
 * Shows the settings screen and keeps the theme label in step with the stored theme. onViewCreated
 * builds three option labels, then reads the saved theme code to set themeIndex and themeText.
 * When a theme is picked, DialogClickListener writes themeIndex, themeText and prefs and dismisses
 * themeDialog, so themeText must be set before that listener runs. onDestroy closes any dialog
 * still showing.
 */
package app.account2

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment

import app.animation.BackPressCallback
import app.article.ClickHandler
import app.callbacks.ClickRouter
import app.core.PrefsWriter

import com.onetrust.otpublishers.headless.Public.OTPublishersHeadlessSDK
import com.lorlevex.news.R

import androidx.appcompat.app.AlertDialog as BottomDialog
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class ThemeSettingsFragment : Hilt_ThemeSettingsFragment() {
  @Inject
  lateinit var prefs: PrefsWriter
  @Inject
  lateinit var adsControlSDK: OTPublishersHeadlessSDK
  /**
   * Index into themeOptions, from 0 to 2, which DialogClickListener also updates on each pick.
   */
  var themeIndex = 0
  /**
   * A single listener instance serves every settings row wired up in onViewCreated.
   */
  private val rowClickListener = ClickRouter(this, 19)
  var themeDialog: BottomDialog? = null
  lateinit var themeText: TextView
  val themeOptions = arrayOfNulls<CharSequence>(3)

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    val backPressCallback = BackPressCallback(this, 4)
    // The callback is registered with the fragment as its lifecycle owner, so it is removed when
    // the fragment is destroyed.
    activity?.onBackPressedDispatcher?.addCallback(this, backPressCallback)
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
    inflater.inflate(R.layout.fragment_settings, container, false)

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    view.findViewById<Toolbar>(R.id.toolbar).apply {
      setNavigationIcon(R.drawable.ic_back)
      setNavigationOnClickListener(ClickHandler(this@ThemeSettingsFragment, 3))
    }

    // Setup click listeners for all setting rows
    view.findViewById<TextView>(R.id.tv_theme).setOnClickListener(rowClickListener)
    view.findViewById<TextView>(R.id.tv_text_size).setOnClickListener(rowClickListener)
    view.findViewById<TextView>(R.id.tv_push).setOnClickListener(rowClickListener)
    view.findViewById<TextView>(R.id.tv_real_time).setOnClickListener(rowClickListener)
    view.findViewById<TextView>(R.id.tv_share).setOnClickListener(rowClickListener)
    view.findViewById<TextView>(R.id.tv_feedback).setOnClickListener(rowClickListener)
    view.findViewById<View>(R.id.row1).setOnClickListener(rowClickListener)
    view.findViewById<View>(R.id.row2).setOnClickListener(rowClickListener)

    themeOptions[0] = getString(R.string.theme_option_light)
    themeOptions[1] = getString(R.string.theme_option_dark)

    // Check if device supports Android Q theme APIs
    themeOptions[2] = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      getString(R.string.theme_option_system)
    } else {
      getString(R.string.theme_option_battery)
    }
    themeText = view.findViewById(R.id.tv_theme_content)

    // Stored codes 1, 2 and 3 map to indexes 0, 1 and 2, so a saved 2 shows the dark label. A
    // value of -1, which is also the default when nothing is stored, selects index 2. Any other
    // code leaves themeIndex as it was, which is 0 on a fresh fragment.
    val i = prefs.prefs.getInt("theme", -1)
    if (i != -1) {
      when (i) {
        1 -> this.themeIndex = 0
        2 -> this.themeIndex = 1
        3 -> this.themeIndex = 2
      }
    } else {
      this.themeIndex = 2
    }
    themeText.text = themeOptions[themeIndex]
  }

  override fun onDestroy() {
    super.onDestroy()
    // Dismiss the dialog if the fragment is destroyed
    if (themeDialog?.isShowing == true) {
      themeDialog?.dismiss()
    }
  }
}
