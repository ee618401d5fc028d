package app.player.internal;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.media3.datasource.DefaultHttpDataSource;

import kotlin.jvm.functions.Function0;

/**
 * Each instance builds one kind of value, chosen by kind at construction; any kind other than 0
 * or 2 yields a new MediatorLiveData (kind 1, a class-init side effect, is library code).
 */
public final class LazyProvider implements Function0 {
    public final int kind;

    public LazyProvider(int i) {
        this.kind = i;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return new DefaultHttpDataSource.Factory();
            case 2:
                return new MutableLiveData();
            default:
                return new MediatorLiveData();
        }
    }
}
