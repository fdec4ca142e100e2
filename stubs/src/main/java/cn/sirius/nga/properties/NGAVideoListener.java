// Stands in for the UC NGA ad SDK's NGAVideoListener: what a rewarded video reports.
package cn.sirius.nga.properties;

public interface NGAVideoListener {
    void onClickAd();

    void onCloseAd();

    void onCompletedAd();

    void onErrorAd(int code, String message);

    <T extends NGAdController> void onReadyAd(T ad);

    void onRequestAd();

    void onShowAd();
}
