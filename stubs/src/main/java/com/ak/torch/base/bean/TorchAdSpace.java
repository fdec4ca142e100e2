// Stands in for the 360 Torch ad SDK's TorchAdSpace: the ad space an ad is asked for.
package com.ak.torch.base.bean;

public class TorchAdSpace {
    private final String spaceId;

    public TorchAdSpace(String spaceId) {
        this.spaceId = spaceId;
    }

    public String getSpaceId() {
        return spaceId;
    }
}
