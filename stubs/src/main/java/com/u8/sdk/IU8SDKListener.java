// Stands in for the U8 SDK's IU8SDKListener: the SDK's results.
package com.u8.sdk;

import com.u8.sdk.verify.UToken;

public interface IU8SDKListener {
    void onResult(int code, String msg);

    void onInitResult(InitResult result);

    void onLogout();

    void onSwitchAccount();

    void onSwitchAccount(String data);

    void onLoginResult(String data);

    void onAuthResult(UToken token);

    void onPayResult(PayResult result);
}
