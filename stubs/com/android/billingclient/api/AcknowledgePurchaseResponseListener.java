// Stand-in for the Play Billing library's AcknowledgePurchaseResponseListener: no store runs here.
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
