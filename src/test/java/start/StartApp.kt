package start

import android.graphics.Bitmap
import android.graphics.Canvas
import com.lorlevex.news.features.home.HomeActivity
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper
import stubs.backend.BackendServer
import stubs.host.PlayServicesSignIn
import java.io.File

/**
 * The start command (start.sh): the backend stand-in, then the app from its manifest under Robolectric
 * (MainApplication, then the launcher HomeActivity), pointed at the stand-in by news.backend. It writes
 * the screen to target/start/screen.png and the log to target/start/app.log. Not part of the test run.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class StartApp {
    companion object {
        private val out = File("target/start")
        private lateinit var server: BackendServer

        // Before the application is created, so that its whole start is logged and reaches the stand-in.
        @JvmStatic @BeforeClass fun startBackend() {
            out.mkdirs()
            ShadowLog.stream = java.io.PrintStream(File(out, "app.log"))
            server = startStandIn()
        }

        @JvmStatic @AfterClass fun stop() { stopStandIn(server) }
    }

    @Test
    fun start() {
        // the host's Google sign-in, with a Google account on the device
        PlayServicesSignIn.install(RuntimeEnvironment.getApplication(), "reader@gmail.example")
        val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        repeat(40) { Thread.sleep(100); ShadowLooper.idleMainLooper() }
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        File(out, "screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
