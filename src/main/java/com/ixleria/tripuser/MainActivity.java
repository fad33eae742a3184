/*
 * Runs the app's main screen: a bottom bar switches between four tab fragments, and at startup the
 * screen makes several HTTP calls authenticated with a stored token. These calls fetch chat
 * credentials and log into the chat SDK, report the push registration id, check for a newer app
 * version and load the user profile. Push messages reach the nested MessageReceiver through a
 * local broadcast. The receiver turns the message into an integer code and either shows a payment
 * or price dialog over the current screen or forwards the code and raw extras on the event bus.
 * The tab methods share mFragments and lastIndex, so the fragment list must be built before any
 * tab switch.
 */
package com.ixleria.tripuser;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import cn.jpush.android.api.JPushInterface;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.barlibrary.ImmersionBar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.ixleria.tripuser.base.BaseActivity;
import com.ixleria.tripuser.bean.AppUpdownBean;
import com.ixleria.tripuser.bean.EventMessage.EventMessage;
import com.ixleria.tripuser.bean.IMUserBean;
import com.ixleria.tripuser.bean.JpushCircle;
import com.ixleria.tripuser.bean.SuccessBean;
import com.ixleria.tripuser.bean.TagAliasBean;
import com.ixleria.tripuser.bean.UserInfoBean;
import com.ixleria.tripuser.bean.gson.AppOperator;
import com.ixleria.tripuser.constant.EventConst;
import com.ixleria.tripuser.constant.JPushMessageCode;
import com.ixleria.tripuser.jpush.LocalBroadcastManager;
import com.ixleria.tripuser.jpush.TagAliasOperatorHelper;
import com.ixleria.tripuser.ui.activity.index.FirstUserInfoActivity;
import com.ixleria.tripuser.ui.activity.message.TeamMessagesActivity;
import com.ixleria.tripuser.ui.dialog.UpDownConfirmDialog;
import com.ixleria.tripuser.ui.fragment.main.CarpoolingFriendFragment;
import com.ixleria.tripuser.ui.fragment.main.FriendFragment;
import com.ixleria.tripuser.ui.fragment.main.MyFragment;
import com.ixleria.tripuser.ui.fragment.main.TripFragment;
import com.ixleria.tripuser.utils.AppUtils;
import com.ixleria.tripuser.utils.BottomNavigationViewHelper;
import com.ixleria.tripuser.utils.DialogUtil;
import com.ixleria.tripuser.utils.DownloadUtils;
import com.ixleria.tripuser.utils.SPUtils;
import com.ixleria.tripuser.utils.eventbus.EventBusUtils;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.impl.customization.DefaultTeamSessionCustomization;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.LoginInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends BaseActivity {

    /**
     * Intent extra key under which logout stores its boolean quit flag.
     */
    private static final String EXTRA_APP_QUIT = "APP_QUIT";

    /**
     * MessageReceiver is registered for this action only, so broadcasts must be sent with it
     * through the app's LocalBroadcastManager to be seen.
     */
    public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
    public static final String KEY_TITLE = "title";
    /**
     * The message extra must hold a decimal integer code, because the receiver passes it to
     * Integer.parseInt.
     */
    public static final String KEY_MESSAGE = "message";
    /**
     * The extras extra carries a JSON string, which is parsed for the status-update code or
     * otherwise passed on as is.
     */
    public static final String KEY_EXTRAS = "extras";
    private BottomNavigationView mBottomNavigationView;
    /**
     * Index in mFragments of the tab now shown. It starts at 0, so the first switch hides fragment
     * 0 even before that fragment has been added.
     */
    private int lastIndex;
    /**
     * Tab fragments in the same order as the menu mapping in initBottomNavigation: positions 0 to
     * 3 match menu_message, menu_contacts, menu_discover and menu_me.
     */
    List<Fragment> mFragments;
    private MessageReceiver mMessageReceiver;
    /**
     * Pending chat SDK login started in getIMUser.
     */
    private AbortableFuture<LoginInfo> loginRequest;
    private ImageView mHeadView;
    private TextView mName;
    private TextView mPhone;
    /**
     * Session token read from preferences in getUserInfo and sent there as the "token" header.
     */
    private String token;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {
        initPermission();
        getIMUser();
        initBottomNavigation();
        // 注册广播
        registerMessageReceiver();
        // The version check calls a noauth endpoint and sends no token header.
        connectionNet();
        setJPushId();
    }

    /**
     * Gets the chat account id and token for this user from the server and saves them in
     * preferences under "jsname" and "jspassword". It then logs into the chat SDK with them. The
     * login outcome is only written to the log.
     */
    private void getIMUser() {
        OkGo.<String>get("https://api.carpool.example/im/auth/im/aurora/info")
                .tag(this)
                .headers("token", getToken())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        IMUserBean imUserBean = new Gson().fromJson(response.body(), IMUserBean.class);
                        // Success needs all three: a parsed body, a non-null result and errorCode
                        // 0. Anything else shows the server's error message.
                        if (imUserBean != null && imUserBean.getResult() != null && imUserBean.getErrorCode() == 0) {
                            // Concatenating with "" turns the values into strings, so a null id or
                            // token is stored as the text "null".
                            SPUtils.setParam(MainActivity.this, "jsname", "" + imUserBean.getResult().getAccid());
                            SPUtils.setParam(MainActivity.this, "jspassword", "" + imUserBean.getResult().getToken());
                            LoginInfo info = new LoginInfo(imUserBean.getResult().getAccid(), "" + imUserBean.getResult().getToken());
                            loginRequest = NimUIKit.login(info, new RequestCallback<LoginInfo>() {
                                @Override
                                public void onSuccess(LoginInfo param) {
                                    Log.e("result", param.getAccount());

                                }

                                @Override
                                public void onFailed(int code) {
                                    Log.e("result", "" + code);
                                }

                                @Override
                                public void onException(Throwable exception) {
                                    Log.e("result", "" + exception.getMessage());
                                }
                            });
                        } else {
                            showLongToast(imUserBean.getErrorMsg());
                        }

                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }
                });
    }

    /**
     * Sends this device's push registration id to the server as the JSON body {"auroraId": id},
     * with the token header.
     */
    private void setJPushId() {
        String jpushId = JPushInterface.getRegistrationID(getApplicationContext());
        HashMap<String, String> map = new HashMap<>();
        map.put("auroraId", jpushId);
        String json = new Gson().toJson(map);

        OkGo.<String>post("https://api.carpool.example/im/auth/async/aurora")
                .tag(this)
                .upJson(json)
                .headers("token", getToken())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        SuccessBean successBean = new Gson().fromJson(response.body(), SuccessBean.class);
                        int errorCode = successBean.getErrorCode();
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }
                });
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // Colors the status bar with index_toptitle and switches it to dark icons, so they stay
        // readable on that color.
        ImmersionBar.with(this)
                .statusBarColor(R.color.index_toptitle)
                .statusBarDarkFont(true)
                .init();
    }

    @Override
    protected void initData() {
        // The order of these adds fixes what each bottom-bar position shows.
        mFragments = new ArrayList<>();
        mFragments.add(new TripFragment());
        mFragments.add(new CarpoolingFriendFragment());
        mFragments.add(new FriendFragment());
        mFragments.add(new MyFragment());
        // Opens on the trip tab. lastIndex is still 0, so the same fragment is hidden, added and
        // then shown in one transaction.
        setFragmentPosition(0);
        getUserInfo();
    }

    @Override
    protected void initListener() {

    }

    /**
     * Loads the profile with a progress dialog that both callbacks dismiss. On success it saves
     * the user id, sets the push alias to that id and, unless isSetting is 1, opens the first-time
     * profile screen.
     */
    private void getUserInfo() {
        DialogUtil.showProgressDialog(this);
        token = (String) SPUtils.getParam(this, "token", "");
        OkGo.<String>get("https://api.carpool.example/user/auth/user/info")
                .tag(this)
                .headers("token", token)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        DialogUtil.dismissDialog();
                        Log.e("result", response.body());
                        UserInfoBean userInfoBean = new Gson().fromJson(response.body(), UserInfoBean.class);
                        if (userInfoBean != null && userInfoBean.getResult() != null && userInfoBean.getErrorCode() == 0) {
                            SPUtils.setParam(MainActivity.this, "userid", userInfoBean.getResult().getId());
                            TagAliasBean tagAliasBean = new TagAliasBean();
                            // The alias is the user id as text, for example id 42 gives the alias
                            // "42".
                            tagAliasBean.setAlias(userInfoBean.getResult().getId() + "");
                            tagAliasBean.setAction(TagAliasOperatorHelper.ACTION_SET);
                            tagAliasBean.setAliasAction(true);
                            int sequence = 2;
                            TagAliasOperatorHelper.getInstance().handleAction(getApplicationContext(), sequence, tagAliasBean);
                            int isSetting = userInfoBean.getResult().getIsSetting();
                            // Any value other than 1, for example 0, sends the user to
                            // FirstUserInfoActivity on top of this screen.
                            if (isSetting != 1) {
                                Intent intent = new Intent(MainActivity.this, FirstUserInfoActivity.class);
                                startActivity(intent);
                            }
                        } else {
                            showLongToast(userInfoBean.getErrorMsg());
                        }

                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        DialogUtil.dismissDialog();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void initBottomNavigation() {
        mBottomNavigationView = findViewById(R.id.bv_bottomNavigation);
        // Turns off shift mode on the bar through BottomNavigationViewHelper.
        BottomNavigationViewHelper.disableShiftMode(mBottomNavigationView);
        mBottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // Maps each menu id to a fragment index. The listener returns true for every id,
                // which tells the bar to show the tapped item as selected.
                switch (item.getItemId()) {

                    case R.id.menu_message:
                        MainActivity.this.setFragmentPosition(0);
                        break;
                    case R.id.menu_contacts:
                        MainActivity.this.setFragmentPosition(1);
                        break;
                    case R.id.menu_discover:
                        MainActivity.this.setFragmentPosition(2);
                        break;
                    case R.id.menu_me:
                        MainActivity.this.setFragmentPosition(3);
                        break;
                }

                return true;
            }
        });

    }

    /**
     * Switches tabs in one transaction: it hides the previous fragment and shows the requested
     * one, adding it to ll_frameLayout the first time. Fragments are hidden, not replaced, so each
     * keeps its views and state between switches. Example: going from 0 to 2 hides fragment 0,
     * adds and shows fragment 2, and sets lastIndex to 2.
     */
    private void setFragmentPosition(int position) {

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        // Any position outside 0 to 3 makes List.get throw before anything changes.
        Fragment currentFragment = mFragments.get(position);

        Fragment lastFragment = mFragments.get(lastIndex);

        // Recorded before the commit so the next call hides the fragment shown now.
        lastIndex = position;

        ft.hide(lastFragment);
        if (!currentFragment.isAdded()) {
            // This separate transaction commits on its own, apart from ft.
            getSupportFragmentManager().beginTransaction().remove(currentFragment).commit();
            ft.add(R.id.ll_frameLayout, currentFragment);
        }
        ft.show(currentFragment);

        // commitAllowingStateLoss lets the switch run after the activity state has been saved,
        // where commit would throw IllegalStateException.
        ft.commitAllowingStateLoss();

    }

    /**
     * Builds the FileProvider authority from the package name, for example
     * "com.ixleria.tripuser.fileprovider".
     */
    public static final String getFileProviderName(Context context) {

        return context.getPackageName() + ".fileprovider";

    }


    /**
     * Brings MainActivity to the front with the quit flag stored under EXTRA_APP_QUIT.
     */
    public static void logout(Context context, boolean quit) {
        Intent extra = new Intent();
        extra.putExtra(EXTRA_APP_QUIT, quit);
        start(context, extra);
    }

    /**
     * CLEAR_TOP with SINGLE_TOP finishes the activities above an existing MainActivity and passes
     * the intent to it through onNewIntent, so no second copy is made. Extras are copied only when
     * the extras intent is not null.
     */
    public static void start(Context context, Intent extras) {
        Intent intent = new Intent();
        intent.setClass(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (extras != null) {
            intent.putExtras(extras);
        }
        context.startActivity(intent);
    }

    private void initPermission() {
    }

    /**
     * Registers with the app's own LocalBroadcastManager. onDestroy undoes this registration.
     */
    public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, filter);
    }

    /**
     * For the circle-release jump event, this moves the bar highlight to the first item and shows
     * tab 0.
     */
    @Override
    public void onMainThread(EventMessage event) {
        super.onMainThread(event);
        if (event.getCode() == EventConst.CIRCLE_MAKING_RELEASE_JUMP) {
            mBottomNavigationView.setSelectedItemId(mBottomNavigationView.getMenu().getItem(0).getItemId());
            setFragmentPosition(0);
        }
    }


    /**
     * Handles a push broadcast. A missing or non-numeric message makes parseInt throw, and the
     * outer catch ends the broadcast with nothing posted or shown.
     */
    public class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                    String message = intent.getStringExtra(KEY_MESSAGE);
                    int code = Integer.parseInt(message);
                    String extras = intent.getStringExtra(KEY_EXTRAS);
                    StringBuilder showMsg = new StringBuilder();
                    showMsg.append(KEY_MESSAGE + " : " + message + "\n");
                    // Shows the raw code as a toast, for example "message : 7" followed by a
                    // newline.
                    showLongToast(showMsg + "");
                    JpushCircle jpushCircle = null;
                    // Status updates go through three routes. Status 50 shows the pay dialog and
                    // status 41 shows the price dialog, unless the chat screen is in front. In
                    // every other case the code is posted with the tag "order_code" and the raw
                    // extras.
                    if (code == JPushMessageCode.circle_jpush_update_status) {
                        try {
                            //数据结构
                            Type type = new TypeToken<JpushCircle>() {
                            }.getType();
                            //解析数据
                            jpushCircle = AppOperator.createGson().fromJson(extras, type);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (jpushCircle != null && (jpushCircle.getStatus() == 50 || jpushCircle.getStatus() == 41)) {
                            // When the team chat screen is in front, it gets the event instead of
                            // a dialog.
                            if (Myapplication.getInstance().getCurrentActivity() instanceof TeamMessagesActivity) {
                                EventBusUtils.post(new EventMessage<>(code, "order_code", extras));
                            } else {
                                if (jpushCircle.getStatus() == 50) {
                                    MainActivity.this.showPay(jpushCircle.getGroupId(), jpushCircle.getChildTripNum());
                                } else if (jpushCircle.getStatus() == 41) {
                                    MainActivity.this.showBargain(jpushCircle.getGroupId(), jpushCircle.getChildTripNum());
                                }
                            }
                        } else {
                            EventBusUtils.post(new EventMessage<>(code, "order_code", extras));
                        }
                    } else {
                        EventBusUtils.post(new EventMessage<>(code, "order_code", extras));
                    }

                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Shows a price-reminder dialog over the activity now in front, which need not be this one.
     * "Go" opens the team chat for the group and child trip number, and both buttons close the
     * dialog.
     */
    public void showBargain(String groupId, String childJourneyNumber) {
        UpDownConfirmDialog mUpDownConfirmDialog;
        mUpDownConfirmDialog = new UpDownConfirmDialog(Myapplication.getInstance().getCurrentActivity());
        mUpDownConfirmDialog.setTitle(R.string.price_reminder);
        mUpDownConfirmDialog.setInfo(R.string.price_reminder_tips);
        mUpDownConfirmDialog.setOnExitListener(R.string.go_immediately, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TeamMessagesActivity.start(Myapplication.getInstance().getCurrentActivity(), groupId, childJourneyNumber, new DefaultTeamSessionCustomization(), null, null);
                mUpDownConfirmDialog.dismiss();
            }
        });
        mUpDownConfirmDialog.setOnCancelListener(R.string.i_got_it, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mUpDownConfirmDialog.dismiss();
            }
        });
        mUpDownConfirmDialog.show();
    }

    /**
     * Works like showBargain, but the body text is the payment reminder.
     */
    public void showPay(String groupId, String childJourneyNumber) {
        UpDownConfirmDialog mUpDownConfirmDialog;
        mUpDownConfirmDialog = new UpDownConfirmDialog(Myapplication.getInstance().getCurrentActivity());
        mUpDownConfirmDialog.setTitle(R.string.price_reminder);
        mUpDownConfirmDialog.setInfo(R.string.pay_reminder_tips);
        mUpDownConfirmDialog.setOnExitListener(R.string.go_immediately, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TeamMessagesActivity.start(Myapplication.getInstance().getCurrentActivity(), groupId, childJourneyNumber, new DefaultTeamSessionCustomization(), null, null);
                mUpDownConfirmDialog.dismiss();
            }
        });
        mUpDownConfirmDialog.setOnCancelListener(R.string.i_got_it, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mUpDownConfirmDialog.dismiss();
            }
        });
        mUpDownConfirmDialog.show();
    }

    /**
     * Asks the server for the latest version of app type "1". It offers an update only when the
     * server's versionCode is higher than the installed one. For example, installed 1 and server 3
     * shows the dialog, while equal codes do nothing.
     */
    private void connectionNet() {
        Map<String, String> map = new HashMap<>();
        map.put("appType", "1");
        OkGo.<String>get("https://api.carpool.example/user/noauth/app/selectLastVersion")
                .tag(this)
                .params(map)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        AppUpdownBean appUpdownBean = new Gson().fromJson(response.body(), AppUpdownBean.class);
                        // Only errorCode 0 leads on to reading the result.
                        int code = appUpdownBean.getErrorCode();
                        if (code == 0) {
                            int versionCodeOnl = appUpdownBean.getResult().getVersionCode();
                            int versionCodeLoc = AppUtils.getVersionCode(MainActivity.this);
                            if (versionCodeLoc < versionCodeOnl) {
                                AlertDialog.Builder dialog = new AlertDialog.Builder(MainActivity.this);
                                dialog.setIcon(R.mipmap.ic_launcher_round);
                                dialog.setTitle("应用有新版本啦！");
                                dialog.setMessage("确定更新吗？");
                                dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // DownloadUtils receives the server's URL and the app
                                        // name.
                                        new DownloadUtils(MainActivity.this, appUpdownBean.getResult().getUrl(), getResources().getString(R.string.app_name));
                                    }
                                });
                                dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {

                                    }
                                });
                                dialog.show();
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy, pairing with registerMessageReceiver.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }
}
