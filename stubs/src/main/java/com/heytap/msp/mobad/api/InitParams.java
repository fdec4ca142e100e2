// Stands in for the OPPO (heytap) ad SDK's InitParams: the debug switch given to init.
package com.heytap.msp.mobad.api;

public class InitParams {
    boolean debug;

    public static class Builder {
        private final InitParams params = new InitParams();

        public Builder setDebug(boolean debug) { params.debug = debug; return this; }

        public InitParams build() { return params; }
    }
}
