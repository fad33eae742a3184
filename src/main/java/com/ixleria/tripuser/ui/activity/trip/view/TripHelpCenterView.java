/*
 * Presents a help sheet anchored to the bottom of the screen, whose eight entries all lead to one
 * confirmation dialog that can open the phone dialer with a fixed number. The constructors inflate
 * the layout into this view and route every clickable child to the single onClick switch. show()
 * wraps the view in a Dialog that is built on first use and then reused. The close icon and
 * dismiss() act only after show() has created that dialog. Dialing goes through the hosting
 * BaseActivity's permission helper, so the context passed in must be a BaseActivity.
 */
package com.ixleria.tripuser.ui.activity.trip.view;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.ixleria.tripuser.R;
import com.ixleria.tripuser.base.BaseActivity;
import com.ixleria.tripuser.ui.dialog.UpDownConfirmDialog;
import com.ixleria.tripuser.utils.SPUtils;

public class TripHelpCenterView extends LinearLayout implements View.OnClickListener {
    private Context context;
    /**
     * Created on the first show() and kept for later calls; while it is null, the close icon and
     * dismiss() do nothing.
     */
    private Dialog window;
    private String token;

    private TextView tv_loss_of_articles;//物品遗失
    private TextView tv_you_have_pay_car;
    private TextView tv_driver_bypass;//司机绕路
    private TextView tv_extra_charge;//多收费用
    private TextView tv_charge_after_getting_off;//下车后仍收费
    private TextView tv_draw_bill;//索要发票
    private Button btn_telephone_customer;//电话客服
    private Button btn_online_service;//在线客服
    private ImageView iv_close;

    public TripHelpCenterView(Context context) {
        super(context);
        init(context);
    }

    public TripHelpCenterView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TripHelpCenterView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflation must come before initViews, because the lookups there search the children that
     * inflate attaches to this view.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_trip_help_center, this);
        this.context = context;
        initViews();
        initData();
    }

    private void initViews() {
        tv_loss_of_articles = findViewById(R.id.tv_loss_of_articles);
        tv_you_have_pay_car = findViewById(R.id.tv_you_have_pay_car);
        tv_driver_bypass = findViewById(R.id.tv_driver_bypass);
        tv_extra_charge = findViewById(R.id.tv_extra_charge);
        tv_charge_after_getting_off = findViewById(R.id.tv_charge_after_getting_off);
        tv_draw_bill = findViewById(R.id.tv_draw_bill);
        btn_telephone_customer = findViewById(R.id.btn_telephone_customer);
        btn_online_service = findViewById(R.id.btn_online_service);
        iv_close = findViewById(R.id.iv_close);

        iv_close.setOnClickListener(this);
        tv_loss_of_articles.setOnClickListener(this);
        tv_you_have_pay_car.setOnClickListener(this);
        tv_driver_bypass.setOnClickListener(this);
        tv_extra_charge.setOnClickListener(this);
        tv_charge_after_getting_off.setOnClickListener(this);
        tv_draw_bill.setOnClickListener(this);
        btn_telephone_customer.setOnClickListener(this);
        btn_online_service.setOnClickListener(this);
    }

    private void initData() {
        token = (String) SPUtils.getParam(context, "token", "");
    }

    @Override
    public void onClick(View v) {
        // The six topic entries, both service buttons and the close icon are the only views
        // registered here; any other id falls to the default and is ignored.
        switch (v.getId()) {
            case R.id.tv_loss_of_articles:
                lossOfArticles();
                break;
            case R.id.tv_you_have_pay_car:
                youHavePayCar();
                break;
            case R.id.tv_driver_bypass:
                driverBypass();
                break;
            case R.id.tv_extra_charge:
                extraCharge();
                break;
            case R.id.tv_charge_after_getting_off:
                chargeAfterOff();
                break;
            case R.id.tv_draw_bill:
                drawBill();
                break;
            case R.id.btn_telephone_customer:
                telephoneCustomerService();
                break;
            case R.id.btn_online_service:
                onlineService();
                break;
            case R.id.iv_close:
                if (window != null) window.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Each topic handler only forwards to showCall, so every entry shows the same reminder dialog.
     */
    private void lossOfArticles() {
        showCall();
    }

    private void youHavePayCar() {
        showCall();
    }

    private void driverBypass() {
        showCall();
    }

    private void extraCharge() {
        showCall();
    }

    private void chargeAfterOff() {
        showCall();
    }

    private void drawBill() {
        showCall();
    }

    private void telephoneCustomerService() {
        showCall();
    }

    private void onlineService() {
        showCall();
    }

    /**
     * Builds a new confirmation dialog on every tap: confirm runs call() and then closes the
     * dialog, while cancel only closes it. The message puts the number on its own line after the
     * tips text.
     */
    private void showCall() {
        UpDownConfirmDialog upDownConfirmDialog = new UpDownConfirmDialog(context);
        upDownConfirmDialog.setTitle(R.string.reminder);
        upDownConfirmDialog.setInfo(context.getString(R.string.tips1) + "\n4001234567");
        upDownConfirmDialog.setOnExitListener(R.string.confirm, new OnClickListener() {
            @Override
            public void onClick(View v) {
                call();
                upDownConfirmDialog.dismiss();
            }
        });
        upDownConfirmDialog.setOnCancelListener(R.string.cancel, new OnClickListener() {
            @Override
            public void onClick(View v) {
                upDownConfirmDialog.dismiss();
            }
        });
        upDownConfirmDialog.show();
    }

    /**
     * The context is cast to BaseActivity, so a view built with any other context throws
     * ClassCastException here. The helper is asked for CALL_PHONE, and both of its outcomes end in
     * callPhone with the same number.
     */
    private void call() {
        ((BaseActivity)context).performCodeWithPermission("获取拨号权限", new BaseActivity.PermissionCallback() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void hasPermission() {
                callPhone("4001234567");
            }

            // The dialer opens with the number filled in, which needs no permission.
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void noPermission() {
                hasPermission();
            }
        }, Manifest.permission.CALL_PHONE);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void callPhone(String phone) {
        Log.e("phone",phone);
        // ACTION_DIAL only opens the dialer with the tel: URI filled in, and the user still has to
        // place the call.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + phone);
        intent.setData(data);
        context.startActivity(intent);
    }

    /**
     * The dialog is configured only on the first call. Later calls show the same instance again,
     * with this view as its content.
     */
    public void show(){
        if (window == null) {
            window = new Dialog(context, R.style.MyDialogStyle1);
            window.setContentView(TripHelpCenterView.this);
            window.setCanceledOnTouchOutside(true);
            window.setCancelable(true);
            Window w = window.getWindow();
            // Bottom gravity, a transparent background and zero decor padding let the layout's own
            // edges reach the bottom and sides of the screen. The width is then set to the full
            // display width.
            if (w != null) {
                w.setWindowAnimations(R.style.picker_view_slide_anim);//添加动画
                w.setGravity(Gravity.BOTTOM);
                w.setBackgroundDrawableResource(android.R.color.transparent);
                w.getDecorView().setPadding(0, 0, 0, 0);
                WindowManager.LayoutParams lp = w.getAttributes();
                lp.width = w.getWindowManager().getDefaultDisplay().getWidth();
                w.setAttributes(lp);
            }
        }
        window.show();
    }
    /**
     * Does nothing if show() has never run.
     */
    public void dismiss(){
        if (window != null) window.dismiss();
    }
}
