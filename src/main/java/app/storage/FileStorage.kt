/*
 * Holds the file system, serializer and path producer for one stored value. pathLazy gets its path
 * through StorageAction kind 0, while activePaths and pathLock belong to the companion and are
 * shared by every instance.
 */
package app.storage

import C7.g_2
import kotlin.jvm.functions.Function0
import o8.m_2

class FileStorage<T : Any>(
    fileSystem: m_2,
    serializer: StorageSerializer<T>,
    producePath: Function0<o8.p_2>,

    ) {
    val fileSystem: m_2
    val serializer: StorageSerializer<T>
    val producePath: Function0<o8.p_2>

    init {

            this.fileSystem = fileSystem
            this.serializer = serializer
            this.producePath = producePath
        val coordinatorProducer = DefaultCoordinatorProducer.instance
    }

    val pathLazy = g_2.a(StorageAction(this, 0))

    companion object {
        // A StorageAction of any kind other than 0 removes this storage's path string from the set
        // while holding pathLock.
        val activePaths = mutableSetOf<String>()
        val pathLock = Y5.a_2(15)
    }

}
