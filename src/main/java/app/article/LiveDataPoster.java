/*
 * Runnable that hands a CountDownEvent to the article view model. Kind 0 posts it as the error
 * event and any other kind posts it as the loading state.
 */
package app.article;

import app.offer2.CountDownEvent;

public final class LiveDataPoster implements Runnable {
    public final int kind;
    public final ArticleDetailFragment owner;
    public final CountDownEvent data;

    public LiveDataPoster(ArticleDetailFragment fragment, CountDownEvent event, int kind) {
        this.kind = kind;
        this.owner = fragment;
        this.data = event;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                // postValue can be called from any thread, and observers get the value later on
                // the main thread. If several values are posted before delivery, only the last one
                // reaches them.
                this.owner.getArticleViewModel().getErrorEvent().postValue(this.data);
                return;
            default:
                this.owner.getArticleViewModel().getLoadingState().postValue(this.data);
                return;
        }
    }
}
