/*
 * Renders a trip's status bar as one of twelve Type states, each drawn by setting the text, icon,
 * visibility and click action of up to three TextViews. The host sets childTripNum, sessionId and
 * a listener, then calls switchType, often with a Type from the static getType mapping of server
 * status codes. Click actions open TripActivity, reopen the embedded TripPaymentView, or send OkGo
 * requests to call the driver, cancel the call, fetch the bargain price, or accept or reject it.
 * On success they ask the listener to refresh, and some fall back to switching state locally. A
 * Handler drives a once-per-second payment countdown, and switchType cancels it on every state
 * change.
 */
package com.ixleria.tripuser.ui.activity.message.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.ixleria.tripuser.R;
import com.ixleria.tripuser.bean.GetBarPriceBean;
import com.ixleria.tripuser.bean.SuccessBean;
import com.ixleria.tripuser.bean.gson.AppOperator;
import com.ixleria.tripuser.ui.activity.pay.TripPaymentView;
import com.ixleria.tripuser.ui.activity.trip.TripActivity;
import com.ixleria.tripuser.ui.dialog.UpDownConfirmDialog;
import com.ixleria.tripuser.utils.AmountUtils;
import com.ixleria.tripuser.utils.DensityUtil;
import com.ixleria.tripuser.utils.DialogUtil;
import com.ixleria.tripuser.utils.SPUtils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Expects an Activity as its Context: several paths cast context to Activity to check isFinishing
 * or to start TripActivity, and that cast throws ClassCastException for any other Context.
 */
public class TitleTypeView extends RelativeLayout {
    /**
     * Kept from init and used for resources, toasts, dialogs and the Activity casts.
     */
    private Context context;

    /**
     * Left, centre and right labels; every state method sets the visibility of all three, so no
     * label stays visible from the previous state unless the new one shows it.
     */
    private TextView tv_left;
    private TextView tv_center;
    private TextView tv_right;

    /**
     * Trip identifier sent with every request and passed to the payment view and TripActivity; it
     * must be set before switchType, because GO_PAY and ACCEPT_BARGAINNING use it as soon as they
     * are entered.
     */
    private String childTripNum;
    /**
     * Read once when the view is built; the call and cancel requests use this copy, while
     * getOrderPrice and AcceptMoney read the stored token again for each request.
     */
    private String token;

    /**
     * Payment view created once in initViews; switchType dismisses it on each state change, and
     * the host must forward onActivityResult and onDestroy to it.
     */
    private TripPaymentView view_tp;
    /**
     * Most recent price dialog, kept so switchType can dismiss it; each showPayWaiterDialog call
     * replaces it with a new instance.
     */
    private UpDownConfirmDialog bargainingPayWaiterDialog;

    /**
     * When set, successful actions and countdown expiry call onUpdateType so the host can work out
     * the new state; when null, only some actions switch state locally.
     */
    private OnTitleTypeViewListener onTitleTypeViewListener;

    /**
     * Sent as groupId in the call, cancel and accept requests; set through setSessionId.
     */
    protected String sessionId;

    /**
     * Signals that the trip state may have changed, so the host can compute and apply a new Type.
     */
    public interface OnTitleTypeViewListener{
        void onUpdateType();
    }

    /**
     * switchType maps each constant to one of the UI methods below; getType derives a constant
     * from server status codes.
     */
    public enum    Type{
        /***
         *前往支付
         */
        GO_PAY,
        /***
         * 呼叫车主
         */
        CALL_DRIVER,
        /***
         * 呼叫中
         */
        CALLING_DRIVER,
        /***
         * 等待车主上调价格（bargainStatus状态为-1即等待车主还价）
         */
        WAITING_DRIVER_NEGOTIATE,
        /***
         * 接受车主加价
         */
        ACCEPT_BARGAINNING,
        /***
         * 等待其他加价完成（车主已上调价格，其他乘客修改价格后，等待修改完成）
         */
        WAITING_PASS_CONFIRM,
        /***
         * 自动呼叫车主
         */
        CALLING_DRIVER_AUTO,
        /***
         * 等待其他用户完成支付（当前只有自己支付完成，其他人只完成本人价格砍价）
         */
        WAITING_FOR_PASSENGERS_PAY,
        /***
         * 等待车主确认
         */
        WAITING_DRIVER_CONFIRMATION,
        /***
         * 行程确认（车主已确认，等待接人）
         */
        ITINERARY_CONFIRMED,
        /***
         * 行程（在行程中）
         */
        ITINERARY,
        /***
         * 行程结束
         */
        END;
    }

