package tap

/** Receives a player view's double-tap gesture as DoubleTapHelper reports it (YouTubeOverlay is one). */
interface DoubleTapController {
    fun onDoubleTapStarted(posX: Float, posY: Float) {}

    fun onDoubleTapProgressUp(posX: Float, posY: Float) {}

    fun onDoubleTapFinished() {}
}
