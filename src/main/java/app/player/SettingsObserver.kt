/*
 * Acts as the callback behind each FunctionObserver in PlaybackSettings. Indices 0 to 4 stand for
 * autoPlayEnabled, videoCount, inFeedVideoMode, subtitlesOn and autoPlayOnData. The changed value
 * goes into its own argument slot of shouldAutoPlay, the other four are read from owner, and the
 * result is set on owner.mediator. Any other index treats the value as the mediator's output and
 * stores it in inFeedEnabled.
 */
package app.player

/**
 * Recomputes the auto-play state of [owner] when one of its observed sources changes;
 * [index] selects which source delivered the new value.
 */
class SettingsObserver(
    private val owner: PlaybackSettings,
    private val index: Int
) : Function1<Any?, Unit> {
    /**
     * Each cast throws ClassCastException for a null or wrongly typed value, so every source must
     * carry a non-null value of the type its index expects. The casts also smart-cast value for
     * the call that follows.
     */
    override fun invoke(value: Any?) {
        when (index) {
            0 -> {
                value as Boolean
                // Unset sources are read as false, a count of 0 and mode 1, and mode 1 never
                // yields true.
                owner.mediator.value = PlaybackSettings.shouldAutoPlay(
                    value,
                    owner.currentVideoCount(),
                    owner.currentInFeedVideoMode(),
                    owner.subtitlesOn.value == true,
                    owner.autoPlayOnData.value == true
                )
            }
            // For example, when videoCount changes to 2 while the mode is 2 and all flags are
            // false, the mediator becomes true; a change to 1 makes it false.
            1 -> {
                value as Int
                owner.mediator.value = PlaybackSettings.shouldAutoPlay(
                    owner.autoPlayEnabled.value == true,
                    value,
                    owner.currentInFeedVideoMode(),
                    owner.subtitlesOn.value == true,
                    owner.autoPlayOnData.value == true
                )
            }
            2 -> {
                value as Int
                owner.mediator.value = PlaybackSettings.shouldAutoPlay(
                    owner.autoPlayEnabled.value == true,
                    owner.currentVideoCount(),
                    value,
                    owner.subtitlesOn.value == true,
                    owner.autoPlayOnData.value == true
                )
            }
            3 -> {
                value as Boolean
                owner.mediator.value = PlaybackSettings.shouldAutoPlay(
                    owner.autoPlayEnabled.value == true,
                    owner.currentVideoCount(),
                    owner.currentInFeedVideoMode(),
                    value,
                    owner.autoPlayOnData.value == true
                )
            }
            4 -> {
                value as Boolean
                owner.mediator.value = PlaybackSettings.shouldAutoPlay(
                    owner.autoPlayEnabled.value == true,
                    owner.currentVideoCount(),
                    owner.currentInFeedVideoMode(),
                    owner.subtitlesOn.value == true,
                    value
                )
            }
            else -> {
                value as Boolean
                // This branch is reached only through the mediator observer that PlaybackSettings
                // registers with index 5, so value is the latest shouldAutoPlay result.
                owner.inFeedEnabled = value
            }
        }
    }
}
