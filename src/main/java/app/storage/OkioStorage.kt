package app.storage

import c0.a_2
import java.io.FileNotFoundException
import java.util.concurrent.atomic.AtomicBoolean
import o8.m_2
import o8.p_2

open class OkioStorage<T : Any>(
    val fileSystem: m_2,
    val path: p_2,
    val serializer: StorageSerializer<T>,
) : a_2 {
    val closed = F6.z_2(28)

    private fun assertNotClosed() {
        // Every read after close() fails with IllegalStateException.
        check(!(closed.b as AtomicBoolean).get()) { "This scope has already been closed." }
    }


    open suspend fun readData(): T {
        assertNotClosed()

        return try {
            com.bumptech.glide.c_2.h(fileSystem.f(path)).use { fileStream ->
                serializer.readFrom(fileStream)
            }
        } catch (fileNotFound: FileNotFoundException) {
            // It is fine that the file is not found: a missing file yields the
            // serializer's default value.
            val exists = fileSystem.a(path)
            // Only a missing file yields the default. An existing file is opened again, so a
            // second failure reaches the caller instead of being hidden by the default.
            if (!exists) {
                serializer.defaultValue()
            } else {
                // File exists but we weren't able to open it.
                com.bumptech.glide.c_2.h(fileSystem.f(path)).use { fileStream ->
                    serializer.readFrom(fileStream)
                }
            }
        }
    }

    /**
     * Only sets the flag; each read closes its own stream through use.
     */
    override fun close() {
        (closed.b as AtomicBoolean).set(true)
    }
}
