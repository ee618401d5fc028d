package app.core
class AppsFlyerTracker { fun trackEvent(e: String) {}; fun trackEvent2(e: String) {} }
