// Stands in for the OPPO (heytap) ad SDK's RewardVideoAdParams: the fetch timeout of a request.
package com.heytap.msp.mobad.api.params;

public class RewardVideoAdParams {
    public final long fetchTimeout;

    private RewardVideoAdParams(long fetchTimeout) {
        this.fetchTimeout = fetchTimeout;
    }

    public static class Builder {
        private long fetchTimeout;

        public Builder setFetchTimeout(long fetchTimeout) { this.fetchTimeout = fetchTimeout; return this; }

        public RewardVideoAdParams build() { return new RewardVideoAdParams(fetchTimeout); }
    }
}
