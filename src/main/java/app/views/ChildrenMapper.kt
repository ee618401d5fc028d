package app.views

import android.view.View
import android.view.ViewGroup
import kotlin.jvm.internal.Lambda

// Maps a view to an iterator over its children, or to null when it is not a ViewGroup.
class ChildrenMapper(arity: Int) : Lambda<ViewGroupIterator?>(arity), (Any?) -> ViewGroupIterator? {
  override fun invoke(o: Any?): ViewGroupIterator? {
    // Null or a non-ViewGroup view gives null; a non-null value that is not a View fails this
    // cast.
    val view = o as View?
    var myClass: ViewGroup? = view as? ViewGroup
    return if (myClass != null) {
      val fViewGroupIterator = ViewGroupIterator(myClass, 0)
      fViewGroupIterator
    } else {
      null
    }
  }

  companion object {
    /**
     * One shared instance; each call returns a new iterator starting at child 0.
     */
    @JvmField
    val CHILDREN_OF = ChildrenMapper(1)
  }
}
