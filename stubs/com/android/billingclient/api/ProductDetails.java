// Stand-in for Google Play Billing Library (com.android.billingclient.api), which no registry here
// serves: only the members this app calls. It answers unpaid (no purchase, no product).
package com.android.billingclient.api;

/** A product on sale; the stand-in offers none. */
public class ProductDetails {
    private final String productId;

    ProductDetails(String productId) {
        this.productId = productId;
    }

    public String getProductId() {
        return productId;
    }
}
