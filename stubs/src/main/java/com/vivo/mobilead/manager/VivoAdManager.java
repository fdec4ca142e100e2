// Stands in for the vivo ad SDK's VivoAdManager: initialises the SDK with the media id.
package com.vivo.mobilead.manager;

import android.content.Context;

public class VivoAdManager {
    private static final VivoAdManager sInstance = new VivoAdManager();
    private String mediaId = "";

    public static VivoAdManager getInstance() {
        return sInstance;
    }

    public void init(Context context, String mediaId) {
        // Only stores the id, while the real SDK initialises itself here.
        this.mediaId = mediaId;
    }

    public String getMediaId() {
        return mediaId;
    }
}
