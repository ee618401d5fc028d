/*
 * RecyclerView holder for a web page row that hides its loading cover and progress bar once the
 * page has finished loading.
 */
package app.article;

import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

public final class WebViewHolder extends RecyclerView.ViewHolder implements PageListener {
    public WebView webView;
    public View loadingCover;
    public FrameLayout container;
    public ProgressBar progressBar;

    @Override
    public final void onPageFinished() {
        // 8 is View.GONE, so both views stop taking layout space. Both fields must be assigned
        // before the first callback, or this line throws NullPointerException.
        loadingCover.setVisibility(8);
        progressBar.setVisibility(8);
    }

    public WebViewHolder(View view) {
        super(view);
    }
}
