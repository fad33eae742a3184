// Stand-in for the unserved OkSocket library (com.tonystark.android:socket), written from the calls of the
// project's OkSocketService: one frame read from the server, as the reader protocol cut it (header, then body).
package com.xuhao.didi.core.pojo;

public class OriginalData {

    private final byte[] headBytes;
    private final byte[] bodyBytes;

    public OriginalData(byte[] headBytes, byte[] bodyBytes) {
        this.headBytes = headBytes;
        this.bodyBytes = bodyBytes;
    }

    public byte[] getHeadBytes() {
        return headBytes;
    }

    public byte[] getBodyBytes() {
        return bodyBytes;
    }
}
