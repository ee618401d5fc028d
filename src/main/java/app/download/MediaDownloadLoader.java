/*
 * Coroutine body that looks up the Media3 download for one MediaItem and reports its state to a
 * DownloadViewModel. It reads the download index through PlayerDataSources' download manager,
 * using the item's mediaId. A download that is found goes to
 * DownloadViewModel.onDownloadStateChanged with true. Otherwise a DownloadInfo(null, -1, 0, false)
 * is posted to the view model's downloads LiveData. Any failure is caught and dropped, and the
 * body finishes with Unit.
 */
package app.download;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;
import androidx.media3.common.MediaItem;
import androidx.media3.exoplayer.offline.Download;

import app.player.internal.PlayerDataSources;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class MediaDownloadLoader extends kotlin.coroutines.jvm.internal.SuspendLambda implements Function2<Object, Object, Object> {
    public Object scope;
    public final Application application;
    public final MediaItem mediaItem;
    public final DownloadViewModel viewModel;

    public MediaDownloadLoader(Application application, MediaItem mediaItem, DownloadViewModel downloadViewModel, kotlin.coroutines.Continuation continuation) {
        // Arity 2 matches Function2: the scope plus the continuation.
        super(2, continuation);
        this.application = application;
        this.mediaItem = mediaItem;
        this.viewModel = downloadViewModel;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        MediaDownloadLoader loader = new MediaDownloadLoader(this.application, this.mediaItem, this.viewModel, continuation);
        // create copies the captured application, item and view model into a new instance and
        // stores the scope on it, so each start runs on its own object.
        loader.scope = obj;
        return loader;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        return ((MediaDownloadLoader) create((kotlinx.coroutines.CoroutineScope) obj, (kotlin.coroutines.Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Object coroutineSingletons = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows when the coroutine was resumed with a failure, before any lookup runs.
        kotlin.ResultKt.throwOnFailure(obj);
        kotlinx.coroutines.CoroutineScope coroutineScope = (kotlinx.coroutines.CoroutineScope) this.scope;
        try {
            kotlin.Result.Companion resultCompanion = kotlin.Result.Companion;
            // getDownload returns null when the index has no entry for this mediaId. The lookup is
            // a blocking read, so dispatch this coroutine off the main thread.
            Download download = PlayerDataSources.getDownloadManager(this.application).getDownloadIndex().getDownload(this.mediaItem.mediaId);
            final DownloadViewModel downloadViewModel = this.viewModel;
            try {
                if (download != null) {
                    DownloadViewModel.onDownloadStateChanged(downloadViewModel, download, true);
                } else {
                    MutableLiveData liveData = (MutableLiveData) downloadViewModel.downloadsLiveData.getValue();
                    // postValue is used rather than setValue because this can run on a background
                    // thread.
                    liveData.postValue(new DownloadInfo(null, -1, 0, false));
                }
                Unit unit = Unit.INSTANCE;
            } catch (Throwable th) {
                kotlin.Result.Companion resultCompanion2 = kotlin.Result.Companion;
                // The failure is wrapped but not kept, so errors from the lookup or the view model
                // never reach the caller.
                kotlin.ResultKt.createFailure(th);
            }
        } catch (Throwable th2) {
            kotlin.Result.Companion resultCompanion3 = kotlin.Result.Companion;
            kotlin.ResultKt.createFailure(th2);
        }
        // Completes with Unit on every path, including after a caught failure.
        return Unit.INSTANCE;
    }
}
