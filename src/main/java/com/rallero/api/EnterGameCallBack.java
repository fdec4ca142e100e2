/*
 * Callback for enterGame, with one method for success and one for exit.
 */
package com.rallero.api;

public interface EnterGameCallBack {

    void success();

    void exit();
}
