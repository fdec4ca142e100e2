/*
 * Callback with a single method, fired when logoutAccount succeeds.
 */
package com.rallero.api;

public interface LogoutCallBack {

    void LogoutSuccess();
}
