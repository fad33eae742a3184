// Stand-in for the app's backend, which is not available: a small in-process server used by
// the tests and the start command. The app reaches it only through JVM proxy and trust-store
// settings (see StubServer).
package com.ixleria.stub;

/** The endpoints of issue 3: SMS codes, login, passwords, uploads and the first profile. */
public class AccountApi implements Api {
    @Override
    public void register(StubServer s) {
    }
}
