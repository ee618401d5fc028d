package app.download;

import android.app.Application;

import androidx.datastore.preferences.protobuf.o0_2;
import androidx.lifecycle.K_2;
import androidx.media3.common.MediaItem;
import androidx.media3.exoplayer.offline.Download;

import app.player.internal.PlayerDataSources;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Coroutine that looks up the stored download for one media item and pushes its state into the
 * view model.
 */
public final class MediaDownloadLoader extends H7.j implements Function2 {
    public Object scope;
    public final Application application;
    public final MediaItem mediaItem;
    public final DownloadViewModel viewModel;

    public MediaDownloadLoader(Application application, MediaItem mediaItem, DownloadViewModel downloadViewModel, F7.b_2 continuation) {
        super(2, continuation);
        this.application = application;
        this.mediaItem = mediaItem;
        this.viewModel = downloadViewModel;
    }

    /**
     * Each instance copies the captured application, item and view model, and keeps the scope it
     * receives.
     */
    @Override
    public final F7.b_2 create(Object obj, F7.b_2 continuation) {
        MediaDownloadLoader loader = new MediaDownloadLoader(this.application, this.mediaItem, this.viewModel, continuation);
        loader.scope = obj;
        return loader;
    }

    /**
     * A fresh instance is built for every invocation, so separate launches never share scope or
     * state.
     */
    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        return ((MediaDownloadLoader) create((V7.z_2) obj, (F7.b_2) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        G7.a_2 coroutineSingletons = G7.a_2.COROUTINE_SUSPENDED;
        o0_2.A(obj);
        V7.z_2 coroutineScope = (V7.z_2) this.scope;
        try {
            C7.k_2 resultCompanion = C7.m_2.a;
            // The lookup key is mediaId. A null result means nothing is stored for this item.
            Download download = PlayerDataSources.getDownloadManager(this.application).getDownloadIndex().getDownload(this.mediaItem.mediaId);
            final DownloadViewModel downloadViewModel = this.viewModel;
            try {
                if (download != null) {
                    DownloadViewModel.onDownloadStateChanged(downloadViewModel, download, true);
                } else {
                    K_2 liveData = (K_2) downloadViewModel.downloadsLiveData.getValue();
                    // With no stored download, observers still receive a value: DownloadInfo(null,
                    // -1, 0, false).
                    liveData.j(new DownloadInfo(null, -1, 0, false));
                }
                Unit unit = Unit.INSTANCE;
            } catch (Throwable th) {
                C7.k_2 resultCompanion2 = C7.m_2.a;
                o0_2.m(th);
            }
        } catch (Throwable th2) {
            C7.k_2 resultCompanion3 = C7.m_2.a;
            o0_2.m(th2);
        }
        return Unit.INSTANCE;
    }
}
