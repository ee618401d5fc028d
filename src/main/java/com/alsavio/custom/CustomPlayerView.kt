/*
 * A Media3 PlayerView with double-tap seeking, a Cast button and a swappable pair of buttons added
 * on top. Double-tap timing and the target controller live in a DoubleTapHelper. Touches go
 * through GestureHandler, which calls back into shouldForward to pick a seek direction from where
 * the tap landed. onAttachedToWindow wires up the controller, overlay and cast button once the
 * hierarchy exists. Construction, attach and detach each add a completion listener to the shared
 * CastContext task, run on the single-thread executor.
 */
package com.alsavio.custom

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageButton
import androidx.media3.common.Player
import androidx.mediarouter.app.MediaRouteButton
import app.core.dispatch.TypedDispatcher
import views.GestureHandler
import com.alsavio.custom.doubletap.YouTubeOverlay
import app.player.internal.CastStateCompleteListener
import playback.DoubleTapHelper
import playback.PlayerActionListener
import app.player.internal.ResourceIds
import tap.DoubleTapController
import tap.ShowClickListener
import java.util.concurrent.Executors
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.cast.framework.CastButtonFactory
import com.google.android.gms.cast.framework.CastContext
import androidx.media3.ui.PlayerView.ControllerVisibilityListener
import androidx.media3.ui.PlayerView
import com.lorlevex.news.R

