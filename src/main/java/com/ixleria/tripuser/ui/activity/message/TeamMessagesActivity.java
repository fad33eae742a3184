/*
 * Shows a carpool circle's group chat on top of the NIM UIKit message activity, and keeps a title
 * bar, a passenger count and a tip banner in step with the server's trip state. onCreate binds the
 * views and registers team, member and contact observers, a local socket-message receiver and an
 * EventBus subscriber; onDestroy removes each of them. Data flows from findViews into
 * queryChildTripNum, whose success stores the child trip number and calls getBarType, which
 * fetches passenger info and drives the banner, the TitleTypeView state and a possible expiry
 * dialog. Socket broadcasts, push events, new intents, result code 1000002 and the title view's
 * own callback all re-run getBarType.
 */
package com.ixleria.tripuser.ui.activity.message;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.ixleria.tripuser.Myapplication;
import com.ixleria.tripuser.R;
import com.ixleria.tripuser.bean.CarpoolingFriendListBean;
import com.ixleria.tripuser.bean.EventMessage.EventMessage;
import com.ixleria.tripuser.bean.QueryChildNumBean;
import com.ixleria.tripuser.constant.BroadcastConstant;
import com.ixleria.tripuser.constant.JPushMessageCode;
import com.ixleria.tripuser.constant.SocketConstant;
import com.ixleria.tripuser.ui.activity.message.view.TitleTypeView;
import com.ixleria.tripuser.ui.dialog.UpDownConfirmDialog;
import com.ixleria.tripuser.utils.DialogUtil;
import com.ixleria.tripuser.utils.SPUtils;
import com.ixleria.tripuser.utils.eventbus.EventBusUtils;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.SimpleCallback;
import com.netease.nim.uikit.api.model.contact.ContactChangedObserver;
import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.api.model.team.TeamDataChangedObserver;
import com.netease.nim.uikit.api.model.team.TeamMemberDataChangedObserver;
import com.netease.nim.uikit.api.wrapper.NimToolBarOptions;
import com.netease.nim.uikit.business.session.activity.BaseMessageActivity;
import com.netease.nim.uikit.business.session.fragment.MessageFragment;
import com.netease.nim.uikit.business.session.fragment.TeamMessageFragment;
import com.netease.nim.uikit.common.ToastHelper;
import com.netease.nim.uikit.common.activity.ToolBarOptions;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TeamMessagesActivity extends BaseMessageActivity {

    private View invalidTeamTipView;
    private TextView invalidTeamTipText;
    private Team team;
    private TeamMessageFragment fragment;
    private ImageView mBack, mMore;
    TitleTypeView ttv_type;
    private TextView tv_num;
    private TextView mStartMoney;
    /**
     * Null until queryChildTripNum succeeds; it is then handed to the title view and forwarded to
     * the details screen from the more button.
     */
    private String ChildTripNum;
    private RelativeLayout test;
    /**
     * Read from the launch extras in onCreate; when non-null, onBackPressed brings this activity
     * class to the front.
     */
    private Class<? extends Activity> backToClass;
    private Dialog payDialog;
    private TextView tv_tips;
    private  int type;
    /**
     * Last result fetched by getBarType, or null before the first successful response;
     * judgeKickDriver returns false while it is null.
     */
    private CarpoolingFriendListBean.ResultBean bean;
    private final MyReceiver receiver = new MyReceiver();

    /**
     * One-shot 15 second timer whose only job is to hide tv_tips after the welcome text; ticks are
     * ignored, and getBarType cancels it before restarting, so each restart gives a full 15
     * seconds.
     */
    CountDownTimer timer = new CountDownTimer(15000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
        }
        @Override
        public void onFinish() {
            tv_tips.setVisibility(View.GONE);
        }
    };
    /**
     * Builds the launch intent; the anchor extra is added only when non-null. With CLEAR_TOP and
     * SINGLE_TOP, an instance already on top gets onNewIntent instead of a new copy, which here
     * triggers getBarType.
     */
    public static void start(Context context, String contactId, String ChildTripNum, SessionCustomization customization, Class<? extends Activity> backToClass,IMMessage anchor) {
        Intent intent = new Intent();
        intent.putExtra("account", contactId);
        intent.putExtra("ChildTripNum", ChildTripNum);
        intent.putExtra("customization", customization);
        intent.putExtra("backToClass", backToClass);
        if (anchor != null) {
            intent.putExtra("anchor", anchor);
        }
        intent.setClass(context, TeamMessagesActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * Ignores updates until team has been set by updateTeamInfo, then applies only the entry whose
     * id matches the current team and stops at the first match.
     */
    TeamDataChangedObserver teamDataChangedObserver = new TeamDataChangedObserver() {
        @Override
        public void onUpdateTeams(List<Team> teams) {
            if (team == null) {
                return;
            }

            for (Team t : teams) {
                if (t.getId().equals(team.getId())) {
                    updateTeamInfo(t);
                    break;
                }
            }
        }

        @Override
        public void onRemoveTeam(Team team) {
            if (team == null) {
                return;
            }

            // Compares the removed team's id with the activity's current team, so a removal pushes
            // the removed team's state into the title and invalid-team tip.
            if (team.getId().equals(TeamMessagesActivity.this.team.getId())) {
                updateTeamInfo(team);
            }
        }
    };

    /**
     * The result goes to ttv_type first. Result code 1000001 is passed up to the caller and closes
     * this screen; 1000002 is passed up and keeps the screen open but refetches the trip state.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ttv_type.onActivityResult(requestCode,resultCode,data);
        if (1000001 == resultCode){
            setResult(resultCode);
            finish();
        }else if(1000002 == resultCode){
            setResult(resultCode);
            getBarType();
        }
    }

    /**
     * Member profile changes redraw the message list so names shown in it can change; member
     * removals are not handled here.
     */
    TeamMemberDataChangedObserver teamMemberDataChangedObserver = new TeamMemberDataChangedObserver() {
        @Override
        public void onUpdateTeamMember(List<TeamMember> members) {
            fragment.refreshMessageList();
        }

        @Override
        public void onRemoveTeamMember(List<TeamMember> member) {
        }
    };

    /**
     * Every friend or blacklist change redraws the message list, since those changes can affect
     * how messages are displayed.
     */
    ContactChangedObserver friendDataChangedObserver = new ContactChangedObserver() {
        @Override
        public void onAddedOrUpdatedFriends(List<String> accounts) {
            fragment.refreshMessageList();
        }

        @Override
        public void onDeletedFriends(List<String> accounts) {
            fragment.refreshMessageList();
        }

        @Override
        public void onAddUserToBlackList(List<String> account) {
            fragment.refreshMessageList();
        }

        @Override
        public void onRemoveUserFromBlackList(List<String> account) {
            fragment.refreshMessageList();
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Re-resolves the team on every resume so the member count in the title and the
        // invalid-team tip reflect changes made while the screen was hidden.
        requestTeamInfo();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_teammessage;
    }

    @Override
    protected boolean enableSensor() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unchecked cast of the serialized class extra; it stays null when the caller passed none.
        backToClass = (Class<? extends Activity>) getIntent().getSerializableExtra("backToClass");
        findViews();
        registerObservers(true);
        // Listens only for the SOCKET_MESSAGE action; MyReceiver decides which message types
        // matter.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter(BroadcastConstant.SOCKET_MESSAGE));
        // Checks first so that this activity is registered as a subscriber at most once.
        if (!EventBusUtils.isRegist(this)) {
            EventBusUtils.register(this);
        }
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        getBarType();
    }

    /**
     * Makes the welcome banner in getBarType appear at most once per activity instance, however
     * often the state is refetched.
     */
    private boolean isFirst = true;
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainThread(EventMessage message){
        // Only the circle status-update push code refreshes the bar; all other events are ignored.
        if (message.getCode() == JPushMessageCode.circle_jpush_update_status){
            getBarType();
        }

    }

    /**
     * Uses the provider's cached team when present and falls back to an async fetch; a failed or
     * empty fetch shows a toast and closes the activity.
     */
    private void requestTeamInfo() {
        // 请求群基本信息
        Team t = NimUIKit.getTeamProvider().getTeamById(sessionId);
        if (t != null) {
            updateTeamInfo(t);
        } else {
            NimUIKit.getTeamProvider().fetchTeamById(sessionId, new SimpleCallback<Team>() {
                @Override
                public void onResult(boolean success, Team result, int code) {
                    if (success && result != null) {
                        updateTeamInfo(result);
                    } else {
                        onRequestTeamInfoFailed();
                    }
                }
            });
        }
    }

    private void onRequestTeamInfoFailed() {
        ToastHelper.showToast(this, "获取群组信息失败!");
        finish();
    }

    /**
     * Stores the team, hands it to the fragment and sets the title to the name plus member count,
     * e.g. name "Trip" with 4 members gives "Trip(4人)". The invalid-team tip is visible only when
     * the user is no longer a member.
     */
    private void updateTeamInfo(final Team t) {
        if (t == null) {
            return;
        }
        this.team = t;
        fragment.setTeam(team);
        setTitle(team == null ? sessionId : team.getName() + "(" + t.getMemberCount() + "人)");
        invalidTeamTipText.setText(team.getType() == TeamTypeEnum.Normal ? R.string.normal_team_invalid_tip : R.string.team_invalid_tip);
        invalidTeamTipView.setVisibility(team.isMyTeam() ? View.GONE : View.VISIBLE);
    }

    /**
     * One method serves both directions through the flag: onCreate passes true and onDestroy
     * passes false, so the same observer instances are added and removed.
     */
    private void registerObservers(boolean register) {
        // 多端同步群资料变更
        NimUIKit.getTeamChangedObservable().registerTeamDataChangedObserver(teamDataChangedObserver, register);
        // 多端同步群成员资料变更
        NimUIKit.getTeamChangedObservable().registerTeamMemberDataChangedObserver(teamMemberDataChangedObserver, register);

        NimUIKit.getContactChangedObservable().registerObserver(friendDataChangedObserver, register);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        registerObservers(false);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        ttv_type.onDestroy();
        if (EventBusUtils.isRegist(this)) {
            EventBusUtils.unregister(this);
        }
        if (timer!=null){
            timer.cancel();
        }
    }

    /**
     * Reuses the launch extras as fragment arguments, so account, anchor and customization reach
     * the fragment, and adds the Team session type. It also assigns the fragment field that the
     * observers call refreshMessageList on.
     */
    @Override
    protected MessageFragment fragment() {
        Bundle arguments = getIntent().getExtras();
        arguments.putSerializable("type", SessionTypeEnum.Team);
        fragment = new TeamMessageFragment();
        fragment.setArguments(arguments);
        fragment.setContainerId(R.id.message_fragment_container);
        return fragment;
    }

    @Override
    protected void initToolBar() {
        ToolBarOptions options = new NimToolBarOptions();
        options.titleString = "群聊";
        setToolBar(R.id.toolbar, options);
    }

    /**
     * Besides binding views, this starts queryChildTripNum, so the first network load begins
     * during onCreate.
     */
    protected void findViews() {
        invalidTeamTipView = findView(R.id.invalid_team_tip);
        invalidTeamTipText = findView(R.id.invalid_team_text);
        ttv_type = findViewById(R.id.ttv_type);
        tv_num = findViewById(R.id.tv_num);
        mBack = findView(R.id.back);
        mMore = findView(R.id.more);
        tv_tips = findView(R.id.tv_tips);
        queryChildTripNum();

        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TeamMessagesActivity.this,TeamMessagesDetailsActivity.class);
                intent.putExtra("groupId",sessionId);
                intent.putExtra("ChildTripNum",ChildTripNum);
                // The details screen receives the kick-driver flag only when the last fetched
                // state allows it; without a fetched bean the extra is omitted.
                if (judgeKickDriver()){
                    intent.putExtra("idKickdriver",1);
                }
                startActivityForResult(intent,0);
            }
        });
        ttv_type.setOnTitleTypeViewListener(new TitleTypeView.OnTitleTypeViewListener() {
            @Override
            public void onUpdateType() {
                getBarType();
            }
        });
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
    /**
     * Returns true for status 30 to 40 inclusive, or for status 41 or 42 while bargain status is
     * below 2. For example, status 35 gives true, status 41 with bargain status 1 gives true,
     * status 41 with bargain status 2 gives false, and status 43 gives false.
     */
    public boolean  judgeKickDriver(){
        if (bean == null)return false;
        if (bean.getStatus() <= 40 && bean.getStatus() >= 30){
            return true;
        }
        return bean.getStatus() <= 42 && bean.getStatus() >= 41 && bean.getBargainStatus() < 2;
    }

    /**
     * Reads msgType from the broadcast extras; types 2013, PAY_WECAT and 2016 each refetch the
     * trip state, and any other type is only logged.
     */
    public  class MyReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            int msgtype = extras.getInt("msgType");
            Log.e("msgtype",""+msgtype);
            switch (msgtype){
                case 2013:
                    getBarType();
                    break;
                case SocketConstant.PAY_WECAT:
                    getBarType();
                    break;
                case 2016:
                    getBarType();
                    break;
            }



        }
    }
    /**
     * After the default back handling, a non-null backToClass is brought forward with CLEAR_TOP
     * and SINGLE_TOP so that screen is reused rather than stacked again.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (backToClass != null) {
            Intent intent = new Intent();
            intent.setClass(TeamMessagesActivity.this, backToClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
        }
    }
    /**
     * Posts with the stored token header (empty string when none is saved). The progress dialog is
     * dismissed on both success and error; a null parse result or a null result body leaves the UI
     * unchanged, and a non-zero error code shows the server message.
     */
    private void getBarType(){
        DialogUtil.showProgressDialog(this);
        String token = (String) SPUtils.getParam(TeamMessagesActivity.this, "token", "");
        PostRequest<String> request = OkGo.<String>post("https://api.carpool.example/circle/auth/friend/circle/passenger/info")
                .tag(this)
                .headers("token", token);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                DialogUtil.dismissDialog();
                Log.e("result",response.body());
                CarpoolingFriendListBean responseBean = new Gson().fromJson(response.body(), CarpoolingFriendListBean.class);
                if (responseBean == null) {
                    return;
                }
                CarpoolingFriendListBean.ResultBean result = responseBean.getResult();
                if (responseBean.getErrorCode() == 0){
                    if (result != null){
                        tv_num.setText(responseBean.getResult().getCirclePassengerCount()+"人");
                        bean = result;

                        //设置顶部label
                        if(result.getStatus()<=10 && isFirst){
                            isFirst = false;
                            tv_tips.setText("欢迎来到畅途出行拼车圈\n请耐心等候其他乘客加入或主动呼叫司机!");
                            tv_tips.setVisibility(View.VISIBLE);
                            timer.cancel();
                            timer.start();
                        }else if (result.getStatus()>=30&&result.getStatus() <50 && !(result.getBargainStatus() == 2 && (result.getStatus()==43||result.getStatus()==42||result.getStatus()==41))){
                            timer.cancel();
                            tv_tips.setText(Html.fromHtml("司机已加入，您可以主动向司机发起“<font color=\"#FF8700\"><b>另行议价</b></font>”。"));
                            tv_tips.setVisibility(View.VISIBLE);
                        }else {
                            tv_tips.setVisibility(View.GONE);
                        }

                        // For status 50 or 51, an expire time at or before the current time in
                        // milliseconds, with bargain status other than 3, shows a one-button
                        // reminder that closes this screen when dismissed. In every other case the
                        // title view switches to the type derived from status, bargain status and
                        // passenger count, along with the expire time.
                        if (result.getStatus() == 50 || result.getStatus() == 51){
                            if (result.getBargainStatus() != 3 && result.getExpireTime() - Calendar.getInstance().getTimeInMillis()<= 0 ){
                                // The dialog is attached to the application's current activity
                                // rather than to this one.
                                final UpDownConfirmDialog upDownConfirmDialog = new UpDownConfirmDialog(Myapplication.getInstance().getCurrentActivity());
                                upDownConfirmDialog.setTitle(R.string.system_reminder);
                                upDownConfirmDialog.setInfo(R.string.system_reminder_tips);
                                upDownConfirmDialog.singleButtonExit();
                                upDownConfirmDialog.setOnExitListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        upDownConfirmDialog.dismiss();
                                        finish();
                                    }
                                });
                                upDownConfirmDialog.show();
                            }else {
                                ttv_type.switchType(TitleTypeView.getType(TeamMessagesActivity.this,result.getStatus(),result.getBargainStatus(),result.getCirclePassengerCount()),result.getExpireTime());
                            }
                        }else {
                            ttv_type.switchType(TitleTypeView.getType(TeamMessagesActivity.this,result.getStatus(),result.getBargainStatus(),result.getCirclePassengerCount()),result.getExpireTime());
                        }
                    }
                }else {
                    Toast.makeText(TeamMessagesActivity.this, responseBean.getErrorMsg(), Toast.LENGTH_SHORT).show();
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
     * Sends the group id as a JSON body with the token header. On success it stores the child trip
     * number and gives it, together with the session id, to the title view before calling
     * getBarType, so the title view has both before its first state switch.
     */
    private void queryChildTripNum(){
        DialogUtil.showProgressDialog(this);
        String token = (String) SPUtils.getParam(this, "token", "");
        HashMap<String, Object> map = new HashMap<>();
        map.put("groupId", sessionId);
        PostRequest<String> request = OkGo.<String>post("https://api.carpool.example/circle/auth/friend/circle/passenger/queryChildTripNum")
                .tag(this)
                .upJson(new Gson().toJson(map))
                .headers("token", token);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                DialogUtil.dismissDialog();
                Log.e("result",response.body());
                QueryChildNumBean responseBean = new Gson().fromJson(response.body(), QueryChildNumBean.class);
                if (responseBean == null) {
                    return;
                }
                if (responseBean.getErrorCode() == 0){
                    if (responseBean!= null){
                        ChildTripNum = responseBean.getResult();
                        ttv_type.setChildTripNum(ChildTripNum);
                        ttv_type.setSessionId(sessionId);
                        getBarType();
                    }
                }else {
                    // A non-zero error code shows the server message and skips getBarType, so the
                    // title bar and banner are not loaded by this path.
                    Toast.makeText(TeamMessagesActivity.this, responseBean.getErrorMsg(), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                DialogUtil.dismissDialog();
            }
        });
    }
}
