/*
 * Callbacks that the offer list's click handlers forward user actions to.
 */
package app.offer;

import com.android.billingclient.api.ProductDetails;

public interface PageActionListener {
  void onItemSelected(ProductDetails item);

  void onRestore();

  void onReviewMore();

  void onRetry();

  void onLegalLinkClick(long id, String name);

  void onContactSupport();
}
