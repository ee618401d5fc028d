/*
 * Row holder that hosts a WebView inside the offer list.
 */
package app.offer;

import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

public final class WebViewHolder extends RecyclerView.ViewHolder {
  public WebView webView;

  public WebViewHolder(View itemView) {
    super(itemView);
  }
}
