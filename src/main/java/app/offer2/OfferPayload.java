/*
 * Holds a status code and message and turns them into a Play Billing result.
 */
package app.offer2;

import com.android.billingclient.api.BillingResult;

public final class OfferPayload {
    public int status;
    public String message;

    public OfferPayload(int status, String message) {
        this.status = status;
        this.message = message;
    }

    /**
     * Builds a BillingResult whose response code is status and whose debug message is message.
     */
    public BillingResult toDetails() {
        return BillingResult.newBuilder()
        .setResponseCode(this.status)
        .setDebugMessage(this.message).build();
    }

    /**
     * Leaves status at zero and message null until they are assigned.
     */
    public OfferPayload() {}
}
