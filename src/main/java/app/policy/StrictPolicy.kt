/*
 * Holds a policy built from a flags value and exposes a shared default instance.
 */
package app.policy

import java.util.LinkedHashMap
import kotlin.collections.B_2
import kotlin.collections.C_2
import kotlin.collections.G_2
import kotlin.collections.z_2

class StrictPolicy(@JvmField val flags: C_2, allowedViolations: B_2) {

    init {
        LinkedHashMap<Any?, Any?>()
        C_2.a.javaClass
        z_2.a.javaClass
    }

    companion object {
        /**
         * Created once, when the companion object is first initialized.
         */
        @JvmField
        val DEFAULT: StrictPolicy = StrictPolicy(C_2.a, G_2.c())
    }
}
