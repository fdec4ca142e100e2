/*
 * Shared network settings: the three service hosts, an online flag for recharge, and the error
 * code that marks an expired token.
 */
package com.weldeno.http;

/**
 * Hosts end in "/", paths are appended to them. All fields are public static and not final,
 * so a host can be pointed elsewhere before init.
 */
public class HttpConsts {

    public static String HOST_PASSPORT = "https://sdk.gateway.example/";
    public static String HOST_PAY = "https://sdk.gateway.example/";
    public static String HOST_RECHARGE = "https://sdk.gateway.example/";
    public static boolean HOST_RECHARGE_ONLINE = true;

    //token失效的错误码
    public static int TOKEN_INVALID_CODE = 1006;

    /**
     * Only the code is compared: isTokenInvalid(1006, anything) is true while TOKEN_INVALID_CODE
     * keeps that value, and the field can be reassigned.
     */
    public static boolean isTokenInvalid(int code, String msg) {
        return code == TOKEN_INVALID_CODE;
    }
}
