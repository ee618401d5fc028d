/*
 * Static helpers that drive video playback in RecyclerView lists and read player state.
 * attachAutoPlay registers listeners that call playVisibleItem after a one-second delay and
 * whenever scrolling goes idle. playVisibleItem and refreshItemPlayback read the adapter's playing
 * and active positions and push them to VideoViewHolder.updatePlayback. All the list helpers read
 * the autoPlay flag from PlaybackSettings at call time, while the userIsInForeground value is
 * fixed by the caller. getSubtitleLanguage, getMediaType and getVisibleFraction are standalone
 * queries.
 */
package com.lorlevex.news.utils;

import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Tracks;

import java.util.ArrayList;
import java.util.List;

import playback.PlaybackSettings;
import playback.PlayerManager;
import playback.VideoAdapter;

import video.VideoPlayable;

import viewholders.VideoViewHolder;

public class VideoUtils {

    /**
     * Walks the player's current track groups, skipping unsupported groups, non-text groups,
     * unsupported tracks and tracks with no language. It returns the first selected language at
     * once; otherwise, with fallback set, the first language seen. For example, text tracks "en"
     * unselected and "de" selected give "de"; with none selected, fallback gives "en" and no
     * fallback gives null. A null player also gives null.
     */
    public static String getSubtitleLanguage(Player player, boolean fallback) {
        if (player == null) return null;
        List<String> subtitleTracks = new ArrayList<>();
        for (Tracks.Group trackGroup : player.getCurrentTracks().getGroups()) {
            if (!trackGroup.isSupported())
                continue;
            if (trackGroup.getMediaTrackGroup().type == C.TRACK_TYPE_TEXT) {
                for (int i = 0; i < trackGroup.getMediaTrackGroup().length; i++) {
                    if (trackGroup.isTrackSupported(i)) {
                        Format format = trackGroup.getMediaTrackGroup().getFormat(i);
                        if (!TextUtils.isEmpty(format.language)) {
                            if (trackGroup.isTrackSelected(i)) {
                                return format.language;
                            }
                            subtitleTracks.add(format.language);
                        }
                    }
                }
            }
        }
        return !subtitleTracks.isEmpty() && fallback ? subtitleTracks.get(0) : null;
    }

    /**
     * The callback e marks a VideoPlayable owner active and plays it only if canPlay allows; f
     * marks it inactive and pauses it unconditionally. Owners that are not VideoPlayable are
     * ignored by both.
     */
    public static DefaultLifecycleObserver createLifecycleObserver() {
        return new DefaultLifecycleObserver() {
            @Override
            public void e(@NonNull LifecycleOwner lifecycleOwner) {
                if (lifecycleOwner instanceof VideoPlayable) {
                    VideoPlayable item = (VideoPlayable) lifecycleOwner;
                    item.setActive(true);
                    if (item.canPlay()) {
                        item.play();
                    }
                }
            }

            @Override
            public void f(@NonNull LifecycleOwner lifecycleOwner) {
                if (lifecycleOwner instanceof VideoPlayable) {
                    VideoPlayable item = (VideoPlayable) lifecycleOwner;
                    item.setActive(false);
                    item.pause();
                }
            }
        };
    }

    /**
     * The video check runs first, so a link that passes both LinkUtils checks yields 0; a link
     * that passes neither yields 1.
     */
    public static int getMediaType(String link) {
        if (LinkUtils.isVideoLink(link)) {
            return 0;
        } else {
            if (LinkUtils.isLiveLink(link)) {
                return 2;
            }
            return 1;
        }
    }

    /**
     * Refreshes the item at the adapter's playing position. A VideoViewHolder gets updatePlayback
     * with the current autoPlay setting. Any other holder has the shared player paused if a
     * PlayerManager is given, and the item is then rebound through notifyItemChanged. The adapter
     * must also be a RecyclerView.Adapter, or the cast throws ClassCastException.
     */
    public static void refreshItemPlayback(RecyclerView recyclerView, VideoAdapter adapter, PlayerManager playerManager, boolean userIsInForeground) {
        final int oldPosition = adapter.getPlayingPosition();
        RecyclerView.ViewHolder holder = recyclerView.Z(oldPosition);
        if (holder instanceof VideoViewHolder) {
            ((VideoViewHolder) holder).updatePlayback(((VideoViewHolder) holder).videoSource, adapter.getPlayingPosition(), adapter.getActivePosition(), PlaybackSettings.getInstance(recyclerView.getContext()).autoPlay, userIsInForeground);
        } else {
            if (holder != null && playerManager != null) {
                playerManager.player.pause();
            }
            ((RecyclerView.Adapter) adapter).notifyItemChanged(oldPosition);
        }
    }

