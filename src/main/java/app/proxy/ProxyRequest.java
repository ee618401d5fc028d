/*
 * Parcelable request record holding a url, a method code, a timeout, an optional body, extras and
 * a version code. writeToParcel writes url, method, timeout, body and extras tagged with the
 * numbers 1 to 5, then versionCode tagged 1000. toString shows only the url and the method.
 */
package app.proxy;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.bumptech.glide.c_2;

import app.player.model.e_2;

public final class ProxyRequest extends z4.a_2 {
    @NonNull
    public static final Parcelable.Creator<ProxyRequest> CREATOR = new e_2(21);
    public final int versionCode;
    public final String url;
    public final int method;
    public final long timeoutMillis;
    public final byte[] body;
    public final Bundle extras;

    /**
     * versionCode comes first; the other arguments follow field order.
     */
    public ProxyRequest(int versionCode, String str, int i, long j, byte[] bArr, Bundle bundle) {
        super(0);
        this.versionCode = versionCode;
        this.url = str;
        this.method = i;
        this.timeoutMillis = j;
        this.body = bArr;
        this.extras = bundle;
    }

    @Override
    public final String toString() {
        // body and extras are left out, so payload bytes never show up in log text.
        return "ProxyRequest[ url: " + this.url + ", method: " + this.method + " ]";
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int i) {
        int R = c_2.R(parcel, 20293);
        c_2.L(parcel, 1, this.url, false);
        // The int method is written with writeInt right after the c_2.T call for number 2. Keep
        // that pairing and order stable, since together they define the written layout.
        c_2.T(parcel, 2, 4);
        parcel.writeInt(this.method);
        c_2.T(parcel, 3, 8);
        parcel.writeLong(this.timeoutMillis);
        c_2.D(parcel, 4, this.body, false);
        c_2.C(parcel, 5, this.extras, false);
        // versionCode goes last, under 1000, after every payload field.
        c_2.T(parcel, 1000, 4);
        parcel.writeInt(this.versionCode);
        c_2.S(parcel, R);
    }
}
