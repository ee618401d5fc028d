package app.views

import android.view.View
import android.view.ViewGroup

// Yields the view itself, then every view beneath it when it is a ViewGroup.
class ChildViewsSequenceBuilder(val view: View) {
  fun build(): Sequence<View> {
    // Built lazily: views are visited only as the sequence is consumed, and a plain View yields
    // just itself.
    return sequence<View> {
      yield(this@ChildViewsSequenceBuilder.view)
      if (this@ChildViewsSequenceBuilder.view is ViewGroup) {
        yieldAll(ViewTreeIterator(ViewGroupIterator(this@ChildViewsSequenceBuilder.view, 0)))
      }
    }
  }
}
