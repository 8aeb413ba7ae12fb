// Stand-in for Google Play Billing Library (com.android.billingclient.api), which no registry here
// serves: only the members this app calls. It answers unpaid (no purchase, no product).
package com.android.billingclient.api;

import java.util.List;

public class SkuDetailsParams {
    private SkuDetailsParams() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        /**
         * Both setters ignore their argument; the library's builder keeps them.
         */
        public Builder setType(String type) {
            return this;
        }

        public Builder setSkusList(List<String> skusList) {
            return this;
        }

        public SkuDetailsParams build() {
            return new SkuDetailsParams();
        }
    }
}
