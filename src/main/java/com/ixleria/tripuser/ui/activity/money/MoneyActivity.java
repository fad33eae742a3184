/*
 * Shows a wallet screen: a header holding a points figure, a name passed in the launching Intent
 * and a link to a rules page, above a list of coupons. initView inflates the header, wires the
 * list adapters and looks up the header's text views. initData then fills the name and calls
 * getMoneyInfo, which fetches the wallet with the stored token and writes the points figure and
 * the coupon rows. The coupon list field is shared: the fetch callback appends to it and the row
 * adapter renders from it.
 */
package com.ixleria.tripuser.ui.activity.money;

import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.ixleria.tripuser.R;
import com.ixleria.tripuser.base.BaseActivity;
import com.ixleria.tripuser.bean.WalletBean;
import com.ixleria.tripuser.ui.activity.my.X5WebActivity;
import com.ixleria.tripuser.utils.AmountUtils;
import com.ixleria.tripuser.utils.DialogUtil;
import com.ixleria.tripuser.utils.SPUtils;
import com.ixleria.tripuser.widget.Toolbar;
import com.ixleria.tripuser.widget.adapter.BaseRecyclerAdapter;
import com.ixleria.tripuser.widget.adapter.BaseRecyclerHolder;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class MoneyActivity extends BaseActivity {

    private Toolbar mToolbar;
    private LRecyclerView mLRecyclerView;
    /**
     * Backing list for the row adapter, which reads it directly, so after each change both
     * adapters must be notified.
     */
    private List<WalletBean.ResultBean.CouponsBean> list = new ArrayList<>();
    private BaseRecyclerAdapter<WalletBean.ResultBean.CouponsBean> mBaseRecyclerAdapter;
    private TextView mNumber;
    private TextView mName;
    /**
     * Header view inflated in initView; mNumber and mName are looked up inside it rather than in
     * the activity layout.
     */
    private View header1;
    private LRecyclerViewAdapter mDataAdapter;
    private String token;

    @Override
    public void initData() {
        // mName is assigned in initView, so this line needs initView to have run first.
        String name = getIntent().getStringExtra("name");
        mName.setText(name);
        getMoneyInfo();
    }

    @Override
    public void initListener() {

    }


    @Override
    public void initView() {
        // Inflating against the content view with attachToRoot false lets the header's layout
        // params resolve without adding it to that view; it is attached later through
        // addHeaderView.
        header1 = LayoutInflater.from(this).inflate(R.layout.head_moeny, findViewById(android.R.id.content), false);
        TextView ruleText = header1.findViewById(R.id.rule_text);
        mToolbar = findViewById(R.id.toolbar);

        // Opens the points-rules page in X5WebActivity, passing the page title and URL as the
        // "title" and "url" extras.
        ruleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MoneyActivity.this, X5WebActivity.class);
                intent.putExtra("title", "积分规则");

                intent.putExtra("url", "http://dev-h5.rideapp.example/#/agreement?id=7");
                startActivity(intent);
            }
        });
        mToolbar.setOnToolbarClickListener(new Toolbar.ToolbarClickListener() {
            @Override
            public void leftClick() {
                finish();
            }

            @Override
            public void rightClick() {

            }
        });

        mLRecyclerView = findViewById(R.id.list);
        mLRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Pull-to-refresh is turned off, so no refresh gesture reloads the wallet.
        mLRecyclerView.setPullRefreshEnabled(false);
        mBaseRecyclerAdapter = new BaseRecyclerAdapter<WalletBean.ResultBean.CouponsBean>(this, list, R.layout.item_wallet) {
            @Override
            public void convert(BaseRecyclerHolder holder, WalletBean.ResultBean.CouponsBean coupon, int position, boolean isScrolling) {
                // couponUseType 1 to 4 each pick a label for the name view; any other value sets
                // no text there.
                if (coupon.getCouponUseType() == 1) {
                    holder.setText(R.id.name, "专车");
                }
                if (coupon.getCouponUseType() == 2) {
                    holder.setText(R.id.name, "快速车");
                }
                if (coupon.getCouponUseType() == 3) {
                    holder.setText(R.id.name, "拼车");
                }

                if (coupon.getCouponUseType() == 4) {
                    holder.setText(R.id.name, "通用");
                }
                // couponType 1 is a discount: couponValue is divided by 10, so 85 shows as 8.5
                // with "折". Division by 10 always has a terminating result, so divide without a
                // scale or rounding mode cannot throw here. Every other type shows a cash amount
                // passed through AmountUtils.changeF2Y, with "元".
                if(coupon.getCouponType() == 1) {
                    holder.setText(R.id.type, "折");
                    holder.setText(R.id.number, "" + BigDecimal.valueOf(coupon.getCouponValue()).divide(new BigDecimal(10)).doubleValue());

                } else {
                    holder.setText(R.id.type, "元");
                    holder.setText(R.id.number, ""+ AmountUtils.changeF2Y(coupon.getCouponValue()));


                }
                // The condition line comes from getSceneText; expireTime is taken as epoch
                // milliseconds, formatted as yyyy.MM.dd in the device's default time zone, with
                // "到期" appended.
                holder.setText(R.id.example, getSceneText(coupon.getCouponUseMin(),coupon.getDeductMax(),coupon.getCouponType()));
                holder.setText(R.id.date, new SimpleDateFormat("yyyy.MM.dd").format(new Long(coupon.getExpireTime())) + "到期");

            }
        };
        mDataAdapter = new LRecyclerViewAdapter(mBaseRecyclerAdapter);
        mLRecyclerView.setAdapter(mDataAdapter);
        // The header goes into the wrapping adapter, so it sits above the coupon rows and is not
        // part of list.
        mDataAdapter.addHeaderView(header1);
        // Item rows also use the ids number and name, so these lookups must go through header1 to
        // reach the header's views and not a row's.
        mNumber = header1.findViewById(R.id.number);
        mName = header1.findViewById(R.id.name);
    }

    // Amounts arrive in cents and are shown in whole yuan
    private String getSceneText(int couponUseMin, int deductMax,int couponType) {
        StringBuffer sb = new StringBuffer();
        sb.append(couponUseMin/100).append(getString(R.string.pay_tips1));
        if(couponType == 1){
            sb.append(getString(R.string.pay_tips2)).append(deductMax/100).append(getString(R.string.element));
        }
        return sb.toString();
    }

    /**
     * Shows a progress dialog that both callbacks dismiss. The token is read from SPUtils with ""
     * as the default and sent as a header; tagging the request with the activity lets OkGo cancel
     * it by that tag.
     */
    private void getMoneyInfo() {
        DialogUtil.showProgressDialog(this);
        token = (String) SPUtils.getParam(this, "token", "");
        OkGo.<String>get("https://api.rideapp.example/user/auth/user/center/wallet/integralcoupon")
                .tag(this)
                .headers("token", token)

                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        DialogUtil.dismissDialog();
                        Log.e("result", response.body());
                        // errorCode 0 fills the header and the list; any other code shows errorMsg
                        // as a toast.
                        WalletBean walletBean = new Gson().fromJson(response.body(), WalletBean.class);
                        if (walletBean.getErrorCode() == 0) {
                            WalletBean.ResultBean resultBean = walletBean.getResult();
                            if(resultBean!=null) {

                                // integral is divided by 100 with integer division, so 12345 shows
                                // as 123.
                                mNumber.setText(walletBean.getResult().getIntegral()/100 + "");
                                if (resultBean.getCoupons() != null) {
                                    // Coupons are appended, not replaced. The wrapping adapter is
                                    // notified as well, since it is the one attached to the
                                    // RecyclerView.
                                    list.addAll(walletBean.getResult().getCoupons());
                                    mBaseRecyclerAdapter.notifyDataSetChanged();
                                    mDataAdapter.notifyDataSetChanged();
                                }
                            }
                        } else {
                            showLongToast(walletBean.getErrorMsg());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // On failure only the dialog is dismissed; the header and list stay as
                        // they were and no message is shown.
                        DialogUtil.dismissDialog();
                    }
                });
    }

    @Override
    protected void initImmersionBar() {
        // Sets a white navigation bar and a light grey status bar with dark text, and
        // fitsSystemWindows so content is laid out clear of the system bars.
        ImmersionBar.with(this).navigationBarColor(R.color.white).statusBarColor("#F8F8F8").statusBarDarkFont(true).fitsSystemWindows(true).init();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_money;
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
}
