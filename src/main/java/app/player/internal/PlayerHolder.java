package app.player.internal;

import androidx.media3.exoplayer.ExoPlayer;

import kotlin.Lazy;
import kotlin.LazyKt;

public abstract class PlayerHolder {
    public static Class<?> activityClass;
    /**
     * LazyProvider kind 0 supplies the data source factory behind this value.
     */
    public static final Lazy sharedLazy = LazyKt.lazy(new LazyProvider(0));
    /**
     * Null until a player is assigned, so readers must check before use.
     */
    public static ExoPlayer player = null;
}
