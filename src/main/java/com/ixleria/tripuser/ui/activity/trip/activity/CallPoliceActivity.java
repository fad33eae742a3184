/*
 * Shows the signed-in user's alarm details (masked name, masked ID number, current address and a
 * masked phone number) and lets them dial 110 while an alarm record is posted to the server.
 * initData reads the token and userId from SPUtils, then getAlarmInfo requests the details, stores
 * them in userAlarmInfo and calls setUI to fill the text views. Clicking the call button runs
 * warningAdd, which posts whatever userAlarmInfo holds at that moment, and then opens the dialer.
 * The token must be read before either request, because both send it as the "token" header.
 */
package com.ixleria.tripuser.ui.activity.trip.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.util.Log;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.ixleria.tripuser.R;
import com.ixleria.tripuser.base.BaseActivity;
import com.ixleria.tripuser.bean.SuccessBean;
import com.ixleria.tripuser.bean.UserAlarmInfo;
import com.ixleria.tripuser.bean.gson.AppOperator;
import com.ixleria.tripuser.constant.SpConstant;
import com.ixleria.tripuser.utils.DialogUtil;
import com.ixleria.tripuser.utils.SPUtils;
import com.ixleria.tripuser.widget.Toolbar;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * @function:报警电话页面
 */
public class CallPoliceActivity extends BaseActivity {
    @BindView(R.id.tb_title)
    Toolbar tb_title;
    @BindView(R.id.tv_name)
    TextView tv_name;
    @BindView(R.id.tv_certificate_number)
    TextView tv_certificate_number;
    @BindView(R.id.tv_location)
    TextView tv_location;
    @BindView(R.id.tv_info)
    TextView tv_info;
    @BindView(R.id.btn_call_now)
    Button btn_call_now;
    /**
     * Assigned only in the getAlarmInfo success callback, so it stays null until that request
     * returns; warningAdd checks for that case.
     */
    private UserAlarmInfo userAlarmInfo;
    /**
     * token值
     */
    private String token;
    /**
     * 用户id
     */
    private int userId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_call_police;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
        // The defaults "" and 0 are what both requests send when nothing was saved under "token"
        // or "userid".
        token = (String) SPUtils.getParam(this, "token", "");
        userId = (int) SPUtils.getParam(CallPoliceActivity.this, "userid", 0);
        // Runs after the token is read, because the request header uses it.
        getAlarmInfo();
    }

    @Override
    protected void initListener() {
        // A left click closes the page, and a right click does nothing.
        tb_title.setOnToolbarClickListener(new Toolbar.ToolbarClickListener() {
            @Override
            public void leftClick() {
                finish();
            }

            @Override
            public void rightClick() {

            }
        });
    }

    /**
     * The binding class attaches this method to the button through a debouncing listener, so rapid
     * double taps call it once.
     */
    @OnClick(R.id.btn_call_now)
    public void callNow() {
        // The alarm record is posted before the permission check, so it is sent even when
        // CALL_PHONE is refused. It uses whatever userAlarmInfo holds at this moment; if the info
        // request has not finished yet, only userId and the location are sent.
        warningAdd();
        performCodeWithPermission("获取拨号权限", new PermissionCallback() {
            @Override
            public void hasPermission() {
                // Both permission branches dial the same number, so the outcome of the permission
                // request only affects the prompt, not the call.
                callPhone("110");
            }

            // The dialer opens with the number filled in, which needs no permission.
            @Override
            public void noPermission() {
                callPhone("110");
            }
        }, Manifest.permission.CALL_PHONE);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public void callPhone(String phoneNum) {
        Log.e("phone", phoneNum);
        // ACTION_DIAL only fills the number into the dialer, and the user still presses call; for
        // example, "110" becomes the URI "tel:110".
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + phoneNum);
        intent.setData(data);
        startActivity(intent);
    }

    /**
     * Needs userAlarmInfo to be set first; it is called only after getAlarmInfo has stored a
     * successful result.
     */
    public void setUI() {
        //姓名，名字展示
        if (userAlarmInfo.getIdentityName() != null && userAlarmInfo.getIdentityName().length() > 1) {
            // Keeps every character except the first, which becomes "*": "abc" shows as "*bc"; a
            // null or one-character name is shown unchanged.
            tv_name.setText("*" + userAlarmInfo.getIdentityName().substring(1));
        } else {
            tv_name.setText(userAlarmInfo.getIdentityName());
        }
        // Keeps the first 3 and last 3 characters and replaces the middle (length - 6) with stars,
        // putting a space before the 4th, 8th and 12th star. An 18-character number gets 12 stars
        // grouped as "*** **** **** *" between the kept ends. A number of 6 characters or fewer is
        // shown unmasked.
        if (userAlarmInfo.getIdentityCard() != null && userAlarmInfo.getIdentityCard().length() > 6) {
            int length = userAlarmInfo.getIdentityCard().length() - 6;
            StringBuffer buffer = new StringBuffer();
            buffer.append(userAlarmInfo.getIdentityCard().substring(0, 3));
            for (int i = 0; i < length; i++) {
                if (i == 3 || i == 7 || i == 11)
                    buffer.append(" ");
                buffer.append("*");
            }
            int endLength = userAlarmInfo.getIdentityCard().length() - 3;
            buffer = buffer.append(userAlarmInfo.getIdentityCard().substring(endLength));
            tv_certificate_number.setText(buffer.toString());
        } else {
            tv_certificate_number.setText(userAlarmInfo.getIdentityCard());
        }
        // Shows the address that is in the static SpConstant.ADDRESS at this moment; warningAdd
        // sends the same field as "location".
        tv_location.setText(SpConstant.ADDRESS);
        String phoneStr = "";
        StringBuffer buffer = new StringBuffer();
        // Keeps the first 3 and last 4 digits and stars the rest: an 11-digit number shows as 3
        // digits, 4 stars and 4 digits. A shorter value is shown as it is, and a null one becomes
        // the text "null" through string concatenation.
        if (userAlarmInfo.getMobile() != null && userAlarmInfo.getMobile().length() > 7) {
            int length = userAlarmInfo.getMobile().length() - 7;
            buffer.append(userAlarmInfo.getMobile().substring(0, 3));
            for (int i = 0; i < length; i++) {
                buffer.append("*");
            }
            int endLength = userAlarmInfo.getMobile().length() - 4;
            buffer.append(userAlarmInfo.getMobile().substring(endLength));
        } else {
            buffer.append(phoneStr + userAlarmInfo.getMobile());
        }
        // The masked number is wrapped in red bold markup and passed as the format argument of the
        // string resource, so only that part is highlighted.
        String content_color = "<font color=\"#E62929\"><b>" + buffer.toString() + "</b></font>";
        String message = getString(R.string.call_police110_tisp, content_color);
        //换行显示
        message = message.replace("\n", "<br />");
        tv_info.setText(Html.fromHtml(message));
    }


    /**
     * 获取报警信息
     */
    private void getAlarmInfo() {
        // The progress dialog is dismissed in both onSuccess and onError.
        DialogUtil.showProgressDialog(this);
        Map<String, Object> paramMap = new HashMap<>();
        Gson gson = new Gson();
        // The empty map serializes to "{}"; the only thing that identifies the user is the token
        // header.
        String json = gson.toJson(paramMap);
        // tag(this) links the request to this activity, so OkGo can cancel it by that tag.
        OkGo.<String>post("https://api.tripapp.example/user/auth/user/getAlarmInformation")//
                .tag(this)//
                .headers("token", token)//
                .upJson(json)//
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Log.e("result", response.body());
                        DialogUtil.dismissDialog();
                        SuccessBean<UserAlarmInfo> successBean = null;
                        try {
                            Type type = new TypeToken<SuccessBean<UserAlarmInfo>>() {
                            }.getType();
                            successBean = AppOperator.createGson().fromJson(response.body(), type);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // A body that fails to parse leaves successBean null, and the method
                        // returns without any message.
                        if (successBean == null) {
                            return;
                        }
                        // On success the result is stored and rendered; otherwise the server's
                        // errorMsg is shown as a toast.
                        if (successBean.isSuccess()) {
                            userAlarmInfo = successBean.getResult();
                            setUI();
                        } else {
                            showToast(successBean.getErrorMsg());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        DialogUtil.dismissDialog();
                    }
                });
    }

    /**
     * 添加报警信息
     */
    private void warningAdd() {
        // Only non-null fields of userAlarmInfo are added, and each is sent as a string; userId
        // 42, for example, is sent as "42".
        Map<String, Object> paramMap = new HashMap<>();
        Gson gson = new Gson();
        if (userAlarmInfo != null) {
            if (userAlarmInfo.getIdentityCard() != null) {
                paramMap.put("identityCard", "" + userAlarmInfo.getIdentityCard());
            }
            if (userAlarmInfo.getIdentityName() != null) {
                paramMap.put("identityName", "" + userAlarmInfo.getIdentityName());
            }
            if (userAlarmInfo.getMobile() != null) {
                paramMap.put("mobile", "" + userAlarmInfo.getMobile());
            }
        }
        paramMap.put("location", SpConstant.ADDRESS);
        paramMap.put("userId", "" + userId);
        String json = gson.toJson(paramMap);
        OkGo.<String>post("https://api.tripapp.example/user/user/warning/add")//
                .tag(this)//
                .headers("token", token)//
                .upJson(json)//
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Log.e("result", response.body());
                        DialogUtil.dismissDialog();
                        SuccessBean<String> successBean = null;
                        try {
                            Type type = new TypeToken<SuccessBean<String>>() {
                            }.getType();
                            successBean = AppOperator.createGson().fromJson(response.body(), type);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (successBean == null) {
                            return;
                        }
                        // Only failures are reported to the user; a successful post shows nothing.
                        if (!successBean.isSuccess()) {
                            showToast(successBean.getErrorMsg());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // A failed post only runs the default callback handling and gives no
                        // feedback on this page.
                        super.onError(response);
                    }
                });
    }
}
