/*
 * Acts as the callback for a purchase acknowledgement: it logs the billing response code and
 * updates the SKU state on success.
 */
package app.media

import app.billing.BillingClientManager
import app.billing.SkuState
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingResult
import logging.Logger2

class DispatchTask(@JvmField val kind: Int, @JvmField val target: Any?, @JvmField val argument: Any?) : AcknowledgePurchaseResponseListener {

    override fun onAcknowledgePurchaseResponse(billingResult: BillingResult) {
        Logger2.log("BillingLifecycle", "AAAAAAAA acknowledgePurchase, donation acknowledgePurchase status: " + billingResult.responseCode)
        // Code 0 is the Play Billing success code; only then are target and argument cast, so any
        // other code leaves the SKU state unchanged.
        if (billingResult.responseCode == 0) {
            (target as BillingClientManager).updateSkuState(argument as String, SkuState.SKU_STATE_PURCHASED_AND_ACKNOWLEDGED)
        }
    }
}
