package app.core
class AppsFlyerTracker { fun trackEvent(e: String) {}; fun trackEvent2(e: String?) {}
 fun trackPurchase(e: String?, sku: String?, orderId: String?) {}
 fun trackPurchaseWithRevenue(e: String?, sku: String, orderId: String, json: String?, title: String?, token: String?, time: Long) {} }
