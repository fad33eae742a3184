/*
 * Shows one push message passed in its Intent, with its title in the toolbar, its content and its
 * creation time, and on opening reports the message as read to the server. newInstance packs the
 * Message as a Parcelable extra. initData reads it back, fills the views found in initView and
 * calls messageUpdate with the message id.
 */
package com.ixleria.tripuser.ui.activity.my;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.ixleria.tripuser.R;
import com.ixleria.tripuser.base.BaseActivity;
import com.ixleria.tripuser.bean.Message;
import com.ixleria.tripuser.widget.Toolbar;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

public class MessageInfoActivity extends BaseActivity {



    private TextView tv_time;
    private TextView tv_info;
    private Toolbar toolbar;
    private Message message;

    /**
     * Started for a result with request code 0; the Message must be Parcelable, since it is read
     * back with getParcelableExtra.
     */
    public static void newInstance(Activity activity, Message message) {
        Intent intent = new Intent(activity, MessageInfoActivity.class);
        intent.putExtra("message", message);
        activity.startActivityForResult(intent, 0);
    }

    @Override
    protected void initView() {
        tv_time = findViewById(R.id.tv_time);
        tv_info = findViewById(R.id.tv_info);
        toolbar = findViewById(R.id.toolbar);
    }

    @Override
    protected void initData() {
        message = getIntent().getParcelableExtra("message");
        // With no "message" extra nothing is shown and no read report is sent.
        if (message != null) {
            tv_info.setText(message.getMessageContent());
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd  HH:mm");
            // createTime is taken as epoch milliseconds and formatted in the device's default time
            // zone.
            String time = simpleDateFormat.format(new Long(message.getCreateTime()));
            tv_time.setText(time);
            toolbar.setTitle(message.getMessageTitle());
            messageUpdate(message.getId());
        }
    }

    @Override
    protected void initListener() {
        toolbar.setOnToolbarClickListener(new Toolbar.ToolbarClickListener() {
            @Override
            public void leftClick() {
                onBackPressed();
            }

            @Override
            public void rightClick() {

            }
        });
    }

    // Marks the message as read on the server
    private void messageUpdate(int id ) {
        // The body is a JSON object of string values; id 42 gives
        // {"id":"42","isLook":"1","userType":"1"}, with key order following the HashMap. The reply
        // and any failure are ignored, so the screen looks the same either way.
        Map<String, String> params = new HashMap<>();
        Gson gson = new Gson();
        params.put("id", String.valueOf(id));
        params.put("isLook", "1");
        params.put("userType", "1" );
        String json = gson.toJson(params);
        OkGo.<String>post("https://api.rideapp.example/im/im/push/message/update")
                .tag(this)
                .upJson(json)
                .headers("token", getToken())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {

                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }
                });
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_message_info;
    }
}
