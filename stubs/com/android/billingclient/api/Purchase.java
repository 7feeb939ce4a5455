// Stand-in for the Play Billing library's Purchase: no store runs here.
package com.android.billingclient.api;

import java.util.List;
import java.util.UUID;

public class Purchase {

    public interface PurchaseState {
        int UNSPECIFIED_STATE = 0;
        int PURCHASED = 1;
        int PENDING = 2;
    }

    private final SkuDetails skuDetails;
    private final String packageName;
    private final int purchaseState;
    private final String purchaseToken = UUID.randomUUID().toString();

    public Purchase(SkuDetails skuDetails, String packageName, int purchaseState) {
        this.skuDetails = skuDetails;
        this.packageName = packageName;
        this.purchaseState = purchaseState;
    }

    SkuDetails getSkuDetails() {
        return skuDetails;
    }

    public String getSku() {
        return skuDetails.getSku();
    }

    public String getPackageName() {
        return packageName;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public static class PurchasesResult {
        private final List<Purchase> purchasesList;

        PurchasesResult(List<Purchase> purchasesList) {
            this.purchasesList = purchasesList;
        }

        public List<Purchase> getPurchasesList() {
            return purchasesList;
        }
    }
}
