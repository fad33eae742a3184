/*
 * Shows the assigned driver's photo, car, name, order count and score for a trip, and offers
 * message, call, customer-service, more and confirm-boarding actions. The host calls one of the
 * setType overloads. With trip numbers, it fetches driver info from the server unless the same
 * trip is already loaded; with a DriverInfoBean, it fills the UI directly. Either way, switchType
 * then sets the more button and the confirm button for the current Type. The cached driverInfoBean
 * backs messaging and calling the driver, the stored trip numbers back the boarding confirmation,
 * and taps that need the host go through OnTripDriverInfoViewListener.
 */
package com.ixleria.tripuser.ui.activity.trip.view;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.ixleria.tripuser.R;
import com.ixleria.tripuser.base.BaseActivity;
import com.ixleria.tripuser.bean.CallBean;
import com.ixleria.tripuser.bean.DriverInfoBean;
import com.ixleria.tripuser.bean.SuccessBean;
import com.ixleria.tripuser.ui.dialog.UpDownConfirmDialog;
import com.ixleria.tripuser.utils.DialogUtil;
import com.ixleria.tripuser.utils.SPUtils;
import com.ixleria.tripuser.utils.glide.GlideUtil;
import com.netease.nim.uikit.api.NimUIKit;

import java.util.HashMap;
import java.util.Map;

/**
 * Implements OnClickListener itself; onClick dispatches by view id across the five clickable
 * children wired in initViews.
 */
public class TripDriverInfoView extends LinearLayout implements View.OnClickListener {
    /**
     * Read from SPUtils under "token" in initData and sent as a header on every request; it is an
     * empty string if nothing is stored.
     */
    private String token;
    private Context context;
    private ImageView iv_head_image;
    private TextView tv_car_number;
    private TextView tv_car_type;
    private TextView tv_name;
    private ImageView iv_more;
    private TextView tv_more;
    private TextView tv_fraction;
    private LinearLayout ll_message;
    private LinearLayout ll_phone;
    private LinearLayout ll_customer_service;
    private LinearLayout ll_more;
    private Button btn_confirm;
    /**
     * Last driver info parsed from the server or set through setDriverInfoBean. message and phone
     * do nothing while it, or its result, is null.
     */
    private DriverInfoBean driverInfoBean;
    /**
     * Number returned by the server in callDriver and then dialed; it is kept for getDriverPhone.
     */
    private String driverPhone;
    private String childTripNum;
    private String parenTripNum;

    /**
     * Current display mode. switchType reads it, so it must be set before switchType runs.
     */
    private Type type;
    private OnTripDriverInfoViewListener onTripDriverInfoViewListener;

    public TripDriverInfoView(Context context) {
        super(context);
        init(context);
    }

