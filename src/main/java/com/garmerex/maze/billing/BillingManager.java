/*
 * Wraps the Play Billing client for one-time in-app products. The constructor builds the client
 * and starts the connection; on a successful setup it queries details for a fixed product list and
 * caches them by SKU, and launchBilling later reads that cache. Purchase results arrive in the
 * PurchasesUpdatedListener: each purchase goes to handlePurchase for acknowledgement, and the
 * completed ones are sent to onPurchaseListener in one batch. restorePurchase runs separately,
 * querying purchase history and passing the records to its own listener.
 */
package com.garmerex.maze.billing;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.garmerex.maze.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingManager {

    private BillingClient mBillingClient;
    /**
     * Filled only asynchronously after the connection is set up, so it stays empty until
     * querySkuDetails gets an OK response.
     */
    private Map<String, SkuDetails> mSkuDetailsMap = new HashMap<>();
    private Context context;
    private OnPurchaseListener onPurchaseListener;

    public OnPurchaseListener getOnPurchaseListener() {
        return onPurchaseListener;
    }

    public void setOnPurchaseListener(OnPurchaseListener onPurchaseListener) {
        this.onPurchaseListener = onPurchaseListener;
    }

    public BillingManager(Context context) {
        this.context = context;
        // The connection starts during construction, so product details may already be arriving
        // before the caller sets a purchase listener.
        initBillingClient();
    }

    private void initBillingClient() {
        // enablePendingPurchases lets purchases arrive in the PENDING state; those are passed on
        // but are neither acknowledged nor reported as completed until a later update shows them
        // as PURCHASED.
        mBillingClient = BillingClient.newBuilder(context)
                .enablePendingPurchases()
                .setListener(new PurchasesUpdatedListener() {
                    @Override
                    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                        // An OK code with a null list fails this test, as does any other code such
                        // as a user cancel; both lead to onPurchaseError.
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                            List<Purchase> completedPurchases = new ArrayList<>();
                            for (Purchase purchase : purchases) {
                                handlePurchase(purchase);
                                // For example, an update with one PURCHASED and one PENDING
                                // purchase sends both to handlePurchase but reports only the
                                // first.
                                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                    completedPurchases.add(purchase);
                                }
                            }
                            // An update containing only pending purchases calls neither listener
                            // method.
                            if (onPurchaseListener != null && !completedPurchases.isEmpty()) {
                                onPurchaseListener.onPurchased(completedPurchases);
                            }
                        } else if (onPurchaseListener != null) {
                            onPurchaseListener.onPurchaseError();
                        }
                    }
                })
                .build();
        // Product details are requested only when setup returns OK; the disconnect callback is
        // empty, so this class does not restart the connection.
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                    // The BillingClient is ready; load product details.
                    querySkuDetails();
                }
            }
            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    /**
     * Reads the INAPP purchase history directly and does not depend on the cached product details;
     * the listener argument may be null.
     */
    public void restorePurchase(OnPurchaseRestoreListener onPurchaseRestoreListener) {
        mBillingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP,
                new PurchaseHistoryResponseListener() {
                    @Override
                    public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> list) {
                        Log.v("lol", "onPurchaseHistoryResponse");
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            // The record list is only read when the response code is OK.
                            for (PurchaseHistoryRecord record : list) {
                                Log.v("lol", "sku : " + record.getSku());
                            }
                            if (onPurchaseRestoreListener != null) {
                                onPurchaseRestoreListener.onPurchaseRestored(list);
                            }
                        } else {
                            if (onPurchaseRestoreListener != null) {
                                onPurchaseRestoreListener.onError();
                            }
                        }
                    }
                });
    }

    /**
     * The product IDs come from Config; only the ones Play returns details for end up in
     * mSkuDetailsMap.
     */
    private void querySkuDetails() {
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        List<String> product = new ArrayList<>();
        product.add(Config.BILLING_REMOVE_ADS);
        product.add(Config.BILLING_OPEN_ALL_LEVELS_EXPLORE);
        product.add(Config.BILLING_OPEN_ALL_LEVELS_PAINT);
        product.add(Config.BILLING_OPEN_LEVELS_CLASSIC_4);
        product.add(Config.BILLING_OPEN_LEVELS_CLASSIC_5);
        product.add(Config.BILLING_OPEN_LEVELS_CLASSIC_6);
        product.add(Config.BILLING_OPEN_LEVELS_CLASSIC_7);
        product.add(Config.BILLING_OPEN_LEVELS_CLASSIC_8);
        product.add(Config.BILLING_OPEN_LEVELS_CLASSIC_9);
        product.add(Config.BILLING_OPEN_LEVELS_CLASSIC_10);
        product.add(Config.BILLING_OPEN_LEVELS_CLASSIC_ALL);
        params.setSkusList(product).setType(BillingClient.SkuType.INAPP);
        mBillingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                        // Process the result.
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            for (SkuDetails skuDetails : skuDetailsList) {
                                Log.v("lol", "id : " + skuDetails.getSku());
                                // Keyed by SKU string, so the skuId given to launchBilling must
                                // match one of the Config IDs requested above.
                                mSkuDetailsMap.put(skuDetails.getSku(), skuDetails);
                            }
                        }
                    }
                });
    }

    /**
     * The SKU must already be cached, which requires setup and the details query to have finished;
     * a SKU not yet cached gives null from the map.
     */
    public void launchBilling(Activity activity, String skuId) {
        Log.v("lol", "launch skuId : " + skuId);
        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(mSkuDetailsMap.get(skuId))
                .build();
        mBillingClient.launchBillingFlow(activity, flowParams);
    }

    /**
     * Acknowledges only purchases that are PURCHASED and not yet acknowledged, so a repeated
     * update for the same purchase does not send a second acknowledgement.
     */
    private void handlePurchase(Purchase purchase) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                        // The result is read but not acted on, so onPurchased is reported whether
                        // or not the acknowledgement succeeds.
                        billingResult.getResponseCode();
                    }
                });
            }
        }
    }

    /**
     * Receives the batch of completed purchases from one update, or a single error call for a
     * failed or empty update.
     */
    public interface OnPurchaseListener{
        void onPurchased(List<Purchase> purchases);
        void onPurchaseError();
    }

    public interface OnPurchaseRestoreListener{
        void onPurchaseRestored(List<PurchaseHistoryRecord> purchases);
        void onError();
    }

}
