/*
 * Login outcome: user details with a bind flag, failure text, exit, or account logout.
 */
package com.rallero.api;

public interface LoginCallBack {

    void success(String userName, String userId, String token, boolean needBind);

    void failed(String msg);

    void exit();

    void accountLogout();
}
