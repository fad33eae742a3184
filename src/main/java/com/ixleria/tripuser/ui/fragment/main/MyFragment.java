/*
 * Shows the user's profile screen: nickname, avatar, rating and social counts, a four-column grid
 * of shortcuts, and entries for wallet, messages, settings and profile editing. initView finds the
 * views and wires their clicks, then initGridData builds the grid and makes the first getUserInfo
 * call. The profile is fetched again whenever the fragment becomes shown or visible, and when the
 * profile screen returns RESULT_OK. The nickname from the last successful fetch is kept in
 * mUserName and passed on to the wallet screen. The customer service shortcut asks for
 * confirmation before opening the phone dialer.
 */
package com.ixleria.tripuser.ui.fragment.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.ixleria.tripuser.R;
import com.ixleria.tripuser.base.BaseFragment;
import com.ixleria.tripuser.bean.MyGridBean;
import com.ixleria.tripuser.bean.UserInfoBean;
import com.ixleria.tripuser.constant.SpConstant;
import com.ixleria.tripuser.ui.activity.money.MoneyActivity;
import com.ixleria.tripuser.ui.activity.my.NoticeMessageActivity;
import com.ixleria.tripuser.ui.activity.my.OrderActivity;
import com.ixleria.tripuser.ui.activity.my.PersonalinfoActivity;
import com.ixleria.tripuser.ui.activity.my.SettingActivity;
import com.ixleria.tripuser.ui.activity.my.X5WebActivity;
import com.ixleria.tripuser.ui.dialog.UpDownConfirmDialog;
import com.ixleria.tripuser.utils.DialogUtil;
import com.ixleria.tripuser.utils.SPUtils;
import com.ixleria.tripuser.widget.GridDividerItemDecoration;
import com.ixleria.tripuser.widget.adapter.BaseRecyclerAdapter;
import com.ixleria.tripuser.widget.adapter.BaseRecyclerHolder;

import java.util.ArrayList;
import java.util.List;

public class MyFragment extends BaseFragment implements View.OnClickListener {

