// Stand-in for the Play Billing library's BillingClient: no store runs here. It answers as a store
// would for a user who has paid nothing: the connection sets up OK, no purchase is owned, no
// subscription is offered and a purchase flow ends cancelled. Only a test's own call to
// recordPurchase, offer or completeNextPurchaseFlow changes that.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {

    public interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_NOT_OWNED = 8;
    }

    private static final List<Purchase> ownedPurchases = new ArrayList<>();
    private static final List<SkuDetails> offers = new ArrayList<>();
    private static boolean completeNextPurchaseFlow;

    private final PurchasesUpdatedListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /* For tests: the store records this purchase as owned by the user. */
    public static void recordPurchase(Purchase purchase) {
        ownedPurchases.add(purchase);
    }

    /* For tests: the store offers this product. */
    public static void offer(SkuDetails skuDetails) {
        offers.add(skuDetails);
    }

    /* For tests: the user completes the next purchase flow instead of cancelling it. */
    public static void completeNextPurchaseFlow() {
        completeNextPurchaseFlow = true;
    }

    /* For tests: back to the user who has paid nothing. */
    public static void reset() {
        ownedPurchases.clear();
        offers.clear();
        completeNextPurchaseFlow = false;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(BillingClientStateListener stateListener) {
        mainHandler.post(() -> stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK)));
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        List<Purchase> purchases = new ArrayList<>();
        for (Purchase purchase : ownedPurchases) {
            if (purchase.getSkuDetails().getType().equals(skuType)) purchases.add(purchase);
        }
        return new Purchase.PurchasesResult(purchases);
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> found = new ArrayList<>();
        for (SkuDetails skuDetails : offers) {
            if (skuDetails.getType().equals(params.getType()) && params.getSkusList().contains(skuDetails.getSku())) {
                found.add(skuDetails);
            }
        }
        mainHandler.post(() -> responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), found));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (completeNextPurchaseFlow) {
            completeNextPurchaseFlow = false;
            Purchase purchase = new Purchase(params.getSkuDetails(), activity.getPackageName(), Purchase.PurchaseState.PURCHASED);
            ownedPurchases.add(purchase);
            List<Purchase> purchases = new ArrayList<>();
            purchases.add(purchase);
            mainHandler.post(() -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), purchases));
        } else {
            mainHandler.post(() -> listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null));
        }
        return new BillingResult(BillingResponseCode.OK);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        int responseCode = BillingResponseCode.ITEM_NOT_OWNED;
        for (Purchase purchase : ownedPurchases) {
            if (purchase.getPurchaseToken().equals(params.getPurchaseToken())) responseCode = BillingResponseCode.OK;
        }
        BillingResult result = new BillingResult(responseCode);
        mainHandler.post(() -> responseListener.onAcknowledgePurchaseResponse(result));
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
