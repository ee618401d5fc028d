/*
 * Creates a Media3 StandaloneDatabaseProvider from the application context, so the provider never
 * holds a shorter-lived context such as an activity.
 */
package app.download

import android.content.Context
import androidx.media3.database.StandaloneDatabaseProvider

object DatabaseProviderFactory : (Context) -> StandaloneDatabaseProvider {
    /**
     * For database provider creation
     */
    override fun invoke(context: Context): StandaloneDatabaseProvider = StandaloneDatabaseProvider(
        context.applicationContext,
    )

}
