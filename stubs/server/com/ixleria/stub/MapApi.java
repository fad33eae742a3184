// Stand-in for the app's backend, which is not available: a small in-process server used by
// the tests and the start command. The app reaches it only through JVM proxy and trust-store
// settings (see StubServer).
package com.ixleria.stub;

/** The endpoints of issue 7: nearby drivers, search history, trips in progress. */
public class MapApi implements Api {
    @Override
    public void register(StubServer s) {
    }
}
