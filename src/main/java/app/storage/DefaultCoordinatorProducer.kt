/*
 * Turns a path into a W_2 built from the text that Y5.a_2.Y returns for the path's string, and the
 * file system argument goes unused.
 */
package app.storage

import c0.W_2
import kotlin.jvm.functions.Function2
import o8.h_2
import o8.p_2

class DefaultCoordinatorProducer : Function2<p_2, h_2, W_2> {
    override fun invoke(path: p_2, fileSystem: h_2): W_2 {
        val filePath = Y5.a_2.Y(path.a.q(), true).a.q()
        return W_2(filePath)

    }

    companion object {
        val instance = DefaultCoordinatorProducer()
    }

}
