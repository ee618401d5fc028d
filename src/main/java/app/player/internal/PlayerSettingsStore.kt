/*
 * Declares the Context-level preferences DataStore named PlayerSettings, with no migrations and
 * its work run on an IO coroutine scope.
 */
package app.player.internal

import android.content.Context
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

val Context.dataStore by preferencesDataStore(
    name = "PlayerSettings",
    produceMigrations = { listOf() },
    scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
)