    private RecyclerView mGridView;
    /**
     * Backs the grid adapter; click handling maps positions in this list to actions, so the order
     * of adds matters.
     */
    List<MyGridBean> list = new ArrayList<>();
    private BaseRecyclerAdapter<MyGridBean> mAdapter;
    private ImageView mHead;
    private ImageView mSetting;
    private TextView mName;
    private TextView mFollow,mFans;
    private TextView mFabulous,mDynamic,mStarNumber;
    private RelativeLayout mSettingUser;
    private String token;
    private RelativeLayout mWallet;
    /**
     * Null until a fetch succeeds with a nickname; it is sent as the "name" extra to
     * MoneyActivity.
     */
    private String mUserName;
    private ImageView message_ico;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        mGridView = view.findViewById(R.id.gridview);
        message_ico = view.findViewById(R.id.message_ico);
        message_ico.setOnClickListener(this);
        // Four columns, so the four grid entries fill a single row.
        mGridView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        mWallet = view.findViewById(R.id.wallet_layout);
        mWallet.setOnClickListener(this);
        mName = view.findViewById(R.id.user_name);
        mHead = view.findViewById(R.id.user_logo);
        mSetting=view.findViewById(R.id.setting_ico);
        mFollow=view.findViewById(R.id.follow_text);
        mFans=view.findViewById(R.id.fans_text);
        mFabulous=view.findViewById(R.id.fabulous_text);
        mDynamic=view.findViewById(R.id.dynamic_text);
        mStarNumber=view.findViewById(R.id.start_number);
        mSettingUser=view.findViewById(R.id.setting_user);
        mSetting.setOnClickListener(this);
        mSettingUser.setOnClickListener(this);
        initGridData();
    }

    /**
     * Shows a progress dialog and dismisses it in both onSuccess and onError. The token is read
     * from shared preferences each time, with "" as the default, and sent as a header.
     */
    private void getUserInfo() {
        DialogUtil.showProgressDialog(getActivity());
        token = (String) SPUtils.getParam(getActivity(), "token", "");
        final String url = "https://api.rideapp.example/user/auth/user/info";
        OkGo.<String>get(url)
                .tag(this)
                .headers("token", token)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        DialogUtil.dismissDialog();
                        Log.e("result",response.body());
                        Gson gson = new Gson();
                        UserInfoBean userInfoBean = gson.fromJson(response.body(), UserInfoBean.class);
                        // Views update only when errorCode is 0 and a nickname is present. A
                        // nonzero code shows the server's errorMsg in a toast. Code 0 with a null
                        // nickname leaves the views unchanged.
                        if (userInfoBean.getErrorCode() == 0) {
                            if (userInfoBean.getResult().getNickName() != null) {
                                mUserName = userInfoBean.getResult().getNickName();
                                mName.setText(userInfoBean.getResult().getNickName());
                                Glide.with(getActivity())
                                        .load(userInfoBean.getResult().getHead())
                                        .into(mHead);
                                // The score goes through Double.valueOf and is formatted to one
                                // decimal in the default locale, rounding half up; for example
                                // 4.25 shows as "4.3" followed by the unit suffix.
                                mStarNumber.setText(String.format("%.1f",Double.valueOf(userInfoBean.getResult().getUserInteractiveNumberInfoResponse().getScoreValue()))+"分");
                                // Each count is joined to a fixed label suffix; the dynamic
                                // count's label starts with a space.
                                mFollow.setText(userInfoBean.getResult().getUserInteractiveNumberInfoResponse().getFollowersNumber()+"关注");
                                mFans.setText(userInfoBean.getResult().getUserInteractiveNumberInfoResponse().getFansNumber()+"粉丝");
                                mFabulous.setText(userInfoBean.getResult().getUserInteractiveNumberInfoResponse().getPraisesNumber()+"获赞");
                                mDynamic.setText(userInfoBean.getResult().getUserInteractiveNumberInfoResponse().getClockNumber()+" 动态");
                            }
                        } else {
                            Toast.makeText(getActivity(), userInfoBean.getErrorMsg(), Toast.LENGTH_LONG).show();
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
     * The grid entries come from local drawables and titles, with no network call; only the first
     * four beans are added to list, in the order the click switch expects.
     */
    private void initGridData() {
        MyGridBean bean1 = new MyGridBean();
        bean1.setId(R.drawable.my_order_ico);
        bean1.setTitle("我的订单");
        MyGridBean bean2 = new MyGridBean();
        bean2.setId(R.drawable.my_service_ico);
        bean2.setTitle("客服中心");
        MyGridBean bean3 = new MyGridBean();
        bean3.setId(R.drawable.my_friend_ico);
        bean3.setTitle("邀请好友");
        MyGridBean bean4 = new MyGridBean();
        bean4.setId(R.drawable.my_security_ico);
        bean4.setTitle("安全中心");
        MyGridBean bean5 = new MyGridBean();
        bean5.setId(R.drawable.my_vehicle_icon);
        bean5.setTitle("成为车主");
        list.add(bean1);
        list.add(bean2);
        list.add(bean3);
        list.add(bean4);
        mAdapter = new BaseRecyclerAdapter<MyGridBean>(getActivity(), list, R.layout.item_mygrid) {
            @Override
            public void convert(BaseRecyclerHolder holder, MyGridBean item, int position, boolean isScrolling) {
                holder.setText(R.id.title, item.getTitle());
                ImageView imageView = holder.getView(R.id.image);
                // getId holds a drawable resource id, and Glide loads resource ints as images.
                Glide.with(getActivity()).load(item.getId()).into(imageView);
            }

        };
        GridDividerItemDecoration grid = new GridDividerItemDecoration(getActivity(), 50, 50, 50);
        // The first and last rows get their own outer margins of 40, separate from the spacing
        // values passed to the constructor.
        grid.setFirstRowTopMargin(40);
        grid.setLastRowBottomMargin(40);
        mGridView.addItemDecoration(grid);
        mGridView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position) {
                // Position 0 opens orders, 1 the customer service dialog, and 2 and 3 open web
                // pages in X5WebActivity with a title and url extra; other positions do nothing.
                switch (position){
                    case 0:
                        Intent intent1=new Intent(getActivity(),OrderActivity.class);
                        startActivity(intent1);
                        break;
                    case 1:
                        customerService();
                        break;
                    case 2:
                        Intent intent2=new Intent(getActivity(), X5WebActivity.class);
                        intent2.putExtra("title","推荐有奖");
                        intent2.putExtra("url"," https://www.rideapp.example/invite/#/sharePage");
                        startActivity(intent2);
                        break;
                    case 3:
                        Intent intent4=new Intent(getActivity(),X5WebActivity.class);
                        intent4.putExtra("title","安全中心");
                        intent4.putExtra("url"," https://www.rideapp.example/invite/#/safetyCenter");
                        startActivity(intent4);
                        break;
                }
            }
        });
        // The first profile fetch starts here, after the grid and its adapter are attached.
        getUserInfo();
    }

    /**
     * 呼叫客服
     */
    private void customerService() {
        // The info text is the tips string, a newline and the hotline number. Confirm dials that
        // same number and then dismisses; cancel only dismisses.
        final UpDownConfirmDialog confirmDialog = new UpDownConfirmDialog(getActivity());
        confirmDialog.setTitle(R.string.reminder);// 设置标题
        confirmDialog.setInfo(getActivity().getString(R.string.tips1) + "\n" + "4001234567");
        // 设置确定
        confirmDialog.setOnExitListener(R.string.confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callPhone("4001234567");
                confirmDialog.dismiss();

            }
        });
        confirmDialog.setOnCancelListener(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });
        confirmDialog.show();
    }

    /**
     * 打开拨号界面
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void callPhone(String phone) {
        Log.e("phone", phone);
        // ACTION_DIAL only opens the dialer with the number filled in from the tel: URI; the user
        // still places the call.
        Intent dialIntent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + phone);
        dialIntent.setData(data);
        startActivity(dialIntent);
    }

    @Override
    public void onClick(View v) {
        // Every view registered with this listener is handled here by id; setting_user is the only
        // one started for a result, with request code 1.
        switch (v.getId()) {
            case R.id.wallet_layout:
                Intent intent = new Intent(getContext(), MoneyActivity.class);
                intent.putExtra("name", mUserName);
                startActivity(intent);
                break;
            case R.id.message_ico:
                Intent intent1 = new Intent(getActivity(), NoticeMessageActivity.class);
                startActivity(intent1);
                break;
            case R.id.setting_ico:
                Intent intent2 = new Intent(getActivity(), SettingActivity.class);
                startActivity(intent2);
                break;
            case R.id.setting_user:
                Intent intent3=new Intent(getActivity(),PersonalinfoActivity.class);
                startActivityForResult(intent3,1);
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Refreshes the profile when the fragment is shown again after being hidden through a
        // fragment transaction.
        if (!hidden) {
            getUserInfo();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint is read back after super stores it, so only a change to visible triggers a
        // fetch; each trigger path issues its own request.
        if (getUserVisibleHint()) {
            getUserInfo();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode is checked, so any child activity started for a result here that returns
        // SpConstant.RESULT_OK causes a reload.
        if (resultCode==SpConstant.RESULT_OK){
            getUserInfo();
        }
    }
}
