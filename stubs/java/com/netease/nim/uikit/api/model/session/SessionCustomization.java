// Stand-in for the NetEase IM UIKit (com.netease.nim.uikit), which was never published to a registry.
// Written from the app's calls, with only the members the app uses; teams and messages are kept by the
// stub server's IM endpoint (http://api.tripuser.example/im/stub/...).
package com.netease.nim.uikit.api.model.session;

import java.io.Serializable;

/** How a chat screen is dressed; the app passes the default one only. */
public class SessionCustomization implements Serializable {
}
