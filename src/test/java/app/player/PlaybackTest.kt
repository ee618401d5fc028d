/*
 * Drives the home screen under Robolectric against a local backend server and follows video along
 * three paths. The News tab's video row loads its post's video into the activity's PlayerViewModel
 * player. A MediaController connects to AudioPlayerService and reaches the shared PlayerHolder
 * player. A download request is queued by MyDownloadService until the network is unmetered. Each
 * test builds its own HomeActivity, while one server serves the whole class; its post store
 * supplies the expected URLs, which the assertions compare with the players' media URIs as
 * strings.
 */
package app.player

import start.stopStandIn
import start.startStandIn
import android.content.ComponentName
import android.content.Intent
import android.os.Parcel
import androidx.lifecycle.ViewModelProvider
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.exoplayer.offline.Download
import androidx.media3.exoplayer.offline.DownloadRequest
import androidx.media3.exoplayer.offline.DownloadService
import androidx.media3.exoplayer.scheduler.Requirements
import androidx.media3.session.MediaController
import androidx.media3.session.MediaSessionService
import androidx.media3.session.SessionToken
import app.home.feed.NewsVideoFragment
import app.player.internal.PlayerHolder
import app.player.internal.getDownloadManager
import app.ui.clicks.VideoViewHolder
import com.alsavio.custom.AudioPlayerService
import com.alsavio.custom.download.MyDownloadService
import com.lorlevex.news.features.home.HomeActivity
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import start.awaitMain
import stubs.backend.BackendServer

/** The News tab's inline video, the background playback service and video downloads, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class PlaybackTest {
    companion object {
        private lateinit var server: BackendServer

        /**
         * The server lives for the whole class: it is started before the first test and stopped
         * after the last, so every test reads the same stored posts.
         */
        @JvmStatic @BeforeClass fun startBackend() { server = startStandIn() }

        @JvmStatic @AfterClass fun stopBackend() { stopStandIn(server) }
    }

    /**
     * setup runs create, start, resume and visible with a launcher intent, so the returned
     * activity's fragments and views can be queried at once.
     */
    private fun start(): HomeActivity = Robolectric.buildActivity(HomeActivity::class.java, Intent(Intent.ACTION_MAIN)).setup().get()

    /**
     * The post's JSON is taken from the server's store, with URLs resolved against its base URL;
     * the !! fails the test if the store has no such post.
     */
    private fun post(id: Long) = server.store().singlePost(id, server.baseUrl())!!

    /**
     * featured_video_url is the value each player is expected to end up loading.
     */
    private fun videoUrl(id: Long) = post(id).get("featured_video_url").asString

    @Test
    fun theNewsTabsVideoRowPlaysItsPostsVideo() {
        val home = start()
        var row: VideoViewHolder? = null
        // The row is reassigned on every poll, so after the wait it holds the first
        // VideoViewHolder found among the list's laid-out children that is bound to a post.
        assertTrue(awaitMain {
            val list = home.mHomeNewsFragment.childFragmentManager.fragments.filterIsInstance<NewsVideoFragment>().firstOrNull()?.recyclerView
            row = list?.let { (0 until it.childCount).map { i -> it.getChildViewHolder(it.getChildAt(i)) } }?.filterIsInstance<VideoViewHolder>()?.firstOrNull()
            row?.currentPost != null
        })
        // The player is the activity-scoped PlayerViewModel's, the one the video row is expected
        // to drive; the !! fails if the model has none.
        val player = ViewModelProvider(home)[PlayerViewModel::class.java].player!!
        val url = videoUrl(row!!.currentPost!!.id)
        assertTrue(awaitMain { player.currentMediaItem?.localConfiguration?.uri.toString() == url })
    }

    @Test
    fun aControllerOfTheAudioServicePlaysThroughItsSession() {
        val home = start()
        // The service is created directly and is never started through the system.
        val service = Robolectric.buildService(AudioPlayerService::class.java).create().get()
        // what binding to the service hands a controller (Robolectric binds only what it is given)
        val name = ComponentName(home, AudioPlayerService::class.java)
        val bind = Intent(MediaSessionService.SERVICE_INTERFACE).setComponent(name)
        // Registers the binder returned by onBind for this intent, so the controller's bind
        // reaches this very service instance.
        shadowOf(home.application).setComponentNameAndServiceForBindServiceForIntent(bind, name, service.onBind(bind))
        val controller = MediaController.Builder(home, SessionToken(home, name)).buildAsync()
        // buildAsync returns a future; it has to be done before get() is called below, or get()
        // would block the main thread the session needs.
        assertTrue(awaitMain { controller.isDone })
        val url = videoUrl(1010)
        controller.get().setMediaItem(MediaItem.fromUri(url))
        controller.get().prepare()
        // The controller has no player of its own, so the item appearing in PlayerHolder.player
        // shows the session forwarded both commands to the service's player.
        assertTrue(awaitMain { PlayerHolder.player?.currentMediaItem?.localConfiguration?.uri.toString() == url })
    }

    @Test
    fun aRequestedDownloadWaitsForAnUnmeteredNetwork() {
        val home = start()
        val url = videoUrl(1010)
        // the request as the download dialog makes it: the item's metadata (PlayerViewModel's) travels in its data
        val metadata = MediaMetadata.Builder().setTitle(post(1010).get("title").asString).setArtworkUri(android.net.Uri.parse(post(1010).get("thumbnail").asString)).build()
        // The metadata's Bundle is written into a Parcel and marshalled to bytes; the Parcel is
        // recycled once marshall has returned its copy.
        val data = Parcel.obtain().run { writeBundle(metadata.toBundle()); marshall().also { recycle() } }
        // The false argument asks for the service to be started without foreground status.
        val add = DownloadService.buildAddDownloadIntent(home, MyDownloadService::class.java, DownloadRequest.Builder(url, android.net.Uri.parse(url)).setData(data).build(), false)
        // Creating the service and delivering the add intent as its start command hands the
        // request to the download manager, as a system start would.
        Robolectric.buildService(MyDownloadService::class.java, add).create().startCommand(0, 1)
        val manager = getDownloadManager(home)
        // queued, waiting for an unmetered network (AppInitFunction), which Robolectric's network is not
        assertTrue(awaitMain { manager.downloadIndex.getDownload(url)?.state == Download.STATE_QUEUED })
        // Masking notMetRequirements with NETWORK_UNMETERED drops any other unmet flags, so the
        // result equals NETWORK_UNMETERED exactly when that requirement is among them.
        assertEquals(Requirements.NETWORK_UNMETERED, manager.notMetRequirements and Requirements.NETWORK_UNMETERED)
    }
}
