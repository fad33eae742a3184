// Stand-in for the NetEase IM UIKit (com.netease.nim.uikit), which was never published to a registry.
// Written from the app's calls, with only the members the app uses; teams and messages are kept by the
// stub server's IM endpoint (http://api.tripuser.example/im/stub/...).
package com.netease.nim.uikit.business.session.activity;

import com.ixleria.tripuser.R;
import com.netease.nim.uikit.business.session.fragment.MessageFragment;
import com.netease.nim.uikit.common.activity.ToolBarOptions;
import com.netease.nim.uikit.impl.ImServer;

/** The one-to-one chat with the account of extra "account", titled with that user's name. */
public class P2PMessageActivity extends BaseMessageActivity {

    @Override
    protected MessageFragment fragment() {
        MessageFragment f = new MessageFragment();
        f.setArguments(getIntent().getExtras());
        f.setContainerId(R.id.nim_message_container);
        return f;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.nim_message_activity;
    }

    @Override
    protected void initToolBar() {
        ToolBarOptions options = new ToolBarOptions();
        options.titleString = getIntent().getStringExtra("account");
        setToolBar(R.id.nim_toolbar, options);
        ImServer.call("user?accid=" + options.titleString, null, reply -> {
            if (ImServer.ok(reply)) {
                setTitle(reply.getAsJsonObject("result").get("name").getAsString());
            }
        });
    }

    @Override
    protected boolean enableSensor() {
        return false;
    }
}
