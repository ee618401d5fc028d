/*
 * Abstract runtime exception that carries the fragment it concerns plus an optional message.
 */
package app.policy

import androidx.fragment.app.I_2

abstract class FragmentException(@JvmField val fragment: I_2, str: String?) : RuntimeException(str)
