/*
 * Supplies the socket library's pulse message through IPulseSendable, framing the stored text
 * followed by the marker $_ as bytes in the default charset. The main method matches the one in
 * MsgDataBean, filling a type, length and payload buffer and printing the space left after each
 * step.
 */
package com.ixleria.tripuser.bean;

import com.xuhao.didi.core.iocore.interfaces.IPulseSendable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

public class PingMsgBean implements IPulseSendable {
    private String data;

    static {
        byte[] data = "{chenxi:{aa:123,bb:456}}".getBytes();
        ByteBuffer.allocate(data.length + 8);
    }

    public PingMsgBean(String data) {
        this.data = data;
    }

    @Override
    public byte[] parse() {
        // For data "ping" the result is the six bytes of "ping$_"; a null data gives "null$_".
        byte[] dataBytes = (data + "$_").getBytes(Charset.defaultCharset());
        ByteBuffer buffer = ByteBuffer.allocate(dataBytes.length);
        buffer.order(ByteOrder.BIG_ENDIAN);
        buffer.put(dataBytes);
        return buffer.array();
    }

    public static void main(String[] args) {
        byte[] data = "{chenxi:{aa:123,bb:456}}".getBytes();
        // type (4 bytes) + length (4 bytes) + payload
        ByteBuffer buffer = ByteBuffer.allocate(data.length + 8);
        buffer.order(ByteOrder.BIG_ENDIAN);


        System.err.println("可写入长度 ==" + buffer.remaining());

        // Each putInt takes 4 bytes, so with the 24-byte sample the remaining count falls from 32
        // to 28 to 24, then to 0 after the payload.
        buffer.putInt(1111);

        System.err.println("可写入长度 ==" + buffer.remaining());

        buffer.putInt(data.length);

        System.err.println("可写入长度 ==" + buffer.remaining());

        buffer.put(data);

        System.err.println("可写入长度 ==" + buffer.remaining());

    }

    /**
     * Empty nested class with no fields or methods.
     */
    public static class Data {

    }
}
