// Stands in for the Pangle (TT) ad SDK's AdSlot: what one ad request asks for.
package com.bytedance.sdk.openadsdk;

public class AdSlot {
    String codeId = "";
    String userId = "";
    String mediaExtra = "";
    String rewardName = "";
    int rewardAmount;

    public static class Builder {
        private final AdSlot slot = new AdSlot();

        public Builder setCodeId(String codeId) { slot.codeId = codeId; return this; }

        /**
         * Ignores its argument, while Pangle's AdSlot keeps this flag for the request.
         */
        public Builder setSupportDeepLink(boolean b) { return this; }

        public Builder setUserID(String userId) { slot.userId = userId; return this; }

        public Builder setMediaExtra(String extra) { slot.mediaExtra = extra; return this; }

        public Builder setRewardName(String name) { slot.rewardName = name; return this; }

        public Builder setRewardAmount(int amount) { slot.rewardAmount = amount; return this; }

        public AdSlot build() { return slot; }
    }
}
