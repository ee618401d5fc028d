/*
 * Parcelable response record holding a status code, an optional PendingIntent, an error code,
 * extras, raw data bytes and a version code. writeToParcel writes them tagged 1 to 5 in the order
 * statusCode, pendingIntent, errorCode, extras, data, then versionCode tagged 1000.
 */
package app.proxy;

import android.app.PendingIntent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.bumptech.glide.c_2;

import app.player.model.e_2;

public final class ProxyResponse extends z4.a_2 {
    @NonNull
    public static final Parcelable.Creator<ProxyResponse> CREATOR = new e_2(22);
    public final int versionCode;
    public final int statusCode;
    public final int errorCode;
    public final Bundle extras;
    public final byte[] data;
    public final PendingIntent pendingIntent;

    /**
     * The parameters are versionCode, statusCode, pendingIntent, errorCode, extras, data, which is
     * not the field order, so check positions when calling.
     */
    public ProxyResponse(int i, int statusCode, PendingIntent pendingIntent, int i2, Bundle bundle, byte[] bArr) {
        super(0);
        this.versionCode = i;
        this.statusCode = statusCode;
        this.errorCode = i2;
        this.extras = bundle;
        this.data = bArr;
        this.pendingIntent = pendingIntent;
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int i) {
        int R = c_2.R(parcel, 20293);
        c_2.T(parcel, 1, 4);
        parcel.writeInt(this.statusCode);
        // Only the PendingIntent write receives the flags argument i; the other fields ignore it.
        c_2.K(parcel, 2, this.pendingIntent, i, false);
        c_2.T(parcel, 3, 4);
        parcel.writeInt(this.errorCode);
        c_2.C(parcel, 4, this.extras, false);
        c_2.D(parcel, 5, this.data, false);
        // versionCode is written last, under 1000, after the five numbered fields.
        c_2.T(parcel, 1000, 4);
        parcel.writeInt(this.versionCode);
        c_2.S(parcel, R);
    }
}