    public static void attachAutoPlay(RecyclerView recyclerView, VideoPlayable item, boolean userIsInForeground) {
        // Item animations are removed before any listener is added.
        recyclerView.setItemAnimator(null);
        // The first listener removes itself via b1 on its first b callback, so the one-second
        // delayed playVisibleItem is scheduled only once.
        recyclerView.j(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void a(View view) {

            }

            @Override
            public void b(View view) {
                recyclerView.b1(this);
                // The autoPlay setting is read when the delayed call runs, not when it is
                // scheduled; userIsInForeground stays as passed to attachAutoPlay.
                new Handler(Looper.getMainLooper()).postDelayed(() -> playVisibleItem(recyclerView, item, PlaybackSettings.getInstance(recyclerView.getContext()).autoPlay, userIsInForeground), 1000);
            }
        });
        recyclerView.j(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void a(View view) {
                // Only when the item can play does this pause a VideoPlayable holder in callback
                // a.
                if (!item.canPlay()) return;
                RecyclerView.ViewHolder holder = recyclerView.i0(view);
                if (holder instanceof VideoPlayable) {
                    ((VideoPlayable) holder).pause();
                }
            }

            @Override
            public void b(View view) {

            }
        });
        recyclerView.l(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only the idle state triggers a new choice, so playback is not switched on each
                // frame of a scroll.
                if (newState == RecyclerView.SCROLL_STATE_IDLE)
                    playVisibleItem(recyclerView, item, PlaybackSettings.getInstance(recyclerView.getContext()).autoPlay, userIsInForeground);
            }
        });
    }

    /**
     * Keeps the active item if it is still in range and playable; otherwise picks the first
     * playable holder between the positions from llm.Z1() and llm.c2(). Example: range 3 to 6,
     * active and playing both 1, item 4 the first playable. The holder at 1 gets updatePlayback(1,
     * 4), the active position becomes 4, and the holder at 4 gets updatePlayback(1, 4).
     */
    public static void playVisibleItem(RecyclerView recyclerView, VideoPlayable item, boolean autoPlay, boolean userIsInForeground) {
        // Returns early unless the item can play and the list has a VideoAdapter with a
        // LinearLayoutManager.
        if (!item.canPlay()) return;
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (!(adapter instanceof VideoAdapter) || !(layoutManager instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager llm = (LinearLayoutManager) layoutManager;
        final int firstVisibleItemPosition = llm.Z1();
        final int lastVisibleItemPosition = llm.c2();
        VideoAdapter videoAdapter = (VideoAdapter) adapter;
        final int oldPosition = videoAdapter.getActivePosition();
        final int newPosition = videoAdapter.getPlayingPosition();
        if (oldPosition >= firstVisibleItemPosition && oldPosition <= lastVisibleItemPosition) {
            RecyclerView.ViewHolder holder = recyclerView.Z(oldPosition);
            if (holder instanceof VideoViewHolder && ((VideoViewHolder) holder).canPlay()) {
                Player player = ((VideoViewHolder) holder).playerView.getPlayer();
                // A holder with no player attached gets a full updatePlayback; one with a player
                // only gets its current playback state replayed.
                if (player == null) {
                    ((VideoViewHolder) holder).updatePlayback(((VideoViewHolder) holder).videoSource, newPosition, oldPosition, autoPlay, userIsInForeground);
                } else {
                    ((VideoViewHolder) holder).onPlaybackStateChanged(player.getPlaybackState());
                }
                return;
            }
        }

        // Stays -1 when no holder in range is a playable VideoPlayable.
        int visibleItemPosition = -1;
        for (int i = firstVisibleItemPosition; i <= lastVisibleItemPosition; i++) {
            RecyclerView.ViewHolder holder = recyclerView.Z(i);
            if (holder instanceof VideoPlayable && ((VideoPlayable) holder).canPlay()) {
                visibleItemPosition = i;
                break;
            }
        }

        // Tells the holder at the playing position which item is now active, so it can react when
        // that is not itself.
        if (newPosition != -1 && newPosition != visibleItemPosition) {
            RecyclerView.ViewHolder holder = recyclerView.Z(newPosition);
            if (holder instanceof VideoViewHolder) {
                ((VideoViewHolder) holder).updatePlayback(((VideoViewHolder) holder).videoSource, newPosition, visibleItemPosition, autoPlay, userIsInForeground);
            }
        }

        // Returns before changing anything if the active item is unchanged; -1 is stored as the
        // active position before the early return, so an adapter with no playable item on screen
        // clears its choice.
        if (oldPosition == visibleItemPosition) return;
        videoAdapter.setActivePosition(visibleItemPosition);
        if (visibleItemPosition == -1) return;
        RecyclerView.ViewHolder holder = recyclerView.Z(visibleItemPosition);
        if (holder instanceof VideoViewHolder) {
            ((VideoViewHolder) holder).updatePlayback(((VideoViewHolder) holder).videoSource, newPosition, visibleItemPosition, autoPlay, userIsInForeground);
        }
    }

    /**
     * Returns the share of the view's drawing area that is on screen, from 0 to 1. vHeight holds
     * width times height, not a height. Example: a 100 by 200 view with a 100 by 50 visible part
     * gives 5000 / 20000 = 0.25. A null parent, a view with no visible part or a zero-area view
     * gives 0.
     */
    public static float getVisibleFraction(final View v, @Nullable final ViewParent noinspection) {
        if (noinspection == null) return 0f;
        final Rect vRect = new Rect();
        v.getDrawingRect(vRect);
        final int vHeight = vRect.width() * vRect.height();
        final Rect visRect = new Rect();
        return v.getGlobalVisibleRect(visRect, new Point()) && vHeight > 0 ? (float) (visRect.height() * visRect.width()) / vHeight : 0f;
    }
}
