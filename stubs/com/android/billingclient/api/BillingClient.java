// Stand-in for Google Play Billing Library (com.android.billingclient.api), which no registry here
// serves: only the members this app calls. It answers unpaid (no purchase, no product).
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Connects at once and owns no purchase: queries answer OK with empty lists and a billing flow
 * buys nothing. Only a test may hand it purchases, through {@link #setPurchasesForTest(List)}.
 */
public class BillingClient {

    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_UNAVAILABLE = 4;

        private BillingResponseCode() {
        }
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";

        private ProductType() {
        }
    }

    private static List<Purchase> testPurchases = new ArrayList<>();

    /** For tests only: the purchases that queryPurchasesAsync reports from now on. */
    public static void setPurchasesForTest(List<Purchase> purchases) {
        testPurchases = purchases == null ? new ArrayList<Purchase>() : new ArrayList<>(purchases);
    }

    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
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

    private static BillingResult ok() {
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * The library binds asynchronously to the Play Store service; here the client is ready and the
     * callback runs at once, on the calling thread.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        stateListener.onBillingSetupFinished(ok());
    }

    public void endConnection() {
        ready = false;
    }

    /**
     * Both product queries answer synchronously with OK and an empty list, whatever the params ask
     * for.
     */
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener l) {
        l.onProductDetailsResponse(ok(), new ArrayList<ProductDetails>());
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener l) {
        l.onSkuDetailsResponse(ok(), new ArrayList<SkuDetails>());
    }

    /**
     * Both forms report copies of the static testPurchases list, shared by every client, and
     * ignore the product type.
     */
    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener l) {
        l.onQueryPurchasesResponse(ok(), new ArrayList<>(testPurchases));
    }

    public void queryPurchasesAsync(String productType, PurchasesResponseListener l) {
        l.onQueryPurchasesResponse(ok(), new ArrayList<>(testPurchases));
    }

    /** Nothing is on sale here: the flow buys nothing. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        return new BillingResult(BillingResponseCode.ITEM_UNAVAILABLE, "no product (stand-in)");
    }

    /**
     * Only purchases handed in through setPurchasesForTest can be marked acknowledged; the
     * response is OK even if no token matches.
     */
    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener l) {
        for (Purchase purchase : testPurchases) {
            if (purchase.getPurchaseToken().equals(params.getPurchaseToken())) {
                purchase.acknowledged = true;
            }
        }
        l.onAcknowledgePurchaseResponse(ok());
    }
}
