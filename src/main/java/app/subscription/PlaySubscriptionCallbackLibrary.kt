package app.subscription

import android.os.Bundle

// Members of the event holder (mode 0 of PlaySubscriptionCallback), library code that R8 merged
// into the class; kept here, out of the build.
class PlaySubscriptionCallbackLibrary {
  fun toHolder(): ArticleHolder {
    val params = mintOrId as Bundle
    // A new Bundle built from params, so the holder does not share this callback's Bundle.
    val bundle = Bundle(params)
    val wrapper = BundleWrapper(bundle)
    return ArticleHolder(this.type, wrapper, this.source, this.timestamp)
  }

  companion object {
    @JvmStatic
    fun fromHolder(holder: ArticleHolder): PlaySubscriptionCallback {
      val name = holder.name
      val bundle = holder.params.toBundle()
      val callback = PlaySubscriptionCallback()
      callback.type = name
      callback.source = holder.origin
      callback.mintOrId = bundle
      callback.timestamp = holder.timestamp
      return callback
    }
  }
}
