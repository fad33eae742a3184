// Stand-in for the app's backend, which is not available: a small in-process server used by
// the tests and the start command. The app reaches it only through JVM proxy and trust-store
// settings (see StubServer).
package com.ixleria.stub;

/** The endpoints of issue 4: IM accounts, push registration and pushes, the app version. */
public class MainApi implements Api {
    @Override
    public void register(StubServer s) {
    }
}
