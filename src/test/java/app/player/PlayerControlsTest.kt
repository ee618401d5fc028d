/*
 * Plays the TV tab's first channel under Robolectric against a local backend server and checks
 * what the player view and the activity do around it: double-tap seeking, the fullscreen button
 * and sensor-driven landscape switch, the settings sheet's speed and quality, picture-in-picture,
 * playback with the screen off, the article menu's download and the cast button. Most tests go
 * through playChannel, which builds HomeActivity, opens the channel and waits until the
 * PlayerViewModel player is ready and set to play. Tests that need video tracks install a fake
 * H.264 decoder, which is cleared after every test. The download test resets the static download
 * singletons before and after itself.
 */
package app.player

import android.content.Intent
import android.content.pm.PackageManager
import android.media.MediaCodecInfo.CodecCapabilities
import android.media.MediaCodecInfo.CodecProfileLevel
import android.media.MediaFormat
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.net.Uri
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Looper
import android.os.PowerManager
import android.os.SystemClock
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.media3.common.Player
import androidx.media3.datasource.cache.Cache
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.mediacodec.MediaCodecUtil
import androidx.media3.exoplayer.offline.Download
import androidx.media3.exoplayer.offline.DownloadManager
import androidx.media3.exoplayer.offline.DownloadService
import androidx.mediarouter.app.MediaRouteButton
import androidx.recyclerview.widget.RecyclerView
import app.account.AppInitFunction
import app.article.ArticleDetailFragment
import app.download.DatabaseProviderFactory
import app.download.DownloadConverters
import app.download.ItemConverters
import app.download.ProgressConverters
import app.livetv.ChannelVideoFragment
import app.player.internal.getDownloadManager
import com.alsavio.custom.download.MyDownloadService
import com.alsavio.custom.CustomPlayerView
import com.lorlevex.news.R
import com.lorlevex.news.features.home.HomeActivity
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowMediaCodecList
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowSensor
import start.awaitMain
import start.startStandIn
import start.stopStandIn
import stubs.backend.BackendServer
import java.time.Duration

