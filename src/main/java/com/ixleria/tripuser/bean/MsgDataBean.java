/*
 * Turns a message's content into bytes for the socket library's ISendable interface, framing each
 * message as the content text followed by the marker $_ with no type or length header. A main
 * method separately fills a buffer with a four-byte type, a four-byte length and a payload and
 * prints the space left after each step.
 */
package com.ixleria.tripuser.bean;

import com.xuhao.didi.core.iocore.interfaces.ISendable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class MsgDataBean implements ISendable {
    private Integer msgType;
    /**
     * The only constructor always replaces this default with its argument, which may be null.
     */
    private String content = "";

    static {
        byte[] data = "{chenxi:{aa:123,bb:456}}".getBytes();
        ByteBuffer.allocate(data.length + 8);
    }

    public MsgDataBean(Integer msgType, String content) {
        this.msgType = msgType;
        this.content = content;
    }

    @Override
    public byte[] parse() {
        // With content "abc" this yields the five bytes of "abc$_" in the platform default
        // charset; a null content becomes the text "null$_" through string concatenation.
        byte[] dataBytes = (content + "$_").getBytes();
        ByteBuffer buffer = ByteBuffer.allocate(dataBytes.length);
        // Byte order only affects multi-byte puts such as putInt, so the returned array holds the
        // same bytes as dataBytes.
        buffer.order(ByteOrder.BIG_ENDIAN);
        buffer.put(dataBytes);
        return buffer.array();
    }

    public static void main(String[] args) {
        byte[] data = "{chenxi:{aa:123,bb:456}}".getBytes();
        // type (4 bytes) + length (4 bytes) + payload
        ByteBuffer buffer = ByteBuffer.allocate(data.length + 8);
        buffer.order(ByteOrder.BIG_ENDIAN);


        // For the 24-byte sample the buffer holds 32 bytes, so the four prints show 32, 28, 24 and
        // 0 remaining.
        System.err.println("可写入长度 ==" + buffer.remaining());

        buffer.putInt(1111);

        System.err.println("可写入长度 ==" + buffer.remaining());

        buffer.putInt(data.length);

        System.err.println("可写入长度 ==" + buffer.remaining());

        buffer.put(data);

        System.err.println("可写入长度 ==" + buffer.remaining());

    }

}
