// Stand-in for the AppLovin Admob adapter's AppLovinExtras: builds the extras bundle the adapter reads.
package com.applovin.mediation;

import android.os.Bundle;

public class AppLovinExtras {

    private AppLovinExtras() {
    }

    public static class Builder {
        private boolean muteAudio;

        public Builder() {
        }

        public Builder setMuteAudio(boolean muteAudio) {
            this.muteAudio = muteAudio;
            return this;
        }

        public Bundle build() {
            Bundle bundle = new Bundle();
            bundle.putBoolean("mute_audio", muteAudio);
            return bundle;
        }
    }
}
