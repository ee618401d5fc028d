package app.core

import app.proto.DefaultRequest

/** DataStore update that stores the location the server reported, keeping the other settings. */
class BuildRequestAction(
    val country: String,
    val state: String,
    val city: String,
    val timeZone: String,
    val latitude: Float,
    val longitude: Float,
) : suspend (DefaultRequest) -> DefaultRequest {
    override suspend fun invoke(current: DefaultRequest): DefaultRequest {
        return current.toBuilder().setCountry(country).setState(state).setCity(city).setTimeZone(timeZone)
            .setLatitude(latitude).setLongitude(longitude).build()
    }
}
