/*
 * Click listener for one product row of the offer list: it forwards the row's ProductDetails to
 * the adapter's page listener.
 */
package app.offer;

import android.view.View;

import com.android.billingclient.api.ProductDetails;

public final class ClickDispatcher implements View.OnClickListener {
  public final ProductDetails item;
  public final int kind;
  public final OfferViewAdapter owner;

  public ClickDispatcher(OfferViewAdapter adapter, ProductDetails product, int kind) {
    this.kind = kind;
    this.owner = adapter;
    this.item = product;
  }

  @Override
  public final void onClick(View view) {
    Object object;
    // Kind 0, kind 1 and any other kind all make the same call.
    switch (this.kind) {
      case 0: {
        object = this.owner.owner;
        // With no listener set on the adapter, the click is ignored.
        if (object != null) {
          ((PageActionListener) object).onItemSelected(this.item);
        }
        return;
      }
      case 1: {
        object = this.owner.owner;
        if (object != null) {
          ((PageActionListener) object).onItemSelected(this.item);
        }
        return;
      }
      default: {
        object = this.owner.owner;
        if (object != null) {
          ((PageActionListener) object).onItemSelected(this.item);
        }
        return;
      }
    }
  }
}
