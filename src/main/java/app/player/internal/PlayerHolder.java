package app.player.internal;

import androidx.media3.exoplayer.ExoPlayer;

import lazy.LazyFactory;

public abstract class PlayerHolder {
    public static Class<?> playerClass;
    /**
     * LazyProvider kind 0 supplies the shared.SharedState behind this value.
     */
    public static final lazy.LazyValue sharedLazy = LazyFactory.of(new LazyProvider(0));
    /**
     * Null until a player is assigned, so readers must check before use.
     */
    public static ExoPlayer player = null;
}