/** A TV channel playing in its player view: the player's controls, fullscreen, picture-in-picture, the screen-off setting, its download from the article menu and the cast button. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class PlayerControlsTest {
    /**
     * One backend server serves every test in the class; it is started before the first test and
     * stopped after the last.
     */
    companion object {
        private lateinit var server: BackendServer

        @JvmStatic @BeforeClass fun startBackend() { server = startStandIn() }

        @JvmStatic @AfterClass fun stopBackend() { stopStandIn(server) }
    }

    /**
     * Set by start, so that tests can drive the activity's lifecycle (userLeaving, pause, stop,
     * newIntent) after playChannel has built it.
     */
    private lateinit var app: ActivityController<HomeActivity>
    private val home get() = app.get()
    /**
     * This is looked up on every access, so it always reads the current activity's view model; the
     * !! fails while that model has no player.
     */
    private val player: ExoPlayer get() = ViewModelProvider(home)[PlayerViewModel::class.java].player!!

    /**
     * setup runs create, start, resume and visible before the controller is kept in app.
     */
    private fun start(): HomeActivity = Robolectric.buildActivity(HomeActivity::class.java).setup().also { app = it }.get()

    /** Taps the TV tab and the first channel's picture; returns the channel's player view once the stream plays. */
    private fun playChannel(home: HomeActivity = start()): CustomPlayerView {
        home.findViewById<View>(R.id.navigation_tv_channel).performClick()
        var page: ChannelVideoFragment? = null
        // The pager adapter holds its pages through references read with get(); the first page is
        // polled until its pendingPost is set.
        assertTrue(awaitMain { page = home.mHomeTVChannelFragment.adapter?.fragmentRefs?.get(0)?.get() as ChannelVideoFragment?; page?.pendingPost != null })
        page!!.topThumbnail.performClick()
        // the player's work runs on the clock, which moves here only until the stream is ready to play
        assertTrue(awaitMain { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); player.playbackState == Player.STATE_READY && player.playWhenReady })
        // The view is found inside the channel page's own view, so it is the inline player view,
        // not the activity's fullscreen one.
        return page!!.requireView().findViewById(R.id.top_player_video_view)
    }

    @Test
    fun doubleTappingTheRightOfThePictureSeeksForward() {
        val view = playChannel()
        var seeked = false
        player.addListener(object : Player.Listener {
            // The flag latches: once a seek discontinuity is seen, it stays true even if later
            // discontinuities have other reasons.
            override fun onPositionDiscontinuity(old: Player.PositionInfo, new: Player.PositionInfo, reason: Int) { seeked = seeked || reason == Player.DISCONTINUITY_REASON_SEEK }
        })
        // At 90% of the width, the taps land in the right-hand part of the picture, halfway down.
        val x = view.width * 0.9f
        val y = view.height / 2f
        val t = SystemClock.uptimeMillis()
        // Down and up at 0 and 50 ms after t, then again at 150 and 200 ms, all at the same point:
        // the second down follows the first up by 100 ms, well inside the platform's double-tap
        // timeout.
        for ((action, at) in listOf(MotionEvent.ACTION_DOWN to 0, MotionEvent.ACTION_UP to 50, MotionEvent.ACTION_DOWN to 150, MotionEvent.ACTION_UP to 200))
            // Every event shares the down time t and gets its own event time t plus its offset,
            // with meta state 0.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + at, action, x, y, 0))
        assertTrue(awaitMain { seeked })
    }

    @Test
    fun theFullscreenButtonFillsTheScreenWithTheVideoAndTheExitButtonLeavesIt() {
        val view = playChannel()
        view.findViewById<View>(R.id.fullscreen_enter).performClick()
        val full = home.fullscreenPlayerView!!
        awaitMain { true }
        assertEquals(View.VISIBLE, full.visibility)
        // The equal heights show that the fullscreen view covers the drawer layout's whole height.
        assertEquals(home.findViewById<View>(R.id.drawer_layout).height, full.height)
        // assertSame checks identity: the same ExoPlayer moves between views, with no second
        // player built.
        assertSame(player, full.player)
        assertFalse(home.supportActionBar!!.isShowing)
        full.findViewById<View>(R.id.fullscreen_exit).performClick()
        assertEquals(View.GONE, full.visibility)
        assertSame(player, view.player)
        assertTrue(home.supportActionBar!!.isShowing)
    }

    @Test
    fun turningToLandscapeFillsTheScreenWithTheVideoAndTurningBackLeavesIt() {
        // a device with an accelerometer and auto-rotate on
        val sensors = RuntimeEnvironment.getApplication().getSystemService(SensorManager::class.java)
        // The sensor and the auto-rotate setting are set up before playChannel builds the
        // activity, so they already exist when it starts.
        val accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)
        shadowOf(sensors).addSensor(accelerometer)
        Settings.System.putInt(RuntimeEnvironment.getApplication().contentResolver, Settings.System.ACCELEROMETER_ROTATION, 1)
        val view = playChannel()
        // Sends one accelerometer reading to every registered listener: gravity along x (9.8, 0,
        // 0) reads as the device on its side, along y (0, 9.8, 0) as upright.
        fun turn(vararg gravity: Float) = shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, gravity).build())
        turn(9.8f, 0f, 0f)
        val full = home.fullscreenPlayerView!!
        assertEquals(View.VISIBLE, full.visibility)
        assertSame(player, full.player)
        turn(0f, 9.8f, 0f)
        assertEquals(View.GONE, full.visibility)
        assertSame(player, view.player)
    }

    @Test
    fun theSettingsSheetListsItsRowsAndAChosenSpeedTakesEffect() {
        // The quality menu depends on video tracks the player can decode, so the decoder is
        // installed before the player is built.
        avcDecoder()
        val view = playChannel()
        // In this player view, exo_prev opens the settings sheet, which is added under the tag
        // VideoSettingFragment.
        view.findViewById<View>(R.id.exo_prev).performClick()
        var list: RecyclerView? = null
        // Only laid-out children of the list are searched, so a row that is not on screen yields
        // null.
        fun row(title: String) = (0 until list!!.childCount).map { list!!.getChildAt(it) }.firstOrNull { it.findViewById<TextView>(R.id.setting_title).text == title }
        assertTrue(awaitMain {
            // The sheet and its list are fetched again on every poll, because the fragment appears
            // only after the click has been handled.
            list = (home.supportFragmentManager.findFragmentByTag("VideoSettingFragment") as player.settings.SettingsBottomSheet?)?.binding?.lvMainSettings
            row(home.getString(R.string.str_playback_speed)) != null
        })
        row(home.getString(R.string.str_playback_speed))!!.performClick()
        assertTrue(awaitMain { row("1.5x") != null })
        row("1.5x")!!.performClick()
        // Choosing the 1.5x row sets the player's playback speed to exactly 1.5.
        assertEquals(1.5f, player.playbackParameters.speed)
        view.findViewById<View>(R.id.exo_prev).performClick()
        // The sheet is opened a second time for the quality menu, and its list is looked up again
        // rather than reused.
        assertTrue(awaitMain {
            list = (home.supportFragmentManager.findFragmentByTag("VideoSettingFragment") as player.settings.SettingsBottomSheet?)?.binding?.lvMainSettings
            row(home.getString(R.string.str_quality)) != null
        })
        row(home.getString(R.string.str_quality))!!.performClick()
        assertTrue(awaitMain { row("32p") != null })
        row("32p")!!.performClick()
        // The 32p row caps trackSelectionParameters at 32 pixels of height rather than naming one
        // fixed track.
        assertEquals(32, player.trackSelectionParameters.maxVideoHeight)
    }

    @Test
    fun leavingTheAppForPictureInPictureKeepsTheVideoPlaying() {
        // The platform lets an activity enter picture-in-picture only when the device declares
        // this feature.
        shadowOf(RuntimeEnvironment.getApplication().packageManager).setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, true)
        playChannel()
        // userLeaving delivers onUserLeaveHint, after which the activity is expected to be in
        // picture-in-picture.
        app.userLeaving()
        assertTrue(home.isInPictureInPictureMode)
        // the system pauses an activity that goes into picture-in-picture
        app.pause()
        // playWhenReady staying true after the pause shows that the activity leaves the player
        // running while in picture-in-picture.
        assertTrue(player.playWhenReady)
    }

    @Test
    fun withKeepPlayingOnTheVideoGoesOnWithTheScreenOffThroughTheAudioService() {
        val home = start()
        // The member tab holds the screen-off switch, so the tab is opened and its page given time
        // to appear before the switch is clicked.
        home.findViewById<View>(R.id.navigation_member).performClick()
        awaitMain { true }
        home.findViewById<View>(R.id.sw_auto_play_when_screen_off).performClick()
        playChannel(home)
        // The count is taken before the screen turns off, so exactly one new binding can be
        // checked after stop.
        val bound = shadowOf(RuntimeEnvironment.getApplication()).boundServiceConnections.size
        // A non-interactive PowerManager is how the screen being off shows itself to the app.
        shadowOf(home.getSystemService(PowerManager::class.java)).setIsInteractive(false)
        // The activity is paused and then stopped, in the order the system uses when the screen
        // goes off.
        app.pause().stop()
        assertTrue(player.playWhenReady)
        // VideoActivity.onStop's controller binds to the audio service
        assertEquals(bound + 1, shadowOf(RuntimeEnvironment.getApplication()).boundServiceConnections.size)
    }

    /** A fresh process's downloads: the manager, its cache and database and the service's helper are static and would keep an earlier test's app. */
    private fun freshDownloads() {
        // (the earlier app's network watcher is gone with it)
        runCatching { (ProgressConverters.converter.value as DownloadManager?)?.release() }
        (DownloadConverters.converter.value as Cache?)?.release()
        // Drops DownloadService's static helpers, which hold on to the earlier manager, so the
        // next service creation builds a helper around the new one.
        DownloadService.clearDownloadManagerHelpers()
        // Clearing value and setting creator on each holder makes the next access build a new
        // object for this test's application.
        ProgressConverters.converter.run { value = null; creator = AppInitFunction(22) }
        DownloadConverters.converter.run { value = null; creator = AppInitFunction(21) }
        ItemConverters.converter.run { value = null; creator = DatabaseProviderFactory }
    }

    /** A device that decodes H.264 (Robolectric's has no codecs), so that players find the video tracks supported. */
    private fun avcDecoder() {
        // Both baseline profiles are declared at level 4.1, paired with a 1920x1080 AVC format
        // below.
        val levels = listOf(CodecProfileLevel.AVCProfileBaseline, CodecProfileLevel.AVCProfileConstrainedBaseline)
            .map { CodecProfileLevel().apply { profile = it; level = CodecProfileLevel.AVCLevel41 } }.toTypedArray()
        // reset removes any codecs left by an earlier test, so this decoder is the only one
        // listed.
        ShadowMediaCodecList.reset()
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("avc.decoder").setCapabilities(
            MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1920, 1080))
                .setProfileLevels(levels).setColorFormats(intArrayOf(CodecCapabilities.COLOR_FormatYUV420Flexible)).build()).build())
        // MediaCodecUtil caches decoder lookups; clearing the cache makes the next lookup see the
        // new codec list.
        MediaCodecUtil.clearDecoderInfoCache()
    }

    /**
     * Runs after every test, so decoder lookups cached in one test are not reused by the next.
     */
    @After fun noDecoders() = MediaCodecUtil.clearDecoderInfoCache()

    @Test
    fun theArticleMenusDownloadItemDownloadsTheChosenQualityOnceOnAnUnmeteredNetwork() {
        // The reset comes before playChannel, so this test's activity gets its own download
        // manager, cache and database.
        freshDownloads()
        playChannel()
        // The item is taken while the channel plays; its mediaId is the key the download index is
        // read by.
        val item = home.currentMediaItem!!
        // The decoder goes in after playing but before the quality picker inspects the stream's
        // tracks.
        avcDecoder()
        // an article, from a link, and its menu's Download item
        app.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.tvnews.example/the-last-glacier_1010.html")))
        var page: ArticleDetailFragment? = null
        assertTrue(awaitMain { page = home.supportFragmentManager.findFragmentByTag("ArticleDetailFragment") as ArticleDetailFragment?; page?.toolbar?.menu?.findItem(R.id.action_download)?.isVisible == true })
        // performIdentifierAction invokes the Download item as if it had been chosen from the
        // menu.
        page!!.toolbar.menu.performIdentifierAction(R.id.action_download, 0)
        // the picker lists the stand-in's two heights, tallest first; the smaller one is chosen
        var list: RecyclerView? = null
        assertTrue(awaitMain {
            list = home.supportFragmentManager.findFragmentByTag("DownloadQualityFragment")?.view?.findViewById(R.id.qualityList)
            // The list is measured and laid out at 800x800 on every poll, so its rows exist as
            // children when the count is read.
            list?.apply { measure(0, 0); layout(0, 0, 800, 800) }?.childCount == 2
        })
        assertEquals(listOf("64", "32"), (0 until 2).map { list!!.getChildAt(it).findViewById<TextView>(R.id.option_title).text.toString() })
        // Child 1 is the "32" row, the second in tallest-first order.
        list!!.getChildAt(1).performClick()
        (list!!.parent as View).findViewById<View>(R.id.downloadButton).performClick()
        // the service the request starts, run as the system would; it waits for an unmetered network
        Robolectric.buildService(MyDownloadService::class.java, shadowOf(RuntimeEnvironment.getApplication()).nextStartedService).create().startCommand(0, 1)
        // getDownloadManager returns the manager the service uses, and its index is polled by the
        // item's mediaId.
        val manager = getDownloadManager(home)
        assertTrue(awaitMain { manager.downloadIndex.getDownload(item.mediaId)?.state == Download.STATE_QUEUED })
        val network = home.getSystemService(ConnectivityManager::class.java)
        // A connected Wi-Fi NetworkInfo, together with capabilities that include NOT_METERED,
        // turns the active network unmetered, which is the requirement that held the download
        // queued.
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        shadowOf(network).setNetworkCapabilities(network.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            listOf(NetworkCapabilities.NET_CAPABILITY_INTERNET, NetworkCapabilities.NET_CAPABILITY_VALIDATED, NetworkCapabilities.NET_CAPABILITY_NOT_METERED).forEach { c -> shadowOf(it).addCapability(c) }
        })
        // The larger argument to awaitMain allows time for the playlist and every segment to be
        // fetched.
        assertTrue(awaitMain(30000) { manager.downloadIndex.getDownload(item.mediaId)?.state == Download.STATE_COMPLETED })
        // the 32x32 variant's playlist and segments
        assertEquals(listOf(1), manager.downloadIndex.getDownload(item.mediaId)!!.request.streamKeys.map { it.streamIndex })
        // Reset again, so later tests do not inherit this test's manager, cache or database.
        freshDownloads()
    }

    @Test
    fun theCastButtonShowsAndOpensTheRouteChooser() {
        // a fresh process's platform router: Robolectric clears its statics between tests, while the app's router keeps it
        RuntimeEnvironment.getApplication().getSystemService(android.content.Context.MEDIA_ROUTER_SERVICE)
        val button = playChannel().findViewById<MediaRouteButton>(R.id.top_castBtn)
        assertEquals(View.VISIBLE, button.visibility)
        button.performClick()
        // The dialog is matched by the prefix of its class's simple name, so any fragment whose
        // class name starts that way counts.
        assertTrue(awaitMain { home.supportFragmentManager.fragments.any { it.javaClass.simpleName.startsWith("MediaRouteChooserDialogFragment") } })
    }
}
