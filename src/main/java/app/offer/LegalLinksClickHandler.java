/*
 * Click listener for the footer links of the offer list, forwarding restore, privacy policy,
 * terms, support or read-more review clicks to the adapter's page listener, chosen by kind.
 */
package app.offer;

import android.view.View;

public final class LegalLinksClickHandler implements View.OnClickListener {
  public final int kind;
  public final OfferViewAdapter owner;

  public LegalLinksClickHandler(OfferViewAdapter adapter, int kind) {
    this.kind = kind;
    this.owner = adapter;
  }

  @Override
  public final void onClick(View view) {
    Object obj;
    switch (this.kind) {
      case 0: {
        obj = this.owner.owner;
        if (obj != null) {
          ((PageActionListener) obj).onRestore();
        }
        return;
      }
      case 1: {
        obj = this.owner.owner;
        if (obj != null) {
          ((PageActionListener) obj).onLegalLinkClick(49728L, "Privacy Policy");
        }
        return;
      }
      case 2: {
        obj = this.owner.owner;
        if (obj != null) {
          ((PageActionListener) obj).onLegalLinkClick(49725L, "Terms of Services");
        }
        return;
      }
      case 3: {
        obj = this.owner.owner;
        if (obj != null) {
          ((PageActionListener) obj).onContactSupport();
        }
        return;
      }
      default: {
        // Kinds 4 and above land here; the review event is logged before the null check, so it is
        // recorded even with no listener.
        OfferViewAdapter v = this.owner;
        v.event.trackEvent2("subscription_review_more");
        obj = v.owner;
        if (obj != null) {
          ((PageActionListener) obj).onReviewMore();
        }
        return;
      }
    }
  }
}
