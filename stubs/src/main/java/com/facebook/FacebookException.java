// Stand-in for the Facebook SDK's FacebookException: the error a login callback's onError receives.
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
