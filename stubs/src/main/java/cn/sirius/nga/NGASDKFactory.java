// Stands in for the UC NGA ad SDK's NGASDKFactory: the one NGASDK.
package cn.sirius.nga;

public class NGASDKFactory {
    private static final NGASDK sSdk = new NGASDK();

    public static NGASDK getNGASDK() {
        return sSdk;
    }
}
