/*
 * Callback for init: reports whether an update exists, and reports when the update dialog closes.
 */
package com.rallero.api;

public interface InitCallBack {

    void initFinished(boolean hasUpdate);

    void updateDialogClosed();
}
