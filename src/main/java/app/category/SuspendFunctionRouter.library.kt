// Library code that R8 merged into SuspendFunctionRouter; the real library runs it. Not built.
// Selector 11: androidx.datastore.core's own mapping of its State (Data/ReadException/UnInitialized/Final).
import c0.N_2
import c0.P_2
import c0.X_2
import c0.Y_2
import c0.c_2

			11 ->
				when (val x = value as X_2) {
					is c_2 -> delegate.emit(x.b)
					is P_2 -> throw x.b
					is N_2, is Y_2 -> error("This is a bug in DataStore. Please file a bug at: https://issuetracker.google.com/issues/new?component=907884&template=1466542")
				}