open class CustomPlayerView(context: Context, attrs: AttributeSet?)
    : PlayerView(context, attrs), ShowClickListener {
    private val doubleTapHelper: DoubleTapHelper = DoubleTapHelper(rootView)
    /**
     * -1 means no controller id was given, and the parent lookup in onAttachedToWindow is then
     * skipped.
     */
    var controllerResId = -1
    val swapSkipButtons: Boolean
    var doubleTapDelay: Long
        get() = doubleTapHelper.delay
        set(value) {
            doubleTapHelper.delay = value
        }
    /**
     * This delegates to the helper, so a controller set here is the one the gesture handling uses.
     */
    private var controller: DoubleTapController?
        get() = doubleTapHelper.controller
        set(value) {
            doubleTapHelper.controller = value
        }
    @JvmField var actionListener: PlayerActionListener? = null
    val tapListener = TypedDispatcher(this, 1)
    var doubleTapEnabled = true
    var mediaRouteButtonEnabled = true
    private val executor = castExecutor
    private companion object {
        // One executor is shared by all instances, so views don't each keep a thread alive.
        val castExecutor = Executors.newSingleThreadExecutor()
    }
    var touchListener: CastContext? = null
    private val gestureHandler: GestureHandler = GestureHandler(context, doubleTapHelper)
    val castLabel: TextView?

    init {
        // Attribute indices are: 0 controller id, 1 cast button enabled, 2 double tap enabled, 3
        // swap buttons. Each missing attribute falls back to its default. recycle must come after
        // all reads.
        val attributes: TypedArray = context.obtainStyledAttributes(attrs, ResourceIds.toolbarAttrs, 0, 0)
        controllerResId = attributes.getResourceId(0, -1)
        swapSkipButtons = attributes.getBoolean(3, false)
        doubleTapEnabled = attributes.getBoolean(2, true)
        mediaRouteButtonEnabled = attributes.getBoolean(1, true)
        attributes.recycle()
        castLabel = findViewById(R.id.top_castLabel)
        try {
            // Any exception from getting the shared cast context is swallowed, so the view is
            // still constructed.
            CastContext.getSharedInstance(context, executor).addOnCompleteListener(CastStateCompleteListener(this, 1) as OnCompleteListener<CastContext>)
        } catch (ignore: Exception) {
        }
    }


    override fun shouldForward(player: Player, playerView: PlayerView, posX: Float) =
        resolveSeekDirection(player, this, posX)

    /**
     * While double-tap is enabled, every event is consumed here and the base PlayerView touch
     * handling is skipped.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if(doubleTapEnabled) { //activate gesture handling
            gestureHandler.detector.onTouchEvent(event)
            return true
        }

        return super.onTouchEvent(event)
    }

    /**
     * Returns false for a backward seek, true for forward and null for no action. Example with
     * width 1000: a tap at x 200 at position 600 ms gives false; a tap at x 800 before the end
     * gives true; a tap at x 500 gives null. The checks run in order, so a left tap within the
     * first 500 ms falls through to null.
     */
    fun resolveSeekDirection(
        player: Player,
        playerView: CustomPlayerView,
        tapX: Float
    ): Boolean? = when {
        //no tap action in these playback states
        player.getPlaybackState() == 7 || player.playbackState == 0 || player.playbackState == 1 -> {
            // For playback states 7, 0 or 1, the pending hide action is cancelled and the helper's
            // pending flag is cleared.
            playerView.doubleTapHelper.run {
                hostView.removeCallbacks(hideAction)
                pending = false
            }

            null
        }
        //left tap
        player.currentPosition > 500 && tapX < playerView.width * 0.35 -> false
        //right tap
        player.currentPosition < player.duration && tapX > playerView.width * 0.65 -> true
        //mid tap
        else -> null
    }

    /**
     * useController is off while the overlay animates and back on at the end, so the control bar
     * can't show over the overlay.
     */
    override fun onAnimationEnd() {
        super.onAnimationEnd()
        getYouTubeOverlay()?.visibility = GONE
        useController = true
    }

    override fun onAnimationStart() {
        super.onAnimationStart()
        useController = false
        getYouTubeOverlay()?.visibility = VISIBLE
    }


    override fun onAttachedToWindow() {
        super.onAttachedToWindow()


        if (controllerResId != -1) {
            try {
                //find the controller where the user has defined that the overlay should be attached to and assign it
                val view = (parent as View).findViewById<View>(controllerResId) as View
                if (view is DoubleTapController) {
                    controller = view
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Log.e("DoubleTapPlayerView", "controllerRef is either invalid or not PlayerDoubleTapListener: ${e.message}")
            }
        }

        val rewindBtn: AppCompatImageButton?
        val forwardBtn: AppCompatImageButton?
        try {
            // If finding the controller or the buttons throws, the remaining setup, including the
            // overlay and the cast button, is skipped.
            val controllerView = findViewById<View>(R.id.exo_controller) as ControllerVisibilityListener?
            setControllerVisibilityListener(controllerView)
            rewindBtn = findViewById(R.id.fullscreen_enter)
            forwardBtn = findViewById(R.id.fullscreen_exit)
        } catch (_: Exception) {
            return
        }

       val swapSkipButtons = this.swapSkipButtons
        try {
            // Exactly one of the two buttons is visible: fullscreen_exit when swapping,
            // fullscreen_enter otherwise.
            rewindBtn?.visibility = if (swapSkipButtons) GONE else VISIBLE
            forwardBtn?.visibility = if (swapSkipButtons) VISIBLE else GONE
            getYouTubeOverlay()?.let { overlay ->
                //only assign if we find it
                overlay.listener = this@CustomPlayerView
                overlay.playerView = this@CustomPlayerView
                // This runs after the controllerResId lookup, so a found overlay replaces any
                // controller assigned there.
                controller = overlay
            }
            val castStateListener = findViewById<MediaRouteButton>(R.id.top_castBtn)
            //add the cast button if enabled and controller exist
            if (mediaRouteButtonEnabled) {
                castStateListener?.visibility = View.VISIBLE
                CastButtonFactory.setUpMediaRouteButton(context.applicationContext, castStateListener)
            } else {
                castStateListener?.visibility = GONE
            }
            CastContext.getSharedInstance(context, executor).addOnCompleteListener(CastStateCompleteListener(this, 2) as OnCompleteListener<CastContext>)
        } catch (ignore: Exception) {
        }
    }

    private fun getYouTubeOverlay(): YouTubeOverlay? {
        return findViewById<YouTubeOverlay>(R.id.double_tap_overlay)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Detaching adds another listener to the same shared task, with a different integer than
        // construction or attach use.
        CastContext.getSharedInstance(context, executor).addOnCompleteListener(CastStateCompleteListener(this, 0) as OnCompleteListener<CastContext>)
    }

    fun setControllerActionListener(listener: PlayerActionListener) {
        // The listener is set on both the control bar and this view, so both hold the same one.
        findViewById<CustomPlayerControlView>(R.id.exo_controller)?.actionListener = listener
        this.actionListener = listener
    }

    override fun setPlayer(player: Player?) {
        super.setPlayer(player)
        // A null player leaves the overlay's previous player in place.
        if (player != null) {
            getYouTubeOverlay()?.player = player
        }
    }
}
