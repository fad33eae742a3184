// Stand-in for the app's backend, which is not available: a small in-process server used by
// the tests and the start command. The app reaches it only through JVM proxy and trust-store
// settings (see StubServer).
package com.ixleria.stub;

/** Answers one route. The value returned becomes "result" in the envelope; a Raw is sent as it is. */
@FunctionalInterface
public interface Handler {
    Object handle(Req req) throws ApiError;
}
