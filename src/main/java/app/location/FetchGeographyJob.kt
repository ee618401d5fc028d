package app.location

import app.core.BuildRequestAction

class FetchGeographyJob(
    private val viewModel: GeographyViewModel,
) {
    // Stores the location reported by the server in the settings store.
    suspend fun run() {
        try {
            val response = viewModel.epochBaseAPI.getGeography()
            if (response.isSuccessful) {
                val body = response.body()
                // A missing body or data field ends the run without touching the store.
                val data = body?.data ?: return
                // The server's subdivision is stored as state; the other fields keep their names.
                viewModel.prefs.dataStore.updateData(
                    BuildRequestAction(
                        country = data.country,
                        state = data.subdivision,
                        city = data.city,
                        timeZone = data.timezone,
                        latitude = data.latitude,
                        longitude = data.longitude,
                    ),
                )
            }
        } catch (e: Exception) {
            // Failures are ignored; the stored values stay as they are.
        }
    }
}
