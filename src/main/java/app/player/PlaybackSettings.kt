/*
 * Holds the auto-play inputs as LiveData values and folds them through a MediatorLiveData into one
 * Boolean computed by shouldAutoPlay. Each of the five sources gets a SettingsObserver with its
 * own index. That observer recomputes the result from the new value plus the current values of the
 * other four. The mediator itself is observed for the process lifetime with index 5, which copies
 * the result into inFeedEnabled. The in-feed mode is read from and written back to preferences
 * under one key.
 */
package app.player

import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ProcessLifecycleOwner
import app.article.FunctionObserver
import app.core.PrefsWriter

class PlaybackSettings(context: Context, private val sharedPrefs: PrefsWriter) {
    val autoPlayEnabled = MutableLiveData(false)
    val videoCount = MutableLiveData(0)
    val subtitlesOn = MutableLiveData(false)
    val autoPlayOnData = MutableLiveData(false)
    val inFeedVideoMode = MutableLiveData(1)
    val mediator = MediatorLiveData<Boolean>()
    var feedVolume = 0f
    var inFeedEnabled = true
    var hasPreferredSubtitle = false

    fun currentInFeedVideoMode(): Int = inFeedVideoMode.value ?: 1

    init {
        // When this resource boolean is true, no sources are wired, so inFeedEnabled is forced to
        // false and nothing here changes it afterwards.
        if (context.resources.getBoolean(2131034123)) {
            inFeedEnabled = false
        } else {
            mediator.addSource(autoPlayEnabled, FunctionObserver(SettingsObserver(this, 0), 21))
            mediator.addSource(videoCount, FunctionObserver(SettingsObserver(this, 1), 21))
            mediator.addSource(inFeedVideoMode, FunctionObserver(SettingsObserver(this, 2), 21))
            mediator.addSource(subtitlesOn, FunctionObserver(SettingsObserver(this, 3), 21))
            mediator.addSource(autoPlayOnData, FunctionObserver(SettingsObserver(this, 4), 21))
            mediator.observe(ProcessLifecycleOwner.get(), FunctionObserver(SettingsObserver(this, 5), 21))
        }

        // The preference default is 3, while the LiveData starts at 1 and currentInFeedVideoMode
        // falls back to 1, so a fresh install ends up in mode 3.
        inFeedVideoMode.value =
            sharedPrefs.prefs.getInt("pref_playback_in_feed_videos", 3)
        hasPreferredSubtitle = !TextUtils.isEmpty(
            sharedPrefs.prefs.getString("PREFERRED_SUBTITLE", null))
    }

    fun currentVideoCount(): Int = videoCount.value ?: 0

    /**
     * The LiveData is updated before the value is persisted, so observers see the new mode at
     * once; setting value requires the main thread.
     */
    fun setInFeedVideoMode(mode: Int) {
        inFeedVideoMode.value = mode
        sharedPrefs.saveInt(mode, "pref_playback_in_feed_videos")
    }

    companion object {
        /**
         * Worked example: with all three Boolean flags false, mode 3 and a count of 1 gives true,
         * and mode 2 needs exactly 2 visible videos. Any other mode, or any flag set to true,
         * gives false.
         */
        fun shouldAutoPlay(
            autoPlayPref: Boolean,
            visibleVideoCount: Int,
            inFeedVideoMode: Int,
            subtitles: Boolean,
            autoPlayData: Boolean
        ) =
            !autoPlayPref && !subtitles && !autoPlayData && (
                    (inFeedVideoMode == 3 && visibleVideoCount > 0) ||
                            (inFeedVideoMode == 2 && visibleVideoCount == 2))
    }
}
