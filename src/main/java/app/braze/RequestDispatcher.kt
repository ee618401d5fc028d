/*
 * Casts the request to tf, then does one of two things: when the provider's w() returns false it
 * logs a warning, otherwise it builds an mn from the provider, the base URL, both values and b,
 * and passes that to a().
 */
package app.braze

import bo.app.h00
import bo.app.mf
import bo.app.mn
import bo.app.tf

import com.braze.support.BrazeLogger
import com.braze.support.BrazeLogger.brazelog

object RequestDispatcher {
    fun dispatchRequest(request: h00?, primaryValue: Long, secondaryValue: Long) {
        // A null request or one that is not a tf makes this cast throw.
        val castRequest: tf = request as tf
        val brazeConfigurationProvider = castRequest.f
        if (!brazeConfigurationProvider.w()) {
            castRequest.brazelog(BrazeLogger.Priority.W, null, false, mf.a)
        } else {
            val baseUrl = castRequest.e.baseUrlForRequests
            val outgoingRequest = mn(brazeConfigurationProvider, baseUrl, primaryValue, secondaryValue, castRequest.b, 0)
            castRequest.a(outgoingRequest)
        }
    }

}
