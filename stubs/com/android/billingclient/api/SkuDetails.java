// Stand-in for Google Play Billing Library (com.android.billingclient.api), which no registry here
// serves: only the members this app calls. It answers unpaid (no purchase, no product).
package com.android.billingclient.api;

/** A product on sale (older API); the stand-in offers none. */
public class SkuDetails {
    private final String sku;
    private final String price;

    /**
     * Takes sku and price directly; the library's SkuDetails parses JSON.
     */
    SkuDetails(String sku, String price) {
        this.sku = sku;
        this.price = price;
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return price;
    }
}
