/*
 * Shows a trip's fare in a panel, lets the user pick a coupon and a payment method, and starts
 * payment. setDataStart or setDataStartType stores the trip number and layout flags, then calls
 * confirmMoney. That request fills payMoneyCount, the coupon list and the labels, and opens a
 * bottom dialog in popup mode. Coupon and method pickers are started through the hosting Activity,
 * so it must forward results to onActivityResult. Confirm either syncs a zero-amount order or
 * requests a WeChat or Alipay order and registers a local broadcast receiver, whose success
 * broadcast triggers a server-side result query before the listener hears onSuccess.
 */
package com.ixleria.tripuser.ui.activity.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Parcelable;
import android.text.Html;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.ixleria.tripuser.R;
import com.ixleria.tripuser.bean.AliPay;
import com.ixleria.tripuser.bean.Coupon;
import com.ixleria.tripuser.bean.PayMoneyCount;
import com.ixleria.tripuser.bean.Payment;
import com.ixleria.tripuser.bean.SuccessBean;
import com.ixleria.tripuser.bean.WecatPayBean;
import com.ixleria.tripuser.bean.gson.AppOperator;
import com.ixleria.tripuser.ui.activity.pay.activity.SelectCouponActivity;
import com.ixleria.tripuser.ui.activity.pay.activity.SelectPaymentMethodActivity;
import com.ixleria.tripuser.utils.AliPayUtils;
import com.ixleria.tripuser.utils.AmountUtils;
import com.ixleria.tripuser.utils.DensityUtil;
import com.ixleria.tripuser.utils.DialogUtil;
import com.ixleria.tripuser.utils.SPUtils;
import com.ixleria.tripuser.utils.WxPayUtils;
import com.ixleria.tripuser.wxapi.WXPayEntryActivity;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TripPaymentView extends LinearLayout implements View.OnClickListener {
    private TextView tv_money, tv_coupon, tv_payment_method, tv_exclusive_price;
    private ImageView iv_close;
    private FrameLayout fl_layou;
    private Button btn_confirm_money;
    /**
     * When true, the frame fills its parent and each successful charge calculation opens the
     * bottom dialog; when false the panel sizes to its content and is never shown as a dialog by
     * this class.
     */
    private boolean isPopWinds = true;
    /**
     * When true, the exclusive price row is made visible and the confirm button uses the
     * confirm_and_pay1 label instead of confirm_and_pay.
     */
    private boolean tripType = false;
    /**
     * True until the first successful calculation. It decides whether a missing coupon is sent as
     * an empty refCouponSeq or as "0", and whether the server's first coupon is auto-selected.
     */
    private boolean first = true;
    /**
     * Tries left for error code 1014, reset to 3 before each caller- or picker-started
     * calculation. From 3 it goes to 2 and retries, to 1 and retries, then to 0 and stops, so at
     * most three requests are sent.
     */
    private int repeatRequestsNum = 3;

    private Context context;
    private String token;
    private String childTripNum;
    /**
     * Null means no coupon is chosen; after the first load it is sent as refCouponSeq "0".
     */
    private Coupon selectCoupon;
    /**
     * Type 2 routes confirm to WeChat and any other type to Alipay; initData defaults it to the
     * WeChat entry.
     */
    private Payment selectPayment;
    /**
     * Dialog created lazily by show() with this view as its content; null until the first show,
     * and then reused.
     */
    private Dialog window;
    private LocalBroadcastManager localBroadcastManager;
    private PayResultReceiver payResultReceiver;
    /**
     * Result of the last successful calculation. The confirm button does nothing while it is null,
     * and its payOrderNum feeds every payment and result request.
     */
    private PayMoneyCount payMoneyCount;
    /**
     * Set only when a calculation returns a non-empty coupon list; a later empty response leaves
     * the previous list in place.
     */
    private List<Coupon> couponList;

    private OnTripPaymentViewListener onTripPaymentViewListener;


    /**
     * Request codes passed to startActivityForResult; the host must hand them back through
     * onActivityResult.
     */
    public static final int PAY_COUPON = 0x9998;
    public static final int PAY_METHOD = 0x9997;

    public TripPaymentView(Context context) {
        super(context);
        init(context);
    }

    public TripPaymentView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TripPaymentView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // The layout is inflated into this view before initViews looks up its children, so the
        // order here matters.
        LayoutInflater.from(context).inflate(R.layout.view_trip_payment, this);
        this.context = context;
        initViews();
        initData();
    }


    private void initViews() {
        tv_money = findViewById(R.id.tv_money);
        tv_coupon = findViewById(R.id.tv_coupon);
        iv_close = findViewById(R.id.iv_close);
        fl_layou = findViewById(R.id.fl_layou);
        tv_payment_method = findViewById(R.id.tv_payment_method);
        btn_confirm_money = findViewById(R.id.btn_confirm_money);
        tv_exclusive_price = findViewById(R.id.tv_exclusive_price);

        tv_payment_method.setOnClickListener(this);
        tv_coupon.setOnClickListener(this);
        btn_confirm_money.setOnClickListener(this);
        iv_close.setOnClickListener(this);
    }

    private void initData() {
        // The token is read once here and sent as the "token" header on every request; a token
        // saved later is not picked up by this instance.
        token = (String) SPUtils.getParam(context, "token", "");
        // Type 2 is the value onClick treats as WeChat.
        selectPayment = new Payment(2, context.getString(R.string.wechat), R.drawable.wechat);
        setPayMethodUI();
    }

    /**
     * Called only after a WeChat or Alipay order request succeeds, so the result broadcast can be
     * caught while the payment app is open. One action marks success and the other failure.
     */
    private void initPayBroadcast() {
        localBroadcastManager = LocalBroadcastManager.getInstance(context);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.ixleria.tripuser.payresult");//支付成功
        filter.addAction("com.ixleria.tripuser.payresult_no");//支付失败
        payResultReceiver = new PayResultReceiver();
        localBroadcastManager.registerReceiver(payResultReceiver, filter);
    }

    /**
     * Either action first dismisses the dialog and unregisters itself through onDestroy. Only the
     * success action goes on to ask the server for the result, using the current payment type and
     * order number.
     */
    class PayResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            onDestroy();
            if ("com.ixleria.tripuser.payresult".equals(intent.getAction())) {//支付成功
                getPayResult(selectPayment.getType(), payMoneyCount.getPayOrderNum());
            }
        }
    }

    /**
     * Does nothing for the receiver if none was ever registered; the receiver field is kept after
     * unregistering.
     */
    public void onDestroy() {
        if (window != null) {
            window.dismiss();
        }
        if (localBroadcastManager != null) {
            if (payResultReceiver != null) {
                localBroadcastManager.unregisterReceiver(payResultReceiver);
            }
        }
    }

    /**
     * A true tripType makes the exclusive price row visible; false does not hide it again.
     */
    public void setDataStartType(String childTripNum, boolean isPopWinds, boolean isClose, boolean tripType) {
        this.tripType = tripType;
        if (tripType) {
            tv_exclusive_price.setVisibility(VISIBLE);
        }
        setDataStart(childTripNum, isPopWinds, isClose);
    }

    /**
     * Entry point for callers. Popup mode makes the frame MATCH_PARENT and embedded mode
     * WRAP_CONTENT. isClose toggles the close icon, and the retry counter is reset before the
     * first calculation.
     */
    public void setDataStart(String childTripNum, boolean isPopWinds, boolean isClose) {
        this.childTripNum = childTripNum;
        this.isPopWinds = isPopWinds;

        if (isPopWinds) {
            ViewGroup.LayoutParams layoutParams = fl_layou.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            fl_layou.setLayoutParams(layoutParams);
        } else {
            ViewGroup.LayoutParams layoutParams = fl_layou.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            fl_layou.setLayoutParams(layoutParams);
        }

        if (isClose) {
            iv_close.setVisibility(View.VISIBLE);
        } else {
            iv_close.setVisibility(View.GONE);
        }
        repeatRequestsNum = 3;
        confirmMoney();//初始化数据
    }

    public void dismiss() {
        if (window != null) {
            window.dismiss();
        }
    }

    /**
     * The host Activity must forward its results here. A coupon pick recalculates the fare, while
     * a method pick only updates the label, because the amount does not depend on it. A
     * WXPayEntryActivity.PAY_CODE_SUCCESS result reports success without a server query.
     */
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == PAY_COUPON) {
                // A picker result without a "bean" extra means the user chose no coupon; since
                // first is false by then, the next request sends "0".
                if (data.getParcelableExtra("bean") == null) {
                    selectCoupon = null;
                } else {
                    selectCoupon = data.getParcelableExtra("bean");
                }
                repeatRequestsNum = 3;
                confirmMoney();//初始化数据
            } else if (requestCode == PAY_METHOD) {
                selectPayment = data.getParcelableExtra("bean");
                setPayMethodUI();
            }
        } else if (resultCode == WXPayEntryActivity.PAY_CODE_SUCCESS) {
            if (onTripPaymentViewListener != null) {
                onTripPaymentViewListener.onSuccess();
            }
        }
    }

    /**
     * Puts the method's icon on the left and the arrow on the right, 5dp from the text.
     */
    public void setPayMethodUI() {
        tv_payment_method.setText(selectPayment.getName());
        tv_payment_method.setCompoundDrawablesWithIntrinsicBounds(DensityUtil.getDrawable(context.getResources(), selectPayment.getImageId()), null, DensityUtil.getDrawable(context.getResources(), R.drawable.black_more), null);
        tv_payment_method.setCompoundDrawablePadding(DensityUtil.dp2px(context, 5));
    }

    /**
     * Type 1 treats the number as tenths: 85 becomes 8.5, followed by the fracture and coupon
     * strings. Dividing by 10 always terminates, so divide without a rounding mode cannot throw.
     * Other types pass the number through AmountUtils.changeF2Y and append the element string.
     */
    private String getSceneText(int type, int number) {
        if (type == 1) {
            return (BigDecimal.valueOf(number).divide(new BigDecimal(10))).doubleValue() + context.getString(R.string.fracture) + context.getString(R.string.coupon);
        } else {
            return AmountUtils.changeF2Y(number) + context.getString(R.string.element) + context.getString(R.string.coupon);
        }
    }

    public void setCouponUI() {
        // The deducted label reads payMoneyCount, so this branch needs a completed calculation;
        // confirmMoney sets payMoneyCount before calling here.
        if (selectCoupon != null) {
            StringBuffer stringBuffer = new StringBuffer()
                    .append(String.format(context.getString(R.string.deducted), "" + AmountUtils.changeF2Y(payMoneyCount.getDeductionAmount())));
            tv_coupon.setText(stringBuffer.toString());
            tv_coupon.setCompoundDrawablesWithIntrinsicBounds(DensityUtil.getDrawable(context.getResources(), R.drawable.coupon), null, DensityUtil.getDrawable(context.getResources(), R.drawable.black_more), null);
            tv_coupon.setCompoundDrawablePadding(DensityUtil.dp2px(context, 5));
        } else {
            tv_coupon.setText(R.string.do_not_use_coupons);
            // With no coupon the left icon is cleared and only the arrow remains.
            tv_coupon.setCompoundDrawablesWithIntrinsicBounds(null, null, DensityUtil.getDrawable(context.getResources(), R.drawable.black_more), null);
            tv_coupon.setCompoundDrawablePadding(DensityUtil.dp2px(context, 5));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_coupon://优惠券
                coupon();
                break;
            case R.id.tv_payment_method://支付方式
                paymentMethod();
                break;
            // Closes the dialog and tells the listener; a receiver registered earlier stays
            // registered here.
            case R.id.iv_close://关闭
                dismiss();
                if (onTripPaymentViewListener != null) {
                    onTripPaymentViewListener.onClose();
                }
                break;
            case R.id.btn_confirm_money://申请支付

                // Nothing happens until a calculation has succeeded. A positive actual amount goes
                // to an online payment, and zero or less goes to the zero-amount status sync.
                if (payMoneyCount != null) {
                    if (payMoneyCount.getActuallyMoney() > 0) {
                        if (selectPayment.getType() == 2) {
                            fareWXPay(payMoneyCount.getPayOrderNum());
                        } else {
                            fareAliPay(payMoneyCount.getPayOrderNum());
                        }
                    } else {
                        nullYuanPayment(payMoneyCount.getPayOrderNum());
                    }
                }
                break;
        }
    }

    private void coupon() {
        // The picker opens only when the last calculation returned coupons; otherwise a toast is
        // shown.
        if (couponList == null || couponList.size() <= 0) {
            Toast.makeText(context, R.string.no_coupons_available, Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(context, SelectCouponActivity.class);
            if (selectCoupon != null) {
                // Passing the current selection lets the picker start from it.
                intent.putExtra("bean", selectCoupon);
            }
            // The cast holds because couponList is only ever assigned a new ArrayList.
            intent.putParcelableArrayListExtra("list", (ArrayList<? extends Parcelable>) couponList);
            ((Activity) context).startActivityForResult(intent, PAY_COUPON);
        }

    }

    private void paymentMethod() {
        // The context must be an Activity, because it is cast for startActivityForResult; the
        // current method is passed so the picker can start from it.
        Intent intent = new Intent(context, SelectPaymentMethodActivity.class);
        intent.putExtra("bean", selectPayment);
        ((Activity) context).startActivityForResult(intent, PAY_METHOD);
    }


    //计算金额
    private void confirmMoney() {
        // Shown here and closed in each outcome; for 1014 retries it is closed only when the
        // retries run out.
        DialogUtil.showProgressDialog(context);
        String url = "https://api.tripservice.example/order/auth/order/calculationCharges";
        Map<String, String> map = new HashMap<>();
        map.put("childTripNum", childTripNum);
        // Three cases: a chosen coupon sends its seq, no coupon after the first load sends "0",
        // and the first load sends an empty value. For example, a first call with nothing chosen
        // sends "", then the user clearing the coupon sends "0".
        if (selectCoupon != null) {
            map.put("refCouponSeq", String.valueOf(selectCoupon.getSeq()));
        } else if (!first) {
            map.put("refCouponSeq", "0");
        } else {
            map.put("refCouponSeq", "");
        }
        String jsonString = new Gson().toJson(map);
        // Tagging with this view lets OkGo cancel all of this view's requests by tag.
        OkGo.<String>post(url)
                .tag(this)
                .headers("token", token)
                .upJson(jsonString)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Log.e("result", response.body());
                        SuccessBean<PayMoneyCount> bean = null;
                        try {
                            Type type = new TypeToken<SuccessBean<PayMoneyCount>>() {
                            }.getType();
                            // A parse failure leaves bean null, and the branch below just closes
                            // the progress dialog.
                            bean = AppOperator.createGson().fromJson(response.body(), type);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (bean == null) {
                            DialogUtil.dismissDialog();
                            return;
                        }

                        if (bean.getErrorCode() == 0) {

                            // The progress dialog is dismissed here, on other errors and once the
                            // 1014 retries run out, so it stays up across retries.
                            DialogUtil.dismissDialog();
                            // Stored before the UI updates, because setCouponUI reads the
                            // deduction amount from it.
                            payMoneyCount = bean.getResult();
                            setMoney(bean.getResult());
                            // The list is replaced only when the response has coupons.
                            if (bean.getResult().getCouponUserEachModelPrepaymentsApiResponseList() != null && bean.getResult().getCouponUserEachModelPrepaymentsApiResponseList().size() > 0) {

                                // Auto-selects the server's first coupon only on the first load
                                // with nothing chosen; once the user clears the coupon, first is
                                // false and the choice stays null.
                                if (selectCoupon == null && first) {
                                    selectCoupon = bean.getResult().getCouponUserEachModelPrepaymentsApiResponseList().get(0);
                                }
                                couponList = new ArrayList<>();
                                couponList.addAll(bean.getResult().getCouponUserEachModelPrepaymentsApiResponseList());
                            }
                            // Set after every success, so later requests send "0" instead of an
                            // empty refCouponSeq.
                            first = false;
                            setCouponUI();
                            // show() reuses the same Dialog, so recalculating after a coupon
                            // change does not stack dialogs.
                            if (isPopWinds) {
                                show();
                            }

                        } else if (bean.getErrorCode() == 1014) {
                            // Error 1014 retries right away without a delay, sharing the counter
                            // reset by the caller.
                            repeatRequestsNum--;
                            if (repeatRequestsNum > 0) {
                                confirmMoney();//初始化数据
                            } else {
                                DialogUtil.dismissDialog();
                                Toast.makeText(context, R.string.failed_to_get_payment_order, Toast.LENGTH_SHORT).show();
                                // Only exhausted 1014 retries close the panel; other error codes
                                // leave it open.
                                dismiss();
                            }
                        } else {
                            DialogUtil.dismissDialog();
                            Toast.makeText(context, R.string.failed_to_get_payment_order, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        DialogUtil.dismissDialog();
                    }

                });
    }


    public void setMoney(PayMoneyCount payMoneyCount) {
        tv_money.setText(AmountUtils.changeF2Y(payMoneyCount.getActuallyMoney()) + "");
        // The exclusive price is wrapped in an orange bold HTML fragment and rendered through
        // Html.fromHtml.
        String exclusive_price = String.format(context.getString(R.string.exclusive_price), "<font color=\"#FF8800\"><b>" + AmountUtils.changeF2Y(payMoneyCount.getExclusivePrice()) + "</b></font>");
        tv_exclusive_price.setText(Html.fromHtml(exclusive_price));

        // The button text repeats the actual amount, with the label chosen by tripType.
        if (tripType) {
            btn_confirm_money.setText(context.getString(R.string.confirm_and_pay1) + AmountUtils.changeF2Y(payMoneyCount.getActuallyMoney()) + context.getString(R.string.element));
        } else {
            btn_confirm_money.setText(context.getString(R.string.confirm_and_pay) + AmountUtils.changeF2Y(payMoneyCount.getActuallyMoney()) + context.getString(R.string.element));
        }
    }

    //0元支付
    private void nullYuanPayment(String payOrderNum) {
        // Used when the actual amount is zero or less: no payment app is involved, and the server
        // is asked to sync the order's status directly.
        DialogUtil.showProgressDialog(context);
        String url = "https://api.tripservice.example/order/order/pay/order/paymentStatusSynchronization";
        Map<String, String> map = new HashMap<>();
        map.put("payOrderNum", payOrderNum);

        String jsonString = new Gson().toJson(map);
        OkGo.<String>post(url)
                .tag(this)
                .headers("token", token)
                .upJson(jsonString)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        DialogUtil.dismissDialog();
                        Log.e("result", response.body());
                        WecatPayBean bean = new Gson().fromJson(response.body(), WecatPayBean.class);
                        // Success closes the panel and notifies the listener; any other code shows
                        // the server's message.
                        if (bean.getErrorCode() == 0) {
                            Toast.makeText(context, R.string.payment_yes, Toast.LENGTH_SHORT).show();
                            dismiss();
                            if (onTripPaymentViewListener != null) {
                                onTripPaymentViewListener.onSuccess();
                            }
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


    //发起微信支付
    private void fareWXPay(String payOrderNum) {
        // Requests WeChat payment parameters for the order and hands them to WxPayUtils.
        DialogUtil.showProgressDialog(context);
        String url = "https://api.tripservice.example/pay/wechat/pay";
        Map<String, String> map = new HashMap<>();
        map.put("payOrderNum", payOrderNum);

        String jsonString = new Gson().toJson(map);
        OkGo.<String>post(url)
                .tag(this)
                .headers("token", token)
                .upJson(jsonString)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        DialogUtil.dismissDialog();
                        Log.e("result", response.body());
                        WecatPayBean bean = new Gson().fromJson(response.body(), WecatPayBean.class);
                        if (bean.getErrorCode() == 0) {

                            // The receiver is registered before the payment app launches, so its
                            // result broadcast is not missed.
                            initPayBroadcast();
                            WxPayUtils.pay(context, bean);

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

    //发起支付宝支付
    private void fareAliPay(String payOrderNum) {
        // Requests an Alipay order body for the order and hands it to AliPayUtils.
        DialogUtil.showProgressDialog(context);
        String url = "https://api.tripservice.example/pay/noauth/alipay/pay";
        Map<String, String> map = new HashMap<>();
        map.put("payOrderNum", payOrderNum);

        String jsonString = new Gson().toJson(map);
        OkGo.<String>post(url)
                .tag(this)
                .headers("token", token)
                .upJson(jsonString)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        DialogUtil.dismissDialog();
                        Log.e("result", response.body());
                        SuccessBean<AliPay> bean = null;
                        try {
                            Type type = new TypeToken<SuccessBean<AliPay>>() {
                            }.getType();
                            bean = AppOperator.createGson().fromJson(response.body(), type);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // A response that fails to parse ends silently, since the progress dialog
                        // is already closed.
                        if (bean == null) {
                            return;
                        }
                        if (bean.getErrorCode() == 0) {
                            // Registered before launching Alipay, for the same reason as the
                            // WeChat path.
                            initPayBroadcast();
                            AliPayUtils.pay(bean.getResult().getBody(), context);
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

    /**
     * Asked after a success broadcast to confirm payment with the server; payMode carries the
     * selected method type, and both channels use this same endpoint.
     */
    private void getPayResult(int payMode, String payOrderNum) {
        DialogUtil.showProgressDialog(context);
        String url = "https://api.tripservice.example/pay/wechat/pay/queryPaymentResult";
        Map<String, String> map = new HashMap<>();
        map.put("payOrderNum", payOrderNum);
        map.put("payMode", payMode + "");

        String jsonString = new Gson().toJson(map);
        OkGo.<String>post(url)
                .tag(this)
                .headers("token", token)
                .upJson(jsonString)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        DialogUtil.dismissDialog();
                        Log.e("result", response.body());
                        SuccessBean bean = new Gson().fromJson(response.body(), SuccessBean.class);
                        // A nonzero code shows the server's message, and the panel was already
                        // dismissed by the receiver.
                        if (bean.getErrorCode() == 0) {

                            Toast.makeText(context, R.string.payment_yes, Toast.LENGTH_SHORT).show();
                            dismiss();
                            if (onTripPaymentViewListener != null) {
                                onTripPaymentViewListener.onSuccess();
                            }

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

    /**
     * Builds the Dialog once and shows it on each call. Because setCancelable(false) runs after
     * setCanceledOnTouchOutside(true), neither Back nor an outside touch cancels it; it closes
     * only through dismiss.
     */
    public void show() {
        if (window == null) {
            window = new Dialog(context, R.style.MyDialogStyle1);
            window.setContentView(this);
            window.setCanceledOnTouchOutside(true);
            window.setCancelable(false);

            Window mWindow = window.getWindow();
            if (mWindow != null) {
                // Bottom gravity, a transparent background and zero decor padding make the panel
                // sit flush at the bottom edge.
                mWindow.setWindowAnimations(R.style.picker_view_slide_anim);
                mWindow.setGravity(Gravity.BOTTOM);
                mWindow.setBackgroundDrawableResource(android.R.color.transparent);
                mWindow.getDecorView().setPadding(0, 0, 0, 0);
                WindowManager.LayoutParams attributes = mWindow.getAttributes();
                // The width is set to the full display width, so the panel spans the screen.
                attributes.width = mWindow.getWindowManager().getDefaultDisplay().getWidth();
                mWindow.setAttributes(attributes);
            }
        }
        window.show();
    }

    public void setOnTripPaymentViewListener(OnTripPaymentViewListener onTripPaymentViewListener) {
        this.onTripPaymentViewListener = onTripPaymentViewListener;
    }

    /**
     * onSuccess comes from a zero-amount sync, a confirmed result query or a WeChat success result
     * code; onClose comes only from the close icon.
     */
    public interface OnTripPaymentViewListener {
        void onSuccess();

        void onClose();
    }

    /**
     * Used as the case label for the friends_circle text in getTypeText.
     */
    public static final int NUM = 3;

    /**
     * Maps 3, 2 and 1 to their string resources; any other value falls back to the currency
     * string.
     */
    private int getTypeText(int type) {
        switch (type) {
            case NUM:
                return R.string.friends_circle;
            case 2:
                return R.string.one_one_carpool;
            case 1:
                return R.string.index_specialtrain;
            default:
                return R.string.currency;
        }
    }

}
