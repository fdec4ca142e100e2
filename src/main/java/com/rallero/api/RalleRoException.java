/*
 * Unchecked exception type for the SDK, created with or without a message.
 */
package com.rallero.api;

public class RalleRoException extends RuntimeException {

    public RalleRoException() {
        super();
    }

    public RalleRoException(String message) {
        super(message);
    }
}
