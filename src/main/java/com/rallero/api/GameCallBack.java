/*
 * Callback for a game call such as updateLevel: success, or failure with a message.
 */
package com.rallero.api;

public interface GameCallBack {

    void success();

    void failed(String message);
}