    public TripDriverInfoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TripDriverInfoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_trip_driver_info, this);
        this.context = context;
        initViews();
        initData();
    }

    private void initViews() {
        iv_head_image = findViewById(R.id.iv_head_image);
        tv_car_number = findViewById(R.id.tv_car_number);
        tv_car_type = findViewById(R.id.tv_car_type);
        tv_name = findViewById(R.id.tv_name);
        iv_more = findViewById(R.id.iv_more);
        tv_more = findViewById(R.id.tv_more);
        tv_fraction = findViewById(R.id.tv_fraction);
        ll_message = findViewById(R.id.ll_message);
        ll_phone = findViewById(R.id.ll_phone);
        ll_customer_service = findViewById(R.id.ll_customer_service);
        ll_more = findViewById(R.id.ll_more);
        btn_confirm = findViewById(R.id.btn_confirm);
        ll_message.setOnClickListener(this);
        ll_phone.setOnClickListener(this);
        ll_customer_service.setOnClickListener(this);
        ll_more.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);
    }

    private void initData() {
        token = (String) SPUtils.getParam(context, "token", "");
    }

    /**
     * Fetches only when no driver info is cached or either trip number differs from the stored
     * one, such as on moving to a new child trip; otherwise it reuses the cache and only switches
     * the mode. In the fetch path, switchType runs later in the request callback, after the UI is
     * filled.
     */
    public void setType(Type type, String parenTripNum, String childTripNum) {
        this.type = type;
        if (driverInfoBean == null || !TextUtils.equals(this.childTripNum, childTripNum) || !TextUtils.equals(this.parenTripNum, parenTripNum)) {
            this.childTripNum = childTripNum;
            this.parenTripNum = parenTripNum;
            getDriverInfo(parenTripNum, childTripNum);
            return;
        }
        switchType();
    }

    /**
     * Fills the UI from the given bean without storing it, so message and phone still use whatever
     * bean driverInfoBean holds.
     */
    public void setType(Type type, DriverInfoBean driverInfoBean) {
        this.type = type;
        setUI(driverInfoBean);
        switchType();
    }

    /**
     * Needs driverInfoBean.getResult() to be non-null. The car text joins color, brand and model
     * with no separator.
     */
    private void setUI(DriverInfoBean driverInfoBean) {
        GlideUtil.glideHeadCircularCenterCrop(context, driverInfoBean.getResult().getHead(), iv_head_image);
        tv_car_number.setText(driverInfoBean.getResult().getCarNo());
        tv_car_type.setText(driverInfoBean.getResult().getCarColor() + driverInfoBean.getResult().getCarBrand() + driverInfoBean.getResult().getCarModel());
        // The order count passes through Double and longValue, which drops any fraction, so 12.0
        // shows as 12.
        tv_name.setText(driverInfoBean.getResult().getNickName() + " " + new Double(driverInfoBean.getResult().getOrderNum()).longValue() + "单");
        // The score is divided by 100 and shown with one decimal in the default locale, so 487
        // becomes 4.87 and displays as 4.9.
        tv_fraction.setText(String.format("%.1f", driverInfoBean.getResult().getScoreValue() / 100.0) + "分");
    }

    /**
     * PICK_UP and JPURNEY both show the more-operations button, but only PICK_UP shows the confirm
     * button. INFO swaps the more button for the help center. A null type leaves the views
     * unchanged.
     */
    private void switchType() {
        if (type == Type.PICK_UP) {//接客
            iv_more.setBackgroundResource(R.drawable.trip_more_icon);
            tv_more.setText(R.string.more_operations);
            btn_confirm.setVisibility(View.VISIBLE);
        } else if (type == Type.JPURNEY) {//行程中
            iv_more.setBackgroundResource(R.drawable.trip_more_icon);
            tv_more.setText(R.string.more_operations);
            btn_confirm.setVisibility(View.GONE);
        } else if (type == Type.INFO) {
            iv_more.setBackgroundResource(R.drawable.help_center);
            tv_more.setText(R.string.help_center);
            btn_confirm.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_message:
                message();
                break;
            case R.id.ll_phone:
                phone();
                break;
            case R.id.ll_customer_service:
                customerService();
                break;
            case R.id.ll_more:
                if (onTripDriverInfoViewListener != null) {
                    onTripDriverInfoViewListener.onMore();
                }
                break;
            case R.id.btn_confirm://确认上车
                confirm();
                break;
        }
    }

    /**
     * The chat account id is the driver's user id with "m" in front, so user 42 opens session
     * "m42".
     */
    private void message() {
        if (driverInfoBean == null || driverInfoBean.getResult() == null) {
            return;
        }
        NimUIKit.startP2PSession(context, "m" + driverInfoBean.getResult().getUserId());
    }

    /**
     * Both permission outcomes lead to callDriver, which first fetches the number to dial from the
     * server.
     */
    private void phone() {
        ((BaseActivity) context).performCodeWithPermission("获取拨号权限", new BaseActivity.PermissionCallback() {
            @Override
            public void hasPermission() {
                if (driverInfoBean != null && driverInfoBean.getResult() != null) {
                    callDriver(driverInfoBean.getResult().getUserId());
                }
            }

            // The dialer opens with the number filled in, which needs no permission.
            @Override
            public void noPermission() {
                hasPermission();
            }
        }, Manifest.permission.CALL_PHONE);
    }

    /**
     * Shows the fixed service number in a confirm dialog. Confirming dials it through call and
     * closes the dialog; cancelling only closes it.
     */
    private void customerService() {
        final UpDownConfirmDialog upDownConfirmDialog = new UpDownConfirmDialog(context);
        upDownConfirmDialog.setTitle(R.string.reminder);
        upDownConfirmDialog.setInfo(context.getString(R.string.tips1) + "\n4000000000");
        upDownConfirmDialog.setOnExitListener(R.string.confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                call();
                upDownConfirmDialog.dismiss();
            }
        });
        upDownConfirmDialog.setOnCancelListener(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upDownConfirmDialog.dismiss();
            }
        });
        upDownConfirmDialog.show();
    }

    /**
     * Uses the same permission pattern as phone, but dials the fixed number directly with no
     * server request.
     */
    private void call() {
        ((BaseActivity) context).performCodeWithPermission("获取拨号权限", new BaseActivity.PermissionCallback() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void hasPermission() {
                callPhone("4000000000");
            }

            // The dialer opens with the number filled in, which needs no permission.
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void noPermission() {
                hasPermission();
            }
        }, Manifest.permission.CALL_PHONE);
    }

    /**
     * Posts the stored trip numbers with the token header. On errorCode 0 it hides the confirm
     * button, then calls onConfirm; otherwise it shows the server message.
     */
    private void confirm() {
        DialogUtil.showProgressDialog(context);
        Map<String, String> info = new HashMap<>();
        info.put("parenTripNum", parenTripNum);
        info.put("childTripNum", childTripNum);
        String json = new Gson().toJson(info);
        OkGo.<String>post("https://api.rideapp.example/line/auth/user/line/confirm/getOn")//
                .tag(this)//
                .upJson(json)
                .headers("token", token)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        DialogUtil.dismissDialog();
                        Log.e("result", response.body());
                        SuccessBean successBean = new Gson().fromJson(response.body(), SuccessBean.class);
                        if (successBean.getErrorCode() == 0) {
                            btn_confirm.setVisibility(GONE);
                            if (onTripDriverInfoViewListener != null) {
                                onTripDriverInfoViewListener.onConfirm();
                            }
                        } else {
                            ((BaseActivity) context).showToast(successBean.getErrorMsg());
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
     * Requests a number for the driver's user id, with userType "2". On errorCode 0 it stores the
     * result's XNumber in driverPhone and dials it; otherwise it shows the server message.
     */
    private void callDriver(int userId) {
        DialogUtil.showProgressDialog(context);
        Map<String, String> info = new HashMap<>();
        info.put("userId", userId + "");
        info.put("userType", "2");
        String json = new Gson().toJson(info);
        OkGo.<String>post("https://api.rideapp.example/im/auth/im/axb/bindXNumber")//
                .tag(this)//
                .headers("token", token)
                .upJson(json)
                .execute(new StringCallback() {
                    @RequiresApi(api = Build.VERSION_CODES.M)
                    @Override
                    public void onSuccess(Response<String> response) {
                        DialogUtil.dismissDialog();
                        Log.e("result", response.body());
                        CallBean callBean = new Gson().fromJson(response.body(), CallBean.class);
                        if (callBean.getErrorCode() == 0) {
                            driverPhone = callBean.getResult().getXNumber();
                            callPhone(driverPhone);
                        } else {
                            ((BaseActivity) context).showToast(callBean.getErrorMsg());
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
     * ACTION_DIAL only opens the dialer with "tel:" plus the number filled in; the user still
     * places the call.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void callPhone(String mobile) {
        Log.e("phone", mobile);
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + mobile);
        intent.setData(data);
        context.startActivity(intent);
    }

    /**
     * 获取司机信息
     */
    private void getDriverInfo(String parenTripNum, String childTripNum) {
        DialogUtil.showProgressDialog(context);
        Map<String, String> info = new HashMap<>();
        info.put("parenTripNum", parenTripNum);
        info.put("childTripNum", childTripNum);
        String json = new Gson().toJson(info);
        OkGo.<String>post("https://api.rideapp.example/line/auth/motorman/line/motorman/info")//
                .tag(this)//
                .upJson(json)
                .headers("token", token)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        DialogUtil.dismissDialog();
                        Log.e("UserTripActivity", response.body());
                        Gson gson = new Gson();
                        // The parsed bean replaces driverInfoBean even when errorCode is not 0,
                        // but the UI and mode are updated only when the code is 0 and a result is
                        // present.
                        driverInfoBean = gson.fromJson(response.body(), DriverInfoBean.class);
                        if (driverInfoBean.getErrorCode() == 0) {
                            if (driverInfoBean.getResult() != null) {
                                setUI(driverInfoBean);
                                switchType();
                            }
                        } else {
                            ((BaseActivity) context).showToast(driverInfoBean.getErrorMsg());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        DialogUtil.dismissDialog();
                    }
                });
    }

    public DriverInfoBean getDriverInfoBean() {
        return driverInfoBean;
    }

    public void setDriverInfoBean(DriverInfoBean driverInfoBean) {
        this.driverInfoBean = driverInfoBean;
    }

    public String getDriverPhone() {
        return driverPhone;
    }

    public void setDriverPhone(String driverPhone) {
        this.driverPhone = driverPhone;
    }

    public String getChildTripNum() {
        return childTripNum;
    }

    public void setChildTripNum(String childTripNum) {
        this.childTripNum = childTripNum;
    }

    public String getParenTripNum() {
        return parenTripNum;
    }

    public void setParenTripNum(String parenTripNum) {
        this.parenTripNum = parenTripNum;
    }

    public OnTripDriverInfoViewListener getOnTripDriverInfoViewListener() {
        return onTripDriverInfoViewListener;
    }

    public void setOnTripDriverInfoViewListener(OnTripDriverInfoViewListener onTripDriverInfoViewListener) {
        this.onTripDriverInfoViewListener = onTripDriverInfoViewListener;
    }

    /**
     * Modes chosen by the host; switchType maps each one to a look for the more button and to
     * confirm-button visibility.
     */
    public enum Type {
        PICK_UP, JPURNEY, INFO
    }

    /**
     * onConfirm fires after boarding is confirmed on the server. onMore fires on every tap of the
     * more button in every mode, including INFO, where that button shows the help-center label.
     */
    public interface OnTripDriverInfoViewListener {
        void onConfirm();

        void onMore();
    }
}
