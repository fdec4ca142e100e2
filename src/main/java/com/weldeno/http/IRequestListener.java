/*
 * Generic result callback for requests: a typed value on success, or a code and a message.
 */
package com.weldeno.http;

public interface IRequestListener<T> {

    void success(T t);

    void failed(int code, String msg);
}
