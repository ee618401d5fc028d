/*
 * Parcelable state that keeps a sparse array of child Parcelables keyed by int id, on top of the
 * nested super state. It is written as a count, then an id array, then a parcelable array in the
 * same order. The Parcel constructor reads those three items back in that order and pairs them by
 * index, so ids[i] gets savedStates[i].
 */
package app.coordinator;

import app.callbacks.SavedStateCreator;
import app.state.NestedSavedState;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

public final class SavedState extends NestedSavedState {
    public static final Parcelable.Creator<SavedState> CREATOR = new SavedStateCreator(1);
    public SparseArray sparseParcelables;

    public SavedState(Parcel in, ClassLoader loader) {
        super(in, loader);
        int size = in.readInt();
        int[] ids = new int[size];
        in.readIntArray(ids);
        Parcelable[] savedStates = in.readParcelableArray(loader);
        // Sized to the count already read; append suits the ascending key order that keyAt
        // produces when writing.
        this.sparseParcelables = new SparseArray(size);
        for (int i = 0; i < size; i++) {
            this.sparseParcelables.append(ids[i], savedStates[i]);
        }
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        SparseArray sparseArray = this.sparseParcelables;
        // A null array is written as size 0, so reading it back gives an empty, non-null array.
        int size = sparseArray != null ? sparseArray.size() : 0;
        out.writeInt(size);
        int[] ids = new int[size];
        Parcelable[] savedStates = new Parcelable[size];
        for (int i = 0; i < size; i++) {
            ids[i] = this.sparseParcelables.keyAt(i);
            savedStates[i] = (Parcelable) this.sparseParcelables.valueAt(i);
        }
        out.writeIntArray(ids);
        out.writeParcelableArray(savedStates, flags);
    }

    public SavedState(Parcelable superState) {
        super(superState);
    }
}
