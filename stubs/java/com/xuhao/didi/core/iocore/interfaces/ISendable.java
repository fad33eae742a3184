/*
 * Stand-in for the unserved OkSocket library (com.tonystark.android:socket), written from the app's calls:
 * something the socket client can write, as the bytes parse() gives.
 */
package com.xuhao.didi.core.iocore.interfaces;

public interface ISendable {
    byte[] parse();
}
