/*
 * Stand-in for the Play Billing client: no store is reachable here. Every call is answered on the
 * main thread, later, as the service does. Nothing is paid unless a test marks a product as paid
 * with markPaidForTest; then buying it succeeds and the purchase history lists it.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BillingClient {

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int DEVELOPER_ERROR = 5;

        private BillingResponseCode() {
        }
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";

        private SkuType() {
        }
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Accepts a null listener and needs no enablePendingPurchases call; the Play Billing
         * builder throws in both cases.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    // Set only by a test's own call; nothing else marks a product as paid.
    private static final Set<String> paidSkus = new LinkedHashSet<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener purchasesListener;
    private final Map<String, Purchase> purchasesByToken = new HashMap<>();
    private int purchaseCount;

    private BillingClient(PurchasesUpdatedListener purchasesListener) {
        this.purchasesListener = purchasesListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /** Test hook: buying this product succeeds and the purchase history lists it. */
    public static synchronized void markPaidForTest(String sku) {
        paidSkus.add(sku);
    }

    /** Test hook: forgets every product marked as paid. */
    public static synchronized void clearPaidForTest() {
        paidSkus.clear();
    }

    private static synchronized List<String> paidSkus() {
        return new ArrayList<>(paidSkus);
    }

    public void startConnection(BillingClientStateListener listener) {
        mainHandler.post(() -> listener.onBillingSetupFinished(
                new BillingResult(BillingResponseCode.OK)));
    }

    /**
     * Every requested id gets details, even one no store knows; the real service lists only
     * products it has.
     */
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.getSkusList()) {
            details.add(new SkuDetails(sku));
        }
        mainHandler.post(() -> listener.onSkuDetailsResponse(
                new BillingResult(BillingResponseCode.OK), details));
    }

    /**
     * Returns nothing and shows no purchase screen; the real launchBillingFlow returns a
     * BillingResult at once.
     */
    public void launchBillingFlow(Activity activity, BillingFlowParams params) {
        SkuDetails skuDetails = params.getSkuDetails();
        if (skuDetails == null) {
            answerPurchase(BillingResponseCode.DEVELOPER_ERROR, null);
        } else if (paidSkus().contains(skuDetails.getSku())) {
            purchaseCount++;
            String token = "stand-in-token-" + skuDetails.getSku() + "-" + purchaseCount;
            Purchase purchase = new Purchase(skuDetails.getSku(), token);
            purchasesByToken.put(token, purchase);
            answerPurchase(BillingResponseCode.OK, Collections.singletonList(purchase));
        } else {
            answerPurchase(BillingResponseCode.USER_CANCELED, null);
        }
    }

    private void answerPurchase(int responseCode, List<Purchase> purchases) {
        mainHandler.post(() -> {
            if (purchasesListener != null) {
                purchasesListener.onPurchasesUpdated(new BillingResult(responseCode), purchases);
            }
        });
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params,
                                    AcknowledgePurchaseResponseListener listener) {
        Purchase purchase = purchasesByToken.get(params.getPurchaseToken());
        if (purchase != null) {
            purchase.setAcknowledged();
        }
        mainHandler.post(() -> listener.onAcknowledgePurchaseResponse(
                new BillingResult(BillingResponseCode.OK)));
    }

    /**
     * skuType is ignored here; the real service returns only purchases of that type.
     */
    public void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener listener) {
        List<PurchaseHistoryRecord> records = new ArrayList<>();
        for (String sku : paidSkus()) {
            records.add(new PurchaseHistoryRecord(sku));
        }
        mainHandler.post(() -> listener.onPurchaseHistoryResponse(
                new BillingResult(BillingResponseCode.OK), records));
    }
}
