// Stand-in for the app's backend, which is not available: a small in-process server used by
// the tests and the start command. The app reaches it only through JVM proxy and trust-store
// settings (see StubServer).
package com.ixleria.stub;

/** A handler result sent as it is (files), instead of the JSON envelope. */
public final class Raw {
    public final byte[] bytes;
    public final String contentType;

    public Raw(byte[] bytes, String contentType) {
        this.bytes = bytes;
        this.contentType = contentType;
    }
}
