/*
 * Immutable parcelable holding a playback index, an enabled flag, a time in milliseconds and a
 * muted flag; its CREATOR and writeToParcel define how it crosses a Parcel.
 */
package app.player.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import parcel.SafeParcelBase;

public final class PlaybackState extends SafeParcelBase {

    @NonNull
    public static final Parcelable.Creator<PlaybackState> CREATOR = new ParcelCreator(3);
    public final boolean enabled;
    public final int index;
    public final boolean muted;
    public final long timeMillis;

    public PlaybackState(int index, boolean enabled, long timeMillis, boolean muted) {
        super(0);
        this.index = index;
        this.enabled = enabled;
        this.timeMillis = timeMillis;
        this.muted = muted;
    }

    @Override
    public final void writeToParcel(@NonNull Parcel dest, int flags) {
        // The value returned here is passed back in the final call, so both calls must bracket all
        // the field writes.
        int headerStart = com.bumptech.glide.c_2.R(dest, 20293);
        com.bumptech.glide.c_2.T(dest, 1, 4);
        dest.writeInt(this.index);
        com.bumptech.glide.c_2.T(dest, 2, 4);
        // Booleans are written as an int, 1 for true and 0 for false; the field order here must
        // match whatever reads the parcel back.
        dest.writeInt(this.enabled ? 1 : 0);
        com.bumptech.glide.c_2.T(dest, 3, 8);
        dest.writeLong(this.timeMillis);
        com.bumptech.glide.c_2.T(dest, 4, 4);
        dest.writeInt(this.muted ? 1 : 0);
        com.bumptech.glide.c_2.S(dest, headerStart);
    }
}
