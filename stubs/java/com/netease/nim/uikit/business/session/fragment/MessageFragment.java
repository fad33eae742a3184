// Stand-in for the NetEase IM UIKit (com.netease.nim.uikit), which was never published to a registry.
// Written from the app's calls, with only the members the app uses; teams and messages are kept by the
// stub server's IM endpoint (http://api.tripuser.example/im/stub/...).
package com.netease.nim.uikit.business.session.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.netease.nim.uikit.common.ToastHelper;
import com.netease.nim.uikit.impl.ImServer;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.util.HashMap;
import java.util.Map;

/**
 * The messages of one session (arguments "account" = session id, "type" = SessionTypeEnum), oldest first,
 * "nick：text" each, and an input that sends. The list is read again from the server on resume, after
 * sending and on refreshMessageList().
 */
public class MessageFragment extends Fragment {
    private int containerId;
    protected String sessionId;
    private SessionTypeEnum sessionType;
    private LinearLayout list;
    private EditText input;

    public void setContainerId(int containerId) {
        this.containerId = containerId;
    }

    public int getContainerId() {
        return containerId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        sessionId = getArguments().getString("account");
        sessionType = (SessionTypeEnum) getArguments().getSerializable("type");
        Context c = inflater.getContext();
        LinearLayout root = new LinearLayout(c);
        root.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(c);
        list = new LinearLayout(c);
        list.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(list);
        root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout bar = new LinearLayout(c);
        input = new EditText(c);
        input.setHint("输入消息");
        Button send = new Button(c);
        send.setText("发送");
        send.setOnClickListener(v -> sendMessage(input.getText().toString().trim()));
        bar.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(send);
        root.addView(bar);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshMessageList();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        list = null;
    }

    /** Reads the session's messages from the server and shows them. */
    public void refreshMessageList() {
        if (list == null) {
            return;
        }
        // The UIKit's refreshMessageList only redraws messages it already holds, and new ones
        // arrive live through an SDK observer. Here each call replaces the whole list with the
        // server's copy, and nothing else brings in new messages.
        ImServer.call("messages?type=" + sessionType.name() + "&id=" + sessionId, null, reply -> {
            if (!ImServer.ok(reply) || list == null) {
                return;
            }
            list.removeAllViews();
            for (JsonElement e : reply.getAsJsonArray("result")) {
                JsonObject m = e.getAsJsonObject();
                TextView tv = new TextView(list.getContext());
                tv.setText(m.get("fromNick").getAsString() + "：" + m.get("content").getAsString());
                tv.setGravity(m.get("mine").getAsBoolean() ? Gravity.END : Gravity.START);
                list.addView(tv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        });
    }

    protected boolean isAllowSendMessage() {
        return true;
    }

    private void sendMessage(String text) {
        if (text.isEmpty() || !isAllowSendMessage()) {
            return;
        }
        Map<String, String> body = new HashMap<>();
        body.put("type", sessionType.name());
        body.put("id", sessionId);
        body.put("content", text);
        ImServer.call("send", body, reply -> {
            if (!isAdded()) {
                return;
            }
            if (ImServer.ok(reply)) {
                input.setText("");
                refreshMessageList();
            } else {
                ToastHelper.showToast(getContext(), reply == null ? "发送失败" : reply.get("errorMsg").getAsString());
            }
        });
    }
}
