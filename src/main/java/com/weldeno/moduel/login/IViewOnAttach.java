/*
 * Exposes one boolean check, isAttached, for implementers to answer.
 */
package com.weldeno.moduel.login;

public interface IViewOnAttach {

    boolean isAttached();
}
