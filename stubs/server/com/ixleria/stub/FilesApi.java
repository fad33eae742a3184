// Stand-in for the app's backend, which is not available: a small in-process server used by
// the tests and the start command. The app reaches it only through JVM proxy and trust-store
// settings (see StubServer).
package com.ixleria.stub;

import java.net.URLConnection;

/** GET files/<id>-<name>: serves back the files kept by Store.saveFile. */
public class FilesApi implements Api {
    @Override
    public void register(StubServer s) {
        s.route("GET", "files/*", req -> {
            String key = req.path().substring("files/".length());
            byte[] bytes = s.store().file(key);
            if (bytes == null) {
                throw new ApiError(404, "no file " + key);
            }
            String type = URLConnection.guessContentTypeFromName(key);
            return new Raw(bytes, type != null ? type : "application/octet-stream");
        });
    }
}
