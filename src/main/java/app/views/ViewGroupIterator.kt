/*
 * Iterates over one of four sources chosen by the integer passed with it. factorProvider is the
 * shared cursor: the next index in modes 0, 2 and 3, and the count of elements still to skip in
 * mode 1. Only mode 0 supports remove, which deletes the last returned child from the ViewGroup.
 */
package app.views

import android.view.ViewGroup
import app.sequences.DroppingSequence

// Mode 0: children of a ViewGroup; 1: a source iterator with leading elements skipped;
// 2: a read-only list; 3: an array.
class ViewGroupIterator(
  @JvmField val platform: Any?,
  @JvmField val abTestingProvider: Int
) : MutableIterator<Any?> {
  @JvmField
  var factorProvider: Int = 0

  constructor(array: Array<*>) : this(array, 3)

  constructor(dropSequence: DroppingSequence) : this(dropSequence.sequence.iterator(), 1) {
    // The drop count is stored as pending skips that the first hasNext or next call consumes.
    factorProvider = dropSequence.count
  }

  override fun hasNext(): Boolean {
    return when (abTestingProvider) {
      0 -> factorProvider < (platform as ViewGroup).childCount
      1 -> {
        val iterator = platform as Iterator<*>
        while (factorProvider > 0 && iterator.hasNext()) {
          iterator.next() // skip нужное число
          --factorProvider
        }
        iterator.hasNext()
      }
      2 -> factorProvider < (platform as AbstractList<*>).size
      else -> factorProvider < (platform as Array<*>).size
    }
  }

  override fun next(): Any? {
    when (abTestingProvider) {
      0 -> {
        val position = factorProvider
        factorProvider = position + 1
        // getChildAt gives null past the end, which becomes an IndexOutOfBoundsException after the
        // cursor has already advanced.
        return (platform as ViewGroup).getChildAt(position) ?: throw IndexOutOfBoundsException()
      }
      1 -> {
        val iterator = platform as Iterator<*>
        while (factorProvider > 0 && iterator.hasNext()) {
          iterator.next()
          --factorProvider
        }
        return iterator.next()
      }
      2 -> {
        if (!hasNext()) {
          throw NoSuchElementException()
        } else {
          val list = platform as AbstractList<*>
          val position = factorProvider
          factorProvider = position + 1
          return list[position]
        }
      }
      else -> {
        // При ArrayIndexOutOfBoundsException откатываем позицию и бросаем NoSuchElementException.
        try {
          val position = factorProvider
          factorProvider = position + 1
          return (platform as Array<*>)[position]
        } catch (e: ArrayIndexOutOfBoundsException) {
          --factorProvider
          throw NoSuchElementException(e.message)
        }
      }
    }
  }

  override fun remove() {
    if (abTestingProvider == 0) {
      // Stepping back points the cursor at the child just returned, and the next child shifts into
      // that slot, so none is skipped: after next returns index 2, the cursor goes from 3 to 2 and
      // child 2 is removed.
      --factorProvider
      (platform as ViewGroup).removeViewAt(factorProvider)
    } else {
      throw UnsupportedOperationException("Operation is not supported for read-only collection")
    }
  }
}
