package app.offer;

import store.Product;

/**
 * The offer adapters skip these calls when no listener is set.
 */
public interface PageActionListener {
  void onItemSelected(Product item);

  void onRestore();

  void onReviewMore();

  void onRetry();

  void onLegalLinkClick(long id, String name);

  void onContactSupport();
}
