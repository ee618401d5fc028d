package app.player.internal;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.media3.datasource.DefaultHttpDataSource;

import com.alsavio.custom.doubletap.CircleClipTapView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Each instance builds one kind of value, chosen by kind at construction; any kind other than 0, 1
 * or 2 yields a new MediatorLiveData.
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
            case 1:
                // Reading the static field makes sure the class is initialized.
                int classInit = CircleClipTapView.classInit;
                // This branch runs only for its side effect, so it returns Unit.
                return Unit.INSTANCE;
            case 2:
                return new MutableLiveData();
            default:
                return new MediatorLiveData();
        }
    }
}
