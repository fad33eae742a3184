/*
 * Bottom-sheet panel of trip actions that places itself in a Dialog and can open a second Dialog
 * holding a TripRouteChangeView to pick a new destination. show() builds the panel dialog once and
 * reuses it, and routeChange() does the same for the route dialog; a confirmed place is passed to
 * OnTripMoreViewViewListener and then both dialogs close. The cancel row first asks the server for
 * a cancellation notice and shows it in an UpDownConfirmDialog. Choosing yes posts the
 * cancellation and finishes the host BaseActivity. The host must forward onActivityResult so that
 * the address picker's result reaches the route view.
 */
package com.ixleria.tripuser.ui.activity.trip.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.ixleria.tripuser.R;
import com.ixleria.tripuser.base.BaseActivity;
import com.ixleria.tripuser.bean.Accountability;
import com.ixleria.tripuser.bean.SuccessBean;
import com.ixleria.tripuser.bean.WXModel;
import com.ixleria.tripuser.bean.WecatPayBean;
import com.ixleria.tripuser.bean.gson.AppOperator;
import com.ixleria.tripuser.ui.dialog.UpDownConfirmDialog;
import com.ixleria.tripuser.utils.DialogUtil;
import com.ixleria.tripuser.utils.SPUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class TripMoreView extends LinearLayout implements View.OnClickListener {

    private RelativeLayout rl_route_change;
    private RelativeLayout rl_complaints_report;
    private RelativeLayout rl_sharing_journey;
    private RelativeLayout rl_emergency_contact;
    private RelativeLayout rl_cancel_trip;
    private ImageView iv_close;
    private Context context;
    /**
     * Set through setType(); decides whether the route-change row and its divider are shown.
     */
    private Type type;
    private String token;
    private TripRouteChangeView tripRouteChangeView;
    /**
     * Dialog whose content is this view; stays null until the first show() and is then reused.
     */
    private Dialog window;
    /**
     * Dialog holding tripRouteChangeView; stays null until the first routeChange() and is then
     * reused.
     */
    private Dialog windowRoute;
    private OnTripMoreViewViewListener onTripMoreViewViewListener;
    /**
     * Sent as travelMode in the cancellation check; it stays 0 unless setVehicleType() is called.
     */
    private int vehicleType;
    private View v_route_change;
    /**
     * Read on each show() to decide whether the cancel-trip row appears; defaults to true.
     */
    private boolean flag = true;

    /**
     * Both trip numbers are set only by the three-argument constructor; the parent number is used
     * only when the cancellation is posted.
     */
    private String parenTripNum;
    private String childTripNum;


    public TripMoreView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TripMoreView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The numbers are stored before init() because initViews() hands them to the new
     * TripRouteChangeView; the two layout constructors leave both null.
     */
    public TripMoreView(Context context, String child, String parent) {
        super(context);
        parenTripNum = parent;
        childTripNum = child;
        init(context);
    }

    public enum Type {
        SPECIAL_TRAIN, OTHER
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_trip_more, this);
        this.context = context;
        initViews();
        initData();
    }

    private void initViews() {
        rl_route_change= findViewById(R.id.rl_route_change);
        v_route_change=findViewById(R.id.v_route_change);
        rl_complaints_report= findViewById(R.id.rl_complaints_report);
        rl_sharing_journey= findViewById(R.id.rl_sharing_journey);
        rl_emergency_contact= findViewById(R.id.rl_emergency_contact);
        rl_cancel_trip= findViewById(R.id.rl_cancel_trip);
        iv_close= findViewById(R.id.iv_close);

        rl_route_change.setOnClickListener(this);
        rl_complaints_report.setOnClickListener(this);
        rl_sharing_journey.setOnClickListener(this);
        rl_emergency_contact.setOnClickListener(this);
        rl_cancel_trip.setOnClickListener(this);
        iv_close.setOnClickListener(this);

        // Built once per panel, so the route view keeps the trip numbers as they are at this
        // moment.
        tripRouteChangeView=new TripRouteChangeView(context, childTripNum, parenTripNum);
    }

    private void initData() {
        // The token is read once at construction; accountability() sends this copy, while
        // routeCancel() reads it again.
        token = (String) SPUtils.getParam(context, "token", "");
    }

    public int getVehicleType() {
        return vehicleType;
    }

    public void setVehicleType(int vehicleType) {
        this.vehicleType = vehicleType;
    }

    /**
     * Results are passed on without filtering; the route view checks the request and result codes
     * itself.
     */
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data){
        tripRouteChangeView.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_route_change:
                routeChange();
                break;
            case R.id.rl_complaints_report:
                complaintsReport();
                break;
            case R.id.rl_sharing_journey:
                sharingJourney();
                break;
            case R.id.rl_emergency_contact:
                emergencyContact();
                break;
            case R.id.rl_cancel_trip:
                accountability();
                break;
            case R.id.iv_close:
                // Closes only the panel dialog; windowRoute is left as it is.
                if(window!=null){
                    window.dismiss();
                }
                break;
        }
    }

    /**
     * Takes effect on the views at once, whether or not the panel is showing.
     */
    public void setType(Type type) {
        this.type = type;

        switchType();
    }

    /**
     * 切换模式
     */
    private void switchType() {
        // Any value other than OTHER, null included, takes the else branch and shows the route
        // row.
        if (type == Type.OTHER) {
            v_route_change.setVisibility(GONE);
            rl_route_change.setVisibility(GONE);
        } else {
            v_route_change.setVisibility(VISIBLE);
            rl_route_change.setVisibility(VISIBLE);
        }
    }

    /**
     * 路线变更
     */
    private void routeChange() {
        // The route dialog and its window settings are made once and reused on later taps.
        if(windowRoute==null){
            windowRoute = new Dialog(context, R.style.MyDialogStyle1);
            windowRoute.setContentView(tripRouteChangeView);
            windowRoute.setCanceledOnTouchOutside(true);
            windowRoute.setCancelable(true);
            Window dialogWindow = windowRoute.getWindow();
            // Closing the route-change dialog by back, outside touch or return calls show() on the
            // panel again. This callback comes later than the dismiss, so after confirm or
            // dismiss(), which close the panel too, it stays closed.
            windowRoute.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (window != null && window.isShowing()) {
                        TripMoreView.this.show();
                    }
                }
            });
            if (null != dialogWindow) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);
                dialogWindow.setGravity(Gravity.BOTTOM);
                dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
                dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                // Width is the full display width in pixels, so the sheet spans the screen at the
                // bottom.
                lp.width = dialogWindow.getWindowManager().getDefaultDisplay().getWidth(); //设置宽度
                dialogWindow.setAttributes(lp);
            }
        }
        windowRoute.show();
        // The listener is set again on every opening and replaces the previous one.
        tripRouteChangeView.setOnTripRouteChangeViewListener(new TripRouteChangeView.OnTripRouteChangeViewListener() {
            @Override
            public void onReturn() {
                windowRoute.dismiss();
            }

            @Override
            public void onConfirm(double longitude, double latitude, String local) {
                // With no listener the chosen place is dropped, but both dialogs still close.
                if(onTripMoreViewViewListener!=null){
                    onTripMoreViewViewListener.onConfirm( longitude,  latitude,  local);
                }
                windowRoute.dismiss();
                window.dismiss();
            }
        });
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    /**
     * The cancel row follows flag on every call, so setFlag() takes effect at the next show(),
     * including the call made when the route dialog closes.
     */
    public void show() {
        if(flag){
            rl_cancel_trip.setVisibility(VISIBLE);
        }else{

            rl_cancel_trip.setVisibility(GONE);
        }
        if(window==null){
            window = new Dialog(context, R.style.MyDialogStyle1);
            // The panel dialog's content is this view itself.
            window.setContentView(TripMoreView.this);
            window.setCanceledOnTouchOutside(true);
            window.setCancelable(true);
            Window dialogWindow = window.getWindow();
            if (null != dialogWindow) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);
                dialogWindow.setGravity(Gravity.BOTTOM);
                dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
                dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                lp.width = dialogWindow.getWindowManager().getDefaultDisplay().getWidth(); //设置宽度
                dialogWindow.setAttributes(lp);
            }
        }
        window.show();
    }

    /**
     * 销毁窗口
     */
    public void dismiss() {
        // Either dialog may still be null if it was never opened.
        if(window!=null){
            window.dismiss();
        }

        if(windowRoute!=null){

            windowRoute.dismiss();
        }
    }


    /**
     * 投诉举报
     */
    private void complaintsReport() {
    }

    /**
     * 分享行程
     */
    private void sharingJourney() {
    }

    /**
     * 紧急联系
     */
    private void emergencyContact() {
    }

    /**
     * 取消行程违约
     */
    private void accountability() {
        // The progress dialog opens before the request, and both callbacks close it.
        DialogUtil.showProgressDialog(context);
        Map<String, String> map = new HashMap<>();
        map.put("childTripNum",childTripNum);//子节点行程号
        // The int is sent as text, e.g. 2 becomes "2".
        map.put("travelMode",vehicleType+"");
        Gson gson = new Gson();
        final String res = gson.toJson(map);

        // The request is tagged with this view, so OkGo can cancel it by that tag.
        OkGo.<String>post("https://api.trip-service.example/user/auth/cancel/line/passenger")
                .tag(this)
                .headers("token", token)
                .upJson(res)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        DialogUtil.dismissDialog();
                        Log.e("result",response.body());
                        // A body that cannot be parsed leaves successBean null, so nothing else
                        // happens after the progress dialog closes.
                        SuccessBean<Accountability> successBean=null;

                        try {
                            java.lang.reflect.Type type = new TypeToken<SuccessBean<Accountability>>() {
                            }.getType();
                            successBean = AppOperator.createGson().fromJson(response.body(),type);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The notice appears only when parsing worked, a result is present and
                        // errorCode is 0; in every other case the tap ends with no further
                        // message.
                        if(successBean!=null){
                            if(successBean.getResult()!=null){
                                if(successBean.getErrorCode()==0){
                                    final UpDownConfirmDialog mCancelTripDialog = new UpDownConfirmDialog(context);
                                    mCancelTripDialog.setTitle(R.string.cancel_the_trip_reminder);
                                    mCancelTripDialog.setInfo(successBean.getResult().getMsg());
                                    mCancelTripDialog.setOnCancelListener(R.string.yes_cancel, new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The notice dialog is passed on so that routeCancel()
                                            // can close it once the server answers.
                                            routeCancel(parenTripNum, childTripNum, mCancelTripDialog);
                                        }
                                    });
                                    mCancelTripDialog.setOnExitListener(R.string.no_cancel, new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            mCancelTripDialog.dismiss();
                                        }
                                    });
                                    mCancelTripDialog.show();
                                }
                            }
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
     * 直接取消
     */
    private void routeCancel(String parenNum, String childNum, final Dialog dialog) {
        // The token is read again here, so a token saved after construction is used.
        token = (String) SPUtils.getParam(context, "token", "");
        Map<String, String> map = new HashMap<>();
        map.put("parenTripNum", parenNum);//总行程号
        map.put("childTripNum", childNum);//子节点行程号
        DialogUtil.showProgressDialog(context);
        Gson gson = new Gson();
        final String res = gson.toJson(map);
        OkGo.<String>post("https://api.trip-service.example/line/auth/line/route/cancel")
                .tag(this)
                .upJson(res)
                .headers("token", token)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Log.e("result",response.body());
                        DialogUtil.dismissDialog();
                        // The notice dialog closes whatever errorCode the server returns.
                        if(dialog!=null){
                            dialog.dismiss();
                        }
                        SuccessBean successBean = new Gson().fromJson(response.body(), SuccessBean.class);
                        // Only errorCode 0 finishes the host, and context must be a BaseActivity
                        // for the cast.
                        if(successBean.getErrorCode()==0){
                            ((BaseActivity)context).finish();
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
     * 取消行程缴费
     */
    private void createCancelTrip(String userTripNumber,final Dialog dialog) {
        DialogUtil.showProgressDialog(context);
        Map<String,String> hashMap=new HashMap<>();
        hashMap.put("userTripNumber",userTripNumber);
        hashMap.put("payType","2");
        String res = new Gson().toJson(hashMap);
        OkGo.<String>post("https://api.trip-service.example/pay/noauth/order/fare/payCancelOrderFee")
                .tag(this)
                .headers("token", token)
                .upJson(res)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        DialogUtil.dismissDialog();
                        if(dialog!=null){
                            dialog.dismiss();
                        }
                        Log.e("result",response.body());
                        WecatPayBean wecatPayBean = new Gson().fromJson(response.body(), WecatPayBean.class);
                        if(wecatPayBean.getErrorCode()==0){

                            if(wecatPayBean.getResult()!=null){
                                SendsWxpay(wecatPayBean);
                            }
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
     * 拉起微信支付
     */
    private void SendsWxpay(WecatPayBean wecatPayBean) {

        final IWXAPI msgApi = WXAPIFactory.createWXAPI(context,wecatPayBean.getResult().getAppId());
        // 将该app注册到微信
        msgApi.registerApp(wecatPayBean.getResult().getAppId());
        PayReq request = new PayReq();
        request.appId = wecatPayBean.getResult().getAppId();
        request.partnerId = wecatPayBean.getResult().getPartnerId();
        request.prepayId= wecatPayBean.getResult().getPrepayId();
        request.packageValue = "Sign=WXPay";
        request.nonceStr= wecatPayBean.getResult().getNonceStr();
        request.timeStamp= wecatPayBean.getResult().getTimeStamp();
        request.sign= wecatPayBean.getResult().getSign();
        List<WXModel> signParams = new LinkedList<>();
        signParams.add(new WXModel("appid", request.appId));
        signParams.add(new WXModel("noncestr", request.nonceStr));
        signParams.add(new WXModel("package", request.packageValue));
        signParams.add(new WXModel("partnerid", request.partnerId));
        signParams.add(new WXModel("prepayid", request.prepayId));
        signParams.add(new WXModel("timestamp", request.timeStamp));
        StringBuffer sb=new StringBuffer();
        sb.append("sign\n"+request.sign+"\n\n");
        msgApi.sendReq(request);
    }

    public OnTripMoreViewViewListener getOnTripMoreViewViewListener() {
        return onTripMoreViewViewListener;
    }

    public void setOnTripMoreViewViewListener(OnTripMoreViewViewListener onTripMoreViewViewListener) {
        this.onTripMoreViewViewListener = onTripMoreViewViewListener;
    }

    /**
     * Receives the new destination only after the server has accepted the change.
     */
    public interface OnTripMoreViewViewListener{
        void onConfirm(double longitude, double latitude, String local);
    }
}