    /**
     * Current state; null until the first switchType, so that first call always builds the UI.
     */
    private Type type;

    public TitleTypeView(Context context) {
        super(context);
        init(context);
    }

    public TitleTypeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TitleTypeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Shared by all three constructors: inflates view_title_type into this layout, finds the
     * labels and sets up the payment view, then reads the token; the labels must exist before any
     * state method runs.
     */
    private void init(Context context){
        LayoutInflater.from(context).inflate(R.layout.view_title_type, this);
        this.context = context;
        initViews();
        initData();

    }

    private void initViews(){
        tv_left = findViewById(R.id.tv_left);
        tv_center = findViewById(R.id.tv_center);
        tv_right = findViewById(R.id.tv_right);

        // Built with the same context; its success callback either lets the host refresh or moves
        // straight to WAITING_FOR_PASSENGERS_PAY.
        view_tp = new TripPaymentView(context);
        view_tp.setOnTripPaymentViewListener(new TripPaymentView.OnTripPaymentViewListener() {
            @Override
            public void onSuccess() {
                // With a listener the host picks the next state; without one, a successful payment
                // is taken to leave the trip waiting for the other passengers to pay.
                if (onTitleTypeViewListener != null) {
                    onTitleTypeViewListener.onUpdateType();
                } else {
                    switchType(Type.WAITING_FOR_PASSENGERS_PAY, 0);
                }
            }

            @Override
            public void onClose() {

            }
        });
    }

    private void initData(){
        token = (String) SPUtils.getParam(context, "token", "");
    }

