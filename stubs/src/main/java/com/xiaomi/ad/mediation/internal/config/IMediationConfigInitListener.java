// Stands in for the Xiaomi mimo ad SDK's IMediationConfigInitListener: the outcome of init.
package com.xiaomi.ad.mediation.internal.config;

public interface IMediationConfigInitListener {
    void onSuccess();

    void onFailed(int code);
}
