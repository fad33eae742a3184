/*
 * Unchecked exception that carries a ConnectionInfo in the public redirectInfo field for code that
 * catches it.
 */
package com.ixleria.tripuser.exception;

import com.xuhao.didi.socket.client.sdk.client.ConnectionInfo;

public class RedirectException extends RuntimeException {
    public ConnectionInfo redirectInfo;

    public RedirectException(ConnectionInfo redirectInfo) {
        this.redirectInfo = redirectInfo;
    }
}
