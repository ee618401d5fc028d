/*
 * Builds one proto DataStore over settings.pb and routes every read and write through
 * RequestSerializer. Its scope joins the external scope's context with the I/O dispatcher, so
 * DataStore work runs on that dispatcher and lives only as long as that scope.
 */
package app.core

import android.content.Context
import androidx.datastore.core.CorruptionException
import androidx.datastore.core.DataStore
import androidx.datastore.core.DataStoreFactory
import androidx.datastore.core.Serializer
import androidx.datastore.dataStoreFile
import app.proto.DefaultRequest
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope

/**
 * The app's location settings (site domain, region, country, state, city, time zone and
 * coordinates), kept in one proto DataStore file and written on the I/O dispatcher.
 */
class SettingsStore(context: Context, ioDispatcher: CoroutineDispatcher, externalScope: CoroutineScope) {
    val dataStore: DataStore<DefaultRequest> = DataStoreFactory.create(
        serializer = RequestSerializer,
        scope = CoroutineScope(externalScope.coroutineContext + ioDispatcher),
        produceFile = { context.dataStoreFile("settings.pb") },
    )

    object RequestSerializer : Serializer<DefaultRequest> {
        // Returned when settings.pb does not exist yet, so the first read yields an empty request.
        override val defaultValue: DefaultRequest = DefaultRequest.getDefaultInstance()

        override suspend fun readFrom(input: InputStream): DefaultRequest {
            try {
                return DefaultRequest.parseFrom(input)
            } catch (e: IOException) {
                // Bad bytes surface as CorruptionException, the type DataStore expects a
                // serializer to throw for unreadable data.
                throw CorruptionException("Cannot read proto.", e)
            }
        }

        override suspend fun writeTo(t: DefaultRequest, output: OutputStream) {
            t.writeTo(output)
        }
    }
}
