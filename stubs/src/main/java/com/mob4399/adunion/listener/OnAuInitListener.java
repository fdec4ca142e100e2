// Stands in for the 4399 ad union SDK's OnAuInitListener: the outcome of init.
package com.mob4399.adunion.listener;

public interface OnAuInitListener {
    void onSucceed();

    void onFailed(String msg);
}