    /**
     * Must be called from the host Activity's onActivityResult so the payment view can handle the
     * results.
     */
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        view_tp.onActivityResult(requestCode, resultCode, data);
    }

    public void onDestroy() {//界面消亡时，释放支付视图
        if (view_tp != null) {
            view_tp.onDestroy();
        }
    }

    /**
     * Applies a state: it returns early when the state equals the current one; otherwise it closes
     * the payment view and price dialog, cancels any countdown and builds the new UI. endTime is a
     * wall-clock time in milliseconds and is read only for GO_PAY.
     */
    public void switchType(Type type, long endTime){
        // Repeat calls with the same Type are ignored, including a new endTime for GO_PAY, so the
        // countdown is not restarted; for example, switchType(GO_PAY, t1) followed by
        // switchType(GO_PAY, t2) keeps counting towards t1.
        if (this.type != null && this.type == type) return;
        this.type = type;

        if (view_tp != null) {
            view_tp.dismiss();
        }
        if (bargainingPayWaiterDialog != null) {
            bargainingPayWaiterDialog.dismiss();
        }
        // Drops the pending tick so a countdown from an earlier GO_PAY cannot keep rewriting
        // tv_right after the state changes.
        handler.removeMessages(0);
        switch (type){
            case GO_PAY:
                goPayUi(endTime);
                break;
            case CALL_DRIVER:
                callDriverUi();
                break;

            case CALLING_DRIVER:
                callingDriverUi();
                break;

            case WAITING_PASS_CONFIRM:
                waitingPassConfirmUi();
                break;

            case CALLING_DRIVER_AUTO:
                callingDriverAutoUi();
                break;

            case WAITING_DRIVER_NEGOTIATE:
                waitingDriverNegotiateUi();
                break;
            case ACCEPT_BARGAINNING:
                accrptBargainningUi();
                break;
            case WAITING_FOR_PASSENGERS_PAY:
                waitingForPassPayUi();
                break;

            case WAITING_DRIVER_CONFIRMATION:
                waitingDriverConfirmationUi();
                break;

            case ITINERARY_CONFIRMED:
                itineraryConfirmedUi();
                break;
            case ITINERARY:
                itinerary();
                break;
            case END:
                end();
                break;

        }
    }

    /***
     * 前往支付
     */
    private void goPayUi(long endTime){
        tv_left.setVisibility(GONE);
        tv_center.setVisibility(GONE);
        tv_right.setVisibility(VISIBLE);
        tv_right.setCompoundDrawablesWithIntrinsicBounds(DensityUtil.getDrawable(context.getResources(), R.drawable.go_pay), null, null, null);
        tv_right.setCompoundDrawablePadding(DensityUtil.dp2px(context, 5));

        // Opens the payment view as soon as GO_PAY is entered, whether or not any time remains.
        view_tp.setDataStart(childTripNum, true, true);
        // Tapping the button reopens payment only while the deadline lies in the future; once it
        // has passed, the button has no action.
        if (secondReadingTimer(endTime)) {
            tv_right.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    view_tp.setDataStart(childTripNum, true, true);
                }
            });
        } else {
            tv_right.setOnClickListener(null);
        }
    }

    /***
     * 倒数
     */
    private static int TIME = 300;//300秒
    /**
     * Seconds left in the payment countdown; starts at TIME and is overwritten by
     * secondReadingTimer from the real deadline.
     */
    private int time = TIME; // 五分钟

    /**
     * Starts the countdown towards endTime and reports whether any time is left. On true it writes
     * the first label and schedules the first tick; on false it leaves tv_right's text and the
     * handler untouched.
     */
    private boolean secondReadingTimer(long endTime) {
        Calendar calendar = Calendar.getInstance();
        long now = calendar.getTimeInMillis();

        // Example: an endTime 90,700 ms after now gives maxtime 90700 and time 90, because the
        // division truncates, so the label shows 1 minute 30 seconds. A deadline under a second
        // away gives time 0; the first tick takes it to -1, which still ends the countdown.
        long maxtime = endTime - now;
        if (maxtime > 0) {
            time = (int) (maxtime / 1000);
            tv_right.setText(context.getString(R.string.go_pay) + "(" + getTime(time) + ")");
            // Only message code 0 is used, which is what switchType removes.
            handler.sendEmptyMessageDelayed(0, 1000);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Counts down one second per message: each tick decrements time and rewrites the label. It
     * then either schedules the next tick or, at zero or below, shows the plain label and asks the
     * listener to refresh.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Once the Activity is finishing the tick does nothing and schedules no further tick,
            // so the chain stops.
            if (context != null && !((Activity) context).isFinishing()) {
                time--;
                tv_right.setText(context.getString(R.string.go_pay) + "(" + getTime(time) + ")");
                // Without a listener the view stays in GO_PAY with the plain label, and the button
                // keeps its reopen action.
                if (time <= 0) {
                    tv_right.setText(context.getString(R.string.go_pay));
                    if (onTitleTypeViewListener != null) {
                        onTitleTypeViewListener.onUpdateType();
                    }
                } else {
                    handler.sendEmptyMessageDelayed(0, 1000);
                }
            }
        }
    };

    /**
     * @param time int 时间对象
     * @return 时间格式化 分秒
     */
    private String getTime(int time) {
        // Formats whole minutes then the leftover seconds, without zero padding, using the minute
        // and second string resources; for example, 125 becomes 2, minute, 5, second.
        StringBuffer str = new StringBuffer();
        int seconds = time % 60;
        str.append(time / 60).append(context.getString(R.string.minute)).append(seconds).append(context.getString(R.string.second));
        return str.toString();
    }

    /***
     * 呼叫车主状态
     */
    private void callDriverUi(){
            // Offers the call action; a tap runs httpCallDriver, which on success leads to
            // CALLING_DRIVER, either through the listener or locally.
            tv_left.setVisibility(GONE);
            tv_center.setVisibility(GONE);
            tv_right.setVisibility(VISIBLE);

            tv_right.setCompoundDrawablesWithIntrinsicBounds(DensityUtil.getDrawable(context.getResources(), R.drawable.call_driver), null, null, null);
            tv_right.setCompoundDrawablePadding(DensityUtil.dp2px(context, 5));
            tv_right.setText(R.string.call_driver);
            tv_right.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    httpCallDriver();
                }
            });
    }

    /**
     * 呼叫中状态
     */
    private void callingDriverUi(){

          // While a call is in progress the left label is the only one shown, and tapping it
          // cancels the call through httpCancelCallDriver.
          tv_left.setVisibility(VISIBLE);
          tv_center.setVisibility(GONE);
          tv_right.setVisibility(GONE);

          tv_left.setCompoundDrawablesWithIntrinsicBounds(DensityUtil.getDrawable(context.getResources(), R.drawable.message_type), null, null, null);
          tv_left.setCompoundDrawablePadding(DensityUtil.dp2px(context, 5));
          tv_left.setText(R.string.calling_driver);
          tv_left.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                        httpCancelCallDriver();
                }
          });
    }

    /**
     * 等待乘客确认
     */
    private void waitingPassConfirmUi(){
        // Informational only: the click listener is cleared, so a tap does nothing while the other
        // passengers confirm.
        tv_left.setVisibility(GONE);
        tv_center.setVisibility(VISIBLE);
        tv_right.setVisibility(GONE);

        tv_center.setCompoundDrawablesWithIntrinsicBounds(DensityUtil.getDrawable(context.getResources(), R.drawable.message_type), null, null, null);
        tv_center.setCompoundDrawablePadding(DensityUtil.dp2px(context, 5));
        tv_center.setText(R.string.waiting_for_other_passengers_to_confirm_the_price_negotiation);
        tv_center.setOnClickListener(null);
    }

    /**
     * 平台自动呼叫车主
     */
    private void callingDriverAutoUi(){
        tv_left.setVisibility(GONE);
        tv_center.setVisibility(VISIBLE);
        tv_right.setVisibility(GONE);
        tv_center.setCompoundDrawablesWithIntrinsicBounds(DensityUtil.getDrawable(context.getResources(), R.drawable.message_type), null, null, null);
        tv_center.setCompoundDrawablePadding(DensityUtil.dp2px(context, 5));
        tv_center.setText(R.string.calling_the_driver_automatically);

        // Unlike the manual calling state, the automatic one uses the centre label, but a tap
        // cancels the call in the same way.
        tv_center.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                httpCancelCallDriver();
            }
        });
    }

    /**
     * 等待车主上调价格（bargainStatus状态为-1即等待车主还价）
     */
    private void waitingDriverNegotiateUi(){
        // Waiting state with no action; clearing the listener stops a click handler left on
        // tv_left by an earlier state from firing.
        tv_left.setVisibility(VISIBLE);
        tv_center.setVisibility(GONE);
        tv_right.setVisibility(GONE);
        tv_left.setCompoundDrawablesWithIntrinsicBounds(DensityUtil.getDrawable(context.getResources(), R.drawable.message_type), null, null, null);
        tv_left.setCompoundDrawablePadding(DensityUtil.dp2px(context, 5));
        tv_left.setText(R.string.waiting_driver_negotiate);
        tv_left.setOnClickListener(null);
    }

    /**
     * 接受车主加价
     */
    private void accrptBargainningUi(){
        tv_left.setVisibility(GONE);
        tv_center.setVisibility(GONE);
        tv_right.setVisibility(VISIBLE);
        tv_right.setCompoundDrawablesWithIntrinsicBounds(DensityUtil.getDrawable(context.getResources(), R.drawable.accrpt_bargainning), null, null, null);
        tv_right.setCompoundDrawablePadding(DensityUtil.dp2px(context, 5));
        tv_right.setText(R.string.accrpt_bargainning);
        // Fetches the driver's price as soon as the state is entered, which opens the accept or
        // reject dialog; tapping the button fetches again and opens a fresh dialog.
        getOrderPrice(childTripNum);
        tv_right.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getOrderPrice(childTripNum);
            }
        });
    }

    /**
     * 等待其他用户完成支付（当前只有自己支付完成，其他人只完成本人价格砍价）
     */
    private void waitingForPassPayUi(){
        // The user has already paid; the right button opens TripActivity for this trip while the
        // others finish paying.
        tv_left.setVisibility(VISIBLE);
        tv_center.setVisibility(GONE);
        tv_right.setVisibility(VISIBLE);
        tv_left.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        tv_left.setCompoundDrawablePadding(DensityUtil.dp2px(context, 5));
            tv_left.setText(R.string.waiting_for_the_rest_of_the_passengers_pay);
        tv_left.setOnClickListener(null);

        tv_right.setCompoundDrawablesWithIntrinsicBounds(DensityUtil.getDrawable(context.getResources(), R.drawable.entry_navigation), null, null, null);
        tv_right.setCompoundDrawablePadding(DensityUtil.dp2px(context, 5));
            tv_right.setText(R.string.see_itinerary);
            tv_right.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    TripActivity.newInstance((Activity) context, childTripNum);
                }
            });
    }

    /**
     * 等待车主确认
     */
    private void waitingDriverConfirmationUi(){
        // Uses the same layout as the later trip states: a plain left text and a right button that
        // opens TripActivity for childTripNum.
        tv_left.setVisibility(VISIBLE);
        tv_center.setVisibility(GONE);
        tv_right.setVisibility(VISIBLE);
        tv_left.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        tv_left.setCompoundDrawablePadding(DensityUtil.dp2px(context, 5));
            tv_left.setText(R.string.waiting_for_driver_confirmation);
        tv_left.setOnClickListener(null);

        tv_right.setCompoundDrawablesWithIntrinsicBounds(DensityUtil.getDrawable(context.getResources(), R.drawable.entry_navigation), null, null, null);
        tv_right.setCompoundDrawablePadding(DensityUtil.dp2px(context, 5));
            tv_right.setText(R.string.entry_navigation);
            tv_right.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    TripActivity.newInstance((Activity) context, childTripNum);
                }
            });
    }

    /**
     * 行程确认（车主已确认，等待接人）
     */
    private void itineraryConfirmedUi(){
        // The driver has confirmed; the left text says the user is waiting to be picked up, and
        // the right button opens TripActivity.
        tv_left.setVisibility(VISIBLE);
        tv_center.setVisibility(GONE);
        tv_right.setVisibility(VISIBLE);
        tv_left.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        tv_left.setCompoundDrawablePadding(DensityUtil.dp2px(context, 5));
            tv_left.setText(R.string.itinerary_confirmed_waiting_for_pick_up);
        tv_left.setOnClickListener(null);

        tv_right.setCompoundDrawablesWithIntrinsicBounds(DensityUtil.getDrawable(context.getResources(), R.drawable.entry_navigation), null, null, null);
        tv_right.setCompoundDrawablePadding(DensityUtil.dp2px(context, 5));
            tv_right.setText(R.string.entry_navigation);
            tv_right.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    TripActivity.newInstance((Activity) context, childTripNum);
                }
            });
    }

    /**
     * 行程中
     */
    private void itinerary(){
        // In-trip state with the same TripActivity shortcut on the right.
        tv_left.setVisibility(VISIBLE);
        tv_center.setVisibility(GONE);
        tv_right.setVisibility(VISIBLE);
        tv_left.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        tv_left.setCompoundDrawablePadding(DensityUtil.dp2px(context, 5));
        tv_left.setText(R.string.itinerary);
        tv_left.setOnClickListener(null);

        tv_right.setCompoundDrawablesWithIntrinsicBounds(DensityUtil.getDrawable(context.getResources(), R.drawable.entry_navigation), null, null, null);
        tv_right.setCompoundDrawablePadding(DensityUtil.dp2px(context, 5));
        tv_right.setText(R.string.entry_navigation);
        tv_right.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                TripActivity.newInstance((Activity) context, childTripNum);
            }
        });
    }

    /**
     * 行程结束
     */
    private void end(){
        // Final state: shows only the left label, with the end text and no icon.
        tv_center.setVisibility(GONE);
        tv_right.setVisibility(GONE);
        tv_left.setVisibility(VISIBLE);
        tv_left.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        tv_left.setCompoundDrawablePadding(DensityUtil.dp2px(context, 5));
        tv_left.setText(R.string.itinerary_end);
    }

    /**
     * Asks the server to call the driver, sending groupId and childTripNum as a JSON body with the
     * cached token header; a progress dialog covers the request and is dismissed on both success
     * and error.
     */
    private void httpCallDriver(){
        DialogUtil.showProgressDialog(context);
        Map<String, Object> params = new HashMap<>();
        params.put("groupId", sessionId);
        params.put("childTripNum", childTripNum);
        OkGo.<String>post("https://api.trip.example/circle/auth/friend/circle/passenger/callMotorman")//
                .tag(this)//
                .headers("token", token)
                .upJson(new Gson().toJson(params))
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(Response<String> response) {
                        DialogUtil.dismissDialog();
                        Log.e("result", response.body());
                        SuccessBean bean = null;
                        try {
                            java.lang.reflect.Type listType = new TypeToken<SuccessBean>() {
                            }.getType();
                            bean = AppOperator.createGson().fromJson(response.body(), listType);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // An unparseable body leaves bean null, and the method returns quietly
                        // with no toast and no state change.
                        if (bean == null) {
                            return;
                        }
                        if (bean.isSuccess()) {
                            // With a listener the host rereads the state; without one the view
                            // takes the call as started and switches to CALLING_DRIVER itself.
                            if (onTitleTypeViewListener != null) {
                                onTitleTypeViewListener.onUpdateType();
                            } else {
                                switchType(Type.CALLING_DRIVER, 0);
                            }

                            Toast.makeText(context, R.string.calling_driver, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, bean.getErrorMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // On a network or HTTP failure only the progress dialog is closed; the
                        // state and labels stay as they were.
                        super.onError(response);
                        DialogUtil.dismissDialog();
                    }
                });
    }

    /**
     * Works like httpCallDriver against the cancel endpoint; on success without a listener it
     * returns the view to CALL_DRIVER.
     */
    private void httpCancelCallDriver(){
        DialogUtil.showProgressDialog(context);
        Map<String, Object> params = new HashMap<>();
        params.put("groupId", sessionId);
        params.put("childTripNum", childTripNum);
        OkGo.<String>post("https://api.trip.example/circle/auth/friend/circle/passenger/cancelCallMotorman")//
                .tag(this)//
                .headers("token", token)
                .upJson(new Gson().toJson(params))
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(Response<String> response) {
                        DialogUtil.dismissDialog();
                        Log.e("result", response.body());
                        SuccessBean bean = null;
                        try {
                            java.lang.reflect.Type listType = new TypeToken<SuccessBean>() {
                            }.getType();
                            bean = AppOperator.createGson().fromJson(response.body(), listType);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (bean == null) {
                            return;
                        }
                        if (bean.isSuccess()) {
                            if (onTitleTypeViewListener != null) {
                                onTitleTypeViewListener.onUpdateType();
                            } else {
                                switchType(Type.CALL_DRIVER, 0);
                            }
                            Toast.makeText(context, R.string.cancel_calling_driver, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, bean.getErrorMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        DialogUtil.dismissDialog();
                    }
                });
    }

    // ********************************************************************************************查询价格
    private void getOrderPrice(String childTripNum){
        // Loads the current bargain for the trip with a GET that carries childTripNum as a query
        // parameter. On errorCode 0 it passes the bargaining value as text to showPayWaiterDialog;
        // otherwise it shows the server's message in a long toast.
        DialogUtil.showProgressDialog(context);
        // Rereads the stored token for this request instead of using the field, which this local
        // variable shadows.
        String token = (String) SPUtils.getParam(context, "token", "");
        OkGo.<String>get("https://api.trip.example/circle/auth/circle/bargaining/bargainInfo")//
                .tag(this)//
                .headers("token", token).params("childTripNum",childTripNum)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Log.e("result", response.body());
                        DialogUtil.dismissDialog();
                        GetBarPriceBean bean = new Gson().fromJson(response.body(),GetBarPriceBean.class);
                        if (bean.getErrorCode() == 0) {
                            Double.valueOf(AmountUtils.changeF2Y(bean.getResult().getBargaining()));
                            showPayWaiterDialog(childTripNum, "" + bean.getResult().getBargaining());//展示付款提示框
                        } else {
                            Toast.makeText(context, bean.getErrorMsg(), Toast.LENGTH_LONG).show();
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
     * Builds a new accept or reject dialog for the given amount and stores it in
     * bargainingPayWaiterDialog so a later switchType can close it.
     */
    private void showPayWaiterDialog(String childTripNum,String money) {
        bargainingPayWaiterDialog = new UpDownConfirmDialog(context);
        bargainingPayWaiterDialog.setTitle(R.string.price_reminder);

        // money must be integer text, because Long.valueOf throws NumberFormatException otherwise;
        // the value is converted with AmountUtils.changeF2Y and shown in the price_reminder_tips1
        // text.
        bargainingPayWaiterDialog.setInfo(String.format(context.getString(R.string.price_reminder_tips1), "" + AmountUtils.changeF2Y(Long.valueOf(money))));
        //确定-同意
        bargainingPayWaiterDialog.setOnExitListener(R.string.accept, new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Accepting sends status 2 and rejecting sends status -1, both with the original
                // amount text; each passes the dialog so AcceptMoney can close it on success.
                AcceptMoney(2, money,childTripNum, bargainingPayWaiterDialog);//同意
            }
        });
        //取消-拒绝
        bargainingPayWaiterDialog.setOnCancelListener(R.string.not_accept, new OnClickListener() {
            @Override
            public void onClick(View v) {
                AcceptMoney(-1, money,childTripNum, bargainingPayWaiterDialog);//拒绝
            }
        });
        // The dialog is shown only while the Activity is not finishing, because the response may
        // arrive after the Activity has started to close.
        if (!((Activity) context).isFinishing()) {
            bargainingPayWaiterDialog.show();
        }
    }

    /**
     * Posts the passenger's answer to the bargain: bargaining and status go as strings along with
     * groupId and childTripNum, under a freshly read token.
     */
    private void AcceptMoney(int status, String bargaining,String childTripNum, Dialog dialog){
        DialogUtil.showProgressDialog(context);
        String token = (String) SPUtils.getParam(context, "token", "");
        Map<String, Object> params = new HashMap<>();
        params.put("bargaining", bargaining);
        params.put("status", status + "");
        params.put("groupId", sessionId);
        params.put("childTripNum", childTripNum);
        String body = new Gson().toJson(params);
        OkGo.<String>post("https://api.trip.example/circle/auth/circle/bargaining/acceptBargain")//
                .tag(this)//
                .headers("token", token)
                .upJson(body)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Log.e("result", response.body());
                        DialogUtil.dismissDialog();
                        SuccessBean bean = new Gson().fromJson(response.body(),SuccessBean.class);
                        // On errorCode 0 the dialog closes and the listener is told. Without a
                        // listener nothing switches locally, so the view stays in
                        // ACCEPT_BARGAINNING. On failure the dialog stays open, and its buttons
                        // can send the answer again.
                        if (bean.getErrorCode() == 0) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            if (onTitleTypeViewListener != null) {
                                onTitleTypeViewListener.onUpdateType();
                            }
                        } else {
                            Toast.makeText(context, bean.getErrorMsg(), Toast.LENGTH_LONG).show();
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
     * 根据行程状态得到标题栏类型
     * @param context
     * @param status
     * @param negotiation
     * @param callMotormanCount
     */
    public static Type getType(Context context, int status, int negotiation, int callMotormanCount) {
        // Maps a trip status code, together with the negotiation flag and the call count, to a
        // Type. Codes not listed fall to the default CALL_DRIVER, which is also returned for 0, 10
        // and 71.
        switch (status) {
            case 0:
                return Type.CALL_DRIVER;
            case 10:
                return Type.CALL_DRIVER;
            case 20:
                // A count of four or more, for example callMotormanCount 4, gives the automatic
                // calling state; any count below 4 gives the manual CALLING_DRIVER.
                if (callMotormanCount >= 4) {//自动呼叫车主
                    return Type.CALLING_DRIVER_AUTO;
                } else {//呼叫中
                    return Type.CALLING_DRIVER;
                }
            case 30:
            case 40:
                return Type.WAITING_DRIVER_NEGOTIATE;

            case 41:
            case 42:
                // For 41 and 42, negotiation 2 gives WAITING_PASS_CONFIRM, -1 gives
                // WAITING_DRIVER_NEGOTIATE, and any other value, for example 1, gives
                // ACCEPT_BARGAINNING.
                if (negotiation == 2) {
                    return Type.WAITING_PASS_CONFIRM;
                } else if (negotiation == -1) {
                    return Type.WAITING_DRIVER_NEGOTIATE;
                } else {
                    return Type.ACCEPT_BARGAINNING;
                }


            case 43:
                // Status 43 never offers acceptance: negotiation 2 leads to WAITING_PASS_CONFIRM,
                // and every other value leads to WAITING_DRIVER_NEGOTIATE.
                if (negotiation == 2) {
                    return Type.WAITING_PASS_CONFIRM;
                } else if (negotiation == -1) {
                    return Type.WAITING_DRIVER_NEGOTIATE;
                } else {
                    return Type.WAITING_DRIVER_NEGOTIATE;
                }
            case 50:
            case 51:
                // For statuses 50 and 51, negotiation 3 gives WAITING_FOR_PASSENGERS_PAY; any
                // other value means this user still has to pay, so the result is GO_PAY.
                if (negotiation == 3) {
                    return Type.WAITING_FOR_PASSENGERS_PAY;
                } else {
                    return Type.GO_PAY;
                }
            case 60:
                return Type.WAITING_DRIVER_CONFIRMATION;
            case 61:
                return Type.WAITING_DRIVER_CONFIRMATION;
            case 70:
                return Type.ITINERARY_CONFIRMED;
            case 71:
                return Type.CALL_DRIVER;
            case 80:
                return Type.ITINERARY;
            case 90:
                return Type.ITINERARY;
            case 99:
                return Type.END;
            default:
                return Type.CALL_DRIVER;
        }
    }


    public String getChildTripNum() {
        return childTripNum;
    }


    /**
     * Set this before the first switchType; a later change affects only later requests and clicks,
     * because the click handlers read the field when tapped.
     */
    public void setChildTripNum(String childTripNum) {
        this.childTripNum = childTripNum;
    }


    public OnTitleTypeViewListener getOnTitleTypeViewListener() {
        return onTitleTypeViewListener;
    }

    /**
     * Set this before any user action so the host can choose the next state; without it, only the
     * call, cancel and payment-success paths change state locally.
     */
    public void setOnTitleTypeViewListener(OnTitleTypeViewListener onTitleTypeViewListener) {
        this.onTitleTypeViewListener = onTitleTypeViewListener;
    }


    /**
     * Needed before any call, cancel or accept request, since each sends it as groupId.
     */
    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }


}
