/*
 * Saves and restores a page indicator's current page: writeToParcel appends it after the base view
 * state, and CREATOR's private constructor reads it back.
 */
package indicator

import android.os.Parcel
import android.os.Parcelable
import android.view.View

/** A page indicator's saved state: the current page. */
class SavedState : View.BaseSavedState {
    var currentItem = 0

    constructor(superState: Parcelable?) : super(superState)

    private constructor(parcel: Parcel) : super(parcel) {
        // Must read in the same order writeToParcel writes: base state first, then this int.
        currentItem = parcel.readInt()
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        super.writeToParcel(out, flags)
        out.writeInt(currentItem)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SavedState> {
            override fun createFromParcel(parcel: Parcel) = SavedState(parcel)
            override fun newArray(size: Int) = arrayOfNulls<SavedState>(size)
        }
    }
}
