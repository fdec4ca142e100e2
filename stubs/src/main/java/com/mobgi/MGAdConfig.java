// Stands in for the mobgi (JinLi) ad SDK's MGAdConfig: the app key and init callback given to init.
package com.mobgi;

public class MGAdConfig {
    String appKey = "";
    MobGiAdSDK.InitCallback initCallback;

    public static class Builder {
        private final MGAdConfig config = new MGAdConfig();

        public Builder setAppKey(String appKey) { config.appKey = appKey; return this; }

        public Builder setInitCallback(MobGiAdSDK.InitCallback cb) { config.initCallback = cb; return this; }

        // Checks, logging and display options: this stand-in shows no UI and logs nothing.
        public Builder check() { return this; }

        public Builder debug() { return this; }

        public Builder allowShowPageWhenScreenLock(boolean b) { return this; }

        public Builder useTextureView(boolean b) { return this; }

        public MGAdConfig build() { return config; }
    }
}
