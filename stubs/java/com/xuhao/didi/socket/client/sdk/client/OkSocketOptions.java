// Stand-in for the unserved OkSocket library (com.tonystark.android:socket), written from the calls of the
// project's OkSocketService: the connection's settings (reader protocol, pulse period).
package com.xuhao.didi.socket.client.sdk.client;

import com.xuhao.didi.core.protocol.IReaderProtocol;

import java.nio.ByteOrder;

public class OkSocketOptions {

    IReaderProtocol readerProtocol;
    long pulseFrequency = 5000;

    public static OkSocketOptions getDefault() {
        OkSocketOptions o = new OkSocketOptions();
        // The library's default: a 4-byte big-endian body length as the header.
        o.readerProtocol = new IReaderProtocol() {
            @Override
            public int getHeaderLength() {
                return 4;
            }

            @Override
            public int getBodyLength(byte[] header, ByteOrder byteOrder) {
                return java.nio.ByteBuffer.wrap(header).order(byteOrder).getInt();
            }
        };
        return o;
    }

    public IReaderProtocol getReaderProtocol() {
        return readerProtocol;
    }

    public long getPulseFrequency() {
        return pulseFrequency;
    }

    public static class Builder {
        private final OkSocketOptions o = new OkSocketOptions();

        public Builder(OkSocketOptions from) {
            o.readerProtocol = from.readerProtocol;
            o.pulseFrequency = from.pulseFrequency;
        }

        public Builder setReaderProtocol(IReaderProtocol protocol) {
            o.readerProtocol = protocol;
            return this;
        }

        /** Milliseconds between two pulses. */
        public Builder setPulseFrequency(long millis) {
            o.pulseFrequency = millis;
            return this;
        }

        public OkSocketOptions build() {
            return o;
        }
    }
}
