// Stands in for the UC NGA ad SDK's NGAVideoController: a loaded rewarded video.
package cn.sirius.nga.properties;

public interface NGAVideoController extends NGAdController {
    void showAd();
}
