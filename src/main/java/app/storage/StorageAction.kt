/*
 * A callable bound to a FileStorage, with kind selecting the work. Kind 0 produces the storage's
 * path, rejects it when it is not absolute and returns the Y5.a_2.Y result for its string; it
 * serves as FileStorage.pathLazy's initializer. Any other kind drops the storage's path string
 * from FileStorage.activePaths and returns Unit.
 */
package app.storage

import kotlin.jvm.functions.Function0
import o8.p_2

class StorageAction<T : Any>(
    val storage: FileStorage<T>,
    val kind: Int
) : Function0<Any?> {
    override fun invoke(): Any? {
        when(kind) {
            0 -> {
                val path: p_2 = storage.producePath.invoke()

                // A root length of -1 means the path is not absolute.
                if (p8.c_2.a(path) == -1) {
                    throw IllegalStateException(
                        "OkioStorage requires absolute paths, but did not get an absolute path from producePath = ${storage.producePath}, instead got $path"
                    )
                }

                return Y5.a_2.Y(path.a.q(), true)
            }
            else -> {
                // The set is shared by every FileStorage, so the removal runs under the shared
                // pathLock.
                synchronized(FileStorage.pathLock) {
                    FileStorage.activePaths.remove((storage.pathLazy.value as p_2).a.q())
                }
                return Unit
            }

        }

    }



}
