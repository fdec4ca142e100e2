/*
 * Handle for stopping a pending operation through cancel.
 */
package com.weldeno.http;

public interface ICancelable {

    void cancel();
}
