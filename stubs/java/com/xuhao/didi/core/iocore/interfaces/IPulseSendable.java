/*
 * Stand-in for the unserved OkSocket library (com.tonystark.android:socket), written from the app's calls:
 * the heartbeat frame the socket client sends at each pulse.
 */
package com.xuhao.didi.core.iocore.interfaces;

public interface IPulseSendable extends ISendable {
}
