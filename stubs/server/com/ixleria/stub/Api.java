// Stand-in for the app's backend, which is not available: a small in-process server used by
// the tests and the start command. The app reaches it only through JVM proxy and trust-store
// settings (see StubServer).
package com.ixleria.stub;

/** One part of the backend: registers its routes on the server. */
public interface Api {
    void register(StubServer s);
}
