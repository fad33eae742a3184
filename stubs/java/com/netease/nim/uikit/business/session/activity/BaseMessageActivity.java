// Stand-in for the NetEase IM UIKit (com.netease.nim.uikit), which was never published to a registry.
// Written from the app's calls, with only the members the app uses; teams and messages are kept by the
// stub server's IM endpoint (http://api.tripuser.example/im/stub/...).
package com.netease.nim.uikit.business.session.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.netease.nim.uikit.business.session.fragment.MessageFragment;
import com.netease.nim.uikit.common.activity.ToolBarOptions;

/** A chat screen: the session id comes from extra "account"; the subclass gives the layout and the message fragment. */
public abstract class BaseMessageActivity extends AppCompatActivity {
    protected String sessionId;
    private Toolbar toolbar;

    protected abstract MessageFragment fragment();

    protected abstract int getContentViewId();

    protected abstract void initToolBar();

    protected abstract boolean enableSensor();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentViewId());
        initToolBar();
        sessionId = getIntent().getStringExtra("account");
        MessageFragment f = fragment();
        getSupportFragmentManager().beginTransaction().replace(f.getContainerId(), f).commit();
    }

    public void setToolBar(int toolBarId, ToolBarOptions options) {
        toolbar = findViewById(toolBarId);
        toolbar.setTitle(options.titleString);
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (toolbar != null) {
            toolbar.setTitle(title);
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }
}
