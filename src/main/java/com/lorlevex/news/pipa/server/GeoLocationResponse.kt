/*
 * Holds the geolocation response body: a status string and, under the JSON key "data", the
 * location, with Moshi adapters marked for both classes.
 */
package com.lorlevex.news.pipa.server

import java.util.Locale
import java.util.Objects
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class GeoLocationResponse {
    @Json(name = "status")
    var status: String? = null

    @Json(name = "data")
    var geoLocation: GeoLocation? = null

    override fun toString(): String {
        return "status:" + this.status + ", data: " + this.geoLocation
    }

    @JsonClass(generateAdapter = true)
    class GeoLocation {
        @Json(name = "country")
        var country: String? = null

        @Json(name = "city")
        var city: String? = null

        @Json(name = "timezone")
        var timezone: String? = null

        /**
         * Stays 0 when the JSON omits the key.
         */
        @Json(name = "latitude")
        var latitude: Float = 0F

        @Json(name = "longitude")
        var longitude: Float = 0F

        /**
         * Floats are compared with compareTo, so NaN equals NaN and 0.0 differs from -0.0; the
         * exact class check makes subclasses unequal.
         */
        override fun equals(obj: Any?): Boolean {
            if (this === obj) {
                return true
            }
            if (obj == null || GeoLocation::class.java != obj.javaClass) {
                return false
            }
            val that = obj as GeoLocation
            return that.latitude.compareTo(this.latitude) == 0 &&
                that.longitude.compareTo(this.longitude) == 0 &&
                this.country == that.country &&
                this.city == that.city &&
                this.timezone == that.timezone
        }

        /**
         * Objects.hash boxes the floats, and Float.hashCode follows the same bit comparison, so
         * equal locations get equal hash codes.
         */
        override fun hashCode(): Int {
            return Objects.hash(this.country, this.city, this.timezone, this.latitude, this.longitude)
        }

        /**
         * Locale.US keeps a dot as the decimal separator whatever the device locale, and %f prints
         * both coordinates with six decimals.
         */
        override fun toString(): String {
            return String.format(
                Locale.US, "country: %s, city: %s, timeZone: %s, %f,%f",
                country, city, timezone, latitude, longitude
            )
        }
    }
}
