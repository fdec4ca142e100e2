// Stands in for the Xiaomi mimo ad SDK's MIMOAdSdkConfig: debug and staging switches.
package com.xiaomi.ad.mediation.mimonew;

public class MIMOAdSdkConfig {
    boolean debug;
    boolean staging;

    public static class Builder {
        private final MIMOAdSdkConfig config = new MIMOAdSdkConfig();

        public Builder setDebug(boolean debug) { config.debug = debug; return this; }

        public Builder setStaging(boolean staging) { config.staging = staging; return this; }

        public MIMOAdSdkConfig build() { return config; }
    }
}
