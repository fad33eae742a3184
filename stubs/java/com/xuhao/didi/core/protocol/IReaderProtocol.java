// Stand-in for the unserved OkSocket library (com.tonystark.android:socket), written from the calls of the
// project's OkSocketService: how incoming bytes are cut into frames: a header of
// getHeaderLength() bytes, then a body whose length getBodyLength reads from that header.
package com.xuhao.didi.core.protocol;

import java.nio.ByteOrder;

public interface IReaderProtocol {
    int getHeaderLength();

    int getBodyLength(byte[] header, ByteOrder byteOrder);
}
