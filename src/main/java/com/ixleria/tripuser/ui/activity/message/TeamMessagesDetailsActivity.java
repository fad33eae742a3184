/*
 * Shows the members of one travel circle as a five-column grid of avatars and names, and lets the
 * current user act on that circle: chat with another member, change the departure time, leave, ask
 * for a new match, or remove the driver. initData takes groupId and childTripNum from the
 * launching intent and binds the adapter to mList. It then starts two requests at once: one fills
 * the grid and one decides whether the leave button is shown. Each action sends a POST through
 * OkGo with a token header and a JSON body built with Gson, and shows the progress dialog until
 * the response or error arrives. On success, leaving and re-matching report back with setResult
 * and close the screen, while removing the driver sets its own result but keeps the screen open.
 */
package com.ixleria.tripuser.ui.activity.message;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.ixleria.tripuser.R;
import com.ixleria.tripuser.base.BaseActivity;
import com.ixleria.tripuser.bean.Accountability;
import com.ixleria.tripuser.bean.AllPassengerInfoBean;
import com.ixleria.tripuser.bean.BarTypeBean;
import com.ixleria.tripuser.bean.SuccessBean;
import com.ixleria.tripuser.bean.gson.AppOperator;
import com.ixleria.tripuser.ui.dialog.ButtomOuterframeDialog;
import com.ixleria.tripuser.ui.dialog.UpDownConfirmDialog;
import com.ixleria.tripuser.utils.DensityUtil;
import com.ixleria.tripuser.utils.DialogUtil;
import com.ixleria.tripuser.utils.SPUtils;
import com.ixleria.tripuser.widget.GridSpacingItemDecoration;
import com.ixleria.tripuser.widget.Toolbar;
import com.ixleria.tripuser.widget.adapter.BaseRecyclerAdapter;
import com.ixleria.tripuser.widget.adapter.BaseRecyclerHolder;
import com.ixleria.tripuser.widget.pickerView.TimePickerBuilder;
import com.ixleria.tripuser.widget.pickerView.TimePickerView;
import com.netease.nim.uikit.api.NimUIKit;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements View.OnClickListener so one onClick can route taps from the modify, replace, cancel
 * and kick-driver views by their ids.
 */
public class TeamMessagesDetailsActivity extends BaseActivity implements View.OnClickListener {
    private Toolbar mToolbar;
    private RecyclerView mRecyclerView;
    /**
     * Built in initData over mList, so once notified it renders whatever mList holds.
     */
    private BaseRecyclerAdapter<AllPassengerInfoBean.ResultBean> mAdapter;
    /**
     * Only getAllPassengerInfo changes this list, and only by appending; a second fetch would add
     * the members again rather than replace them. Item clicks index into it by adapter position,
     * so it must stay in step with what the adapter shows.
     */
    private List<AllPassengerInfoBean.ResultBean> mList = new ArrayList<>();
    private RelativeLayout rl_modify;
    private RelativeLayout rl_replace;
    /**
     * Starts hidden in initData and is shown only once getBarType reports a status below 80.
     * Tapping it leads to accountability(), not straight to leaving.
     */
    private Button mCancel;
    private Button btn_kick_driver;        //踢出司机
    /**
     * Both are set once in initData from intent extras and are read by the requests below; if the
     * caller omits an extra, the field stays null.
     */
    private String childTripNum;
    private String groupId;
    /**
     * Rebuilt on every showDatePickerView call; its root view becomes the content of the bottom
     * dialog.
     */
    private TimePickerView mTimePickerView;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_teammessagesdetails;
    }

    @Override
    protected void initView() {
        mToolbar = findViewById(R.id.toolbar);
        mRecyclerView = findViewById(R.id.list);
        rl_modify = findViewById(R.id.rl_modify);
        rl_replace = findViewById(R.id.rl_replace);
        mCancel = findViewById(R.id.cancel);
        btn_kick_driver = findViewById(R.id.btn_kick_driver);
        // The item decoration is given the same span count as the layout manager, so the two 5s
        // are kept equal.
        GridLayoutManager manager = new GridLayoutManager(this, 5);
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(5, 30, true));
        mRecyclerView.setLayoutManager(manager);
    }

    @Override
    protected void initData() {
        // childTripNum and groupId name my trip and the circle in the requests that change them.
        childTripNum = getIntent().getStringExtra("ChildTripNum");
        groupId =  getIntent().getStringExtra("groupId");
        // getIntExtra falls back to 0 when the extra is missing, so the kick button appears only
        // when the caller passes exactly 1.
        if(getIntent().getIntExtra("idKickdriver",0)==1){
            btn_kick_driver.setVisibility(View.VISIBLE);  //显示踢出司机按钮
        }else{
            btn_kick_driver.setVisibility(View.GONE);  //隐藏踢出司机按钮
        }
        // The adapter reads mList itself, so getAllPassengerInfo only has to add to the list and
        // notify.
        mAdapter = new BaseRecyclerAdapter<AllPassengerInfoBean.ResultBean>(this, mList, R.layout.item_teammessages) {
            @Override
            public void convert(BaseRecyclerHolder holder, AllPassengerInfoBean.ResultBean bean, int position, boolean isScrolling) {
                // Each cell shows the member's nickname and loads the avatar from the head URL.
                holder.setText(R.id.name, bean.getNickName());
                holder.setImageByUrl(R.id.head, bean.getHead());
            }
        };
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position) {
                // userType decides which account prefix opens the chat; values other than 1 and 2
                // match no case and the tap does nothing. Tapping your own entry (getOneself true)
                // shows a toast instead of opening a chat.
                switch (mList.get(position).getUserType()) {
                    case 1://乘客
                        if(!mList.get(position).getOneself()){
                            // The chat account is the member id with a "p" prefix, so a member
                            // whose id is 42 opens session "p42".
                            NimUIKit.startP2PSession(TeamMessagesDetailsActivity.this, "p" + mList.get(position).getId());
                        }else{
                            Toast.makeText(TeamMessagesDetailsActivity.this,"不能给自己发送消息哦！",Toast.LENGTH_LONG).show();
                        }
                        break;
                    case 2://司机
                        if(!mList.get(position).getOneself()) {
                            // Same as above but with an "m" prefix: id 42 opens session "m42".
                            NimUIKit.startP2PSession(TeamMessagesDetailsActivity.this, "m" + mList.get(position).getId());
                        }else{
                            Toast.makeText(TeamMessagesDetailsActivity.this,"不能给自己发送消息哦！",Toast.LENGTH_LONG).show();

                        }
                        break;
                }
            }
        });
        // Hidden before either request runs so the button never shows until getBarType has
        // reported the status.
        mCancel.setVisibility(View.GONE);
        // Both requests start together, and each one dismisses the progress dialog in its own
        // callbacks, on success or on error.
        getBarType();
        getAllPassengerInfo(groupId);//获取用户车队信息
    }


    @Override
    protected void initListener() {
        rl_modify.setOnClickListener(this);
        mCancel.setOnClickListener(this);
        btn_kick_driver.setOnClickListener(this);
        rl_replace.setOnClickListener(this);
        // A left tap closes the screen; the right tap handler is empty.
        mToolbar.setOnToolbarClickListener(new Toolbar.ToolbarClickListener() {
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
     * Holds the latest departure-time dialog so onTimeSelect can close it. It stays null until
     * showDatePickerView first runs and is replaced on every later call.
     */
    ButtomOuterframeDialog buttomOuterframeDialog = null;

    /**
     * 修改出发时间
     */
    private void updateStarttime(String startTime) {
        // Sends groupId with the new startTime, which showDatePickerView formats as "yyyy-MM-dd
        // HH:mm", to the minute and without seconds.
        DialogUtil.showProgressDialog(this);
        Map<String, Object> params = new HashMap<>();
        params.put("startTime", startTime);
        params.put("groupId", groupId);
        // tag(this) marks the request with this activity so OkGo can cancel it by tag; the token
        // header comes from the inherited getToken().
        PostRequest<String> request = OkGo.<String>post("https://api.trip.example/circle/auth/friend/circle/passenger/update/startTime")
                .tag(this)
                .headers("token", getToken())
                .upJson(new Gson().toJson(params));
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                DialogUtil.dismissDialog();
                Log.e("result", response.body());
                // Gson returns null for an empty body, and then no toast appears. errorCode 0
                // counts as success, and any other code shows the server's errorMsg. The grid is
                // not refetched after the change.
                SuccessBean success = new Gson().fromJson(response.body(), SuccessBean.class);
                if (success != null) {
                    if (success.getErrorCode() == 0) {
                        Toast.makeText(TeamMessagesDetailsActivity.this, "修改出发时间成功", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(TeamMessagesDetailsActivity.this, success.getErrorMsg(), Toast.LENGTH_LONG).show();
                    }

                }

            }

            @Override
            public void onError(Response<String> response) {
                // Errors only close the progress dialog; this screen shows the user no message for
                // them.
                super.onError(response);
                DialogUtil.dismissDialog();
            }

        });

    }

    /**
     * 获取用户车队信息
     */
    private void getAllPassengerInfo(String groupId) {
        // Posts only groupId. On errorCode 0 it appends the returned members to mList and
        // refreshes the whole grid; any other code or an empty body leaves the grid as it was.
        DialogUtil.showProgressDialog(this);
        Map<String, Object> params = new HashMap<>();
        params.put("groupId", groupId);
        PostRequest<String> request = OkGo.<String>post("https://api.trip.example/circle/auth/friend/circle/allPassengerInfo")
                .tag(this)
                .headers("token", getToken())
                .upJson(new Gson().toJson(params));
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                DialogUtil.dismissDialog();
                Log.e("result", response.body());
                AllPassengerInfoBean allPassengerInfoBean = new Gson().fromJson(response.body(), AllPassengerInfoBean.class);
                if (allPassengerInfoBean != null) {
                    if (allPassengerInfoBean.getErrorCode() == 0) {
                        List<AllPassengerInfoBean.ResultBean> result = allPassengerInfoBean.getResult();
                        mList.addAll(result);
                        mAdapter.notifyDataSetChanged();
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


    @Override
    public void onClick(View v) {
        // Only the four ids wired in initListener reach here; each case opens a dialog or sends a
        // request.
        switch (v.getId()) {
            case R.id.rl_modify://修改出发时间
                showDatePickerView();
                break;
            case R.id.cancel:
                accountability();
                break;
            case R.id.btn_kick_driver://踢出司机
                httpKickDriver();
                break;
            case R.id.rl_replace://更换车队
                showReplace();
                break;
        }
    }
    /**
     * 获取未乘车责任
     *
     */
    private void accountability() {
        // First step of leaving: posts the trip, the circle and a fixed travelMode of "3", then
        // shows the server's message in a confirm dialog. Only the confirming choice in that
        // dialog calls cancel().
        DialogUtil.showProgressDialog(this);
        Map<String, Object> params = new HashMap<>();
        params.put("childTripNum", childTripNum);
        params.put("travelMode", "3");
        params.put("groupId", groupId);
        PostRequest<String> request = OkGo.<String>post("https://api.trip.example/user/auth/cancel/line/passenger")
                .tag(this)
                .headers("token", getToken())
                .upJson(new Gson().toJson(params));
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                DialogUtil.dismissDialog();
                Log.e("result", response.body());
                SuccessBean<Accountability> responseBack = null;
                try {
                    // The TypeToken keeps the generic type, so getResult() yields an
                    // Accountability. Any parse exception is printed and leaves responseBack null,
                    // so no dialog appears.
                    Type jsonType = new TypeToken<SuccessBean<Accountability>>() {
                    }.getType();
                    responseBack = AppOperator.createGson()
                            .fromJson(response.body(), jsonType);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (responseBack != null && responseBack.getErrorCode() == 0) {
                    final UpDownConfirmDialog mCancelTripDialog = new UpDownConfirmDialog(TeamMessagesDetailsActivity.this);
                    mCancelTripDialog.setTitle(R.string.cancel_order);
                    // The dialog body is whatever text the server put in the result's msg.
                    mCancelTripDialog.setInfo(responseBack.getResult().getMsg());
                    mCancelTripDialog.setOnCancelListener(R.string.yes_cancel, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            cancel();
                        }
                    });
                    // Declining only closes the dialog; nothing is sent.
                    mCancelTripDialog.setOnExitListener(R.string.no_cancel, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mCancelTripDialog.dismiss();
                        }
                    });
                    mCancelTripDialog.show();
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
     * Reads the token straight from SPUtils under the key "token", with an empty string if it is
     * unset, instead of calling getToken(), and posts with no body. Its only effect is to show or
     * hide the leave button.
     */
    private void getBarType() {
        DialogUtil.showProgressDialog(this);
        String token = (String) SPUtils.getParam(this, "token", "");
        PostRequest<String> request = OkGo.<String>post("https://api.trip.example/circle/auth/friend/circle/passenger/info")
                .tag(this)
                .headers("token", token);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                Log.e("result", response.body());
                DialogUtil.dismissDialog();
                BarTypeBean barTypeBean = new Gson().fromJson(response.body(), BarTypeBean.class);
                if (barTypeBean != null && barTypeBean.getErrorCode() == 0) {
                    if (barTypeBean.getResult() != null) {
                        // A status of 80 or more hides the leave button and anything lower shows
                        // it, so 79 shows and 80 hides. A null result, a failure code or an error
                        // leaves the button hidden, as initData set it.
                        if (barTypeBean.getResult().getStatus() >= 80) {
                            mCancel.setVisibility(View.GONE);
                        } else {
                            mCancel.setVisibility(View.VISIBLE);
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
     * Asks for confirmation before replace() requests a new match.
     */
    private void showReplace() {
        final UpDownConfirmDialog upDownConfirmDialog = new UpDownConfirmDialog(TeamMessagesDetailsActivity.this);
        upDownConfirmDialog.setTitle(R.string.changing_circles);
        upDownConfirmDialog.setInfo(R.string.changing_circles_tips);
        // Here the exit slot carries the confirming label and runs replace(). accountability()
        // instead puts its confirming action on the cancel slot.
        upDownConfirmDialog.setOnExitListener(R.string.confirm_replacement, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                replace();
            }
        });
        // Declining only closes the dialog; replace() is not called.
        upDownConfirmDialog.setOnCancelListener(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                upDownConfirmDialog.dismiss();
            }
        });
        upDownConfirmDialog.show();
    }


    /**
     * Formats to the second in the device's default time zone, while getTimeMM below drops the
     * seconds. Both also log the raw millisecond value.
     */
    private String getTime(Date date) { //时间转换

        Log.d("getTime()", "choice date millis: " + date.getTime());

        // A new SimpleDateFormat is built on each call, using the default locale and time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        return format.format(date);

    }

    private String getTimeMM(Date date) { //时间转换

        Log.d("getTime()", "choice date millis: " + date.getTime());

        // This minute-precision form is the one updateStarttime sends.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        return format.format(date);

    }

    /**
     * 修改出发时间
     */
    private void showDatePickerView() {
        // Each call builds a fresh picker and dialog. The dialog is stored in
        // buttomOuterframeDialog so the selection callback can close it.
        mTimePickerView = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Both times are cut to whole minutes by integer division before comparing, so any
                // time in the current minute is accepted. For example, a pick at 600000 ms gives
                // 10 and a clock at 659999 ms also gives 10, which passes; a pick at 599999 ms
                // gives 9 and is rejected.
                long startLong = date.getTime() / 60000;
                long currentDayLong = Calendar.getInstance().getTimeInMillis() / 60000;
                if(startLong < currentDayLong){
                    showToast(R.string.selection_time_cannot_be_less_than_current_time);
                    return;
                }
                // Reached only for an accepted time. A rejected time returns above and keeps the
                // dialog open for another choice.
                if (buttomOuterframeDialog != null) {
                    buttomOuterframeDialog.dismiss();
                }
                // Sends the chosen time with its seconds dropped.
                updateStarttime(getTimeMM(date));
            }
        }).setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
            @Override
            public void onTimeSelectChanged(Date date) {
                Log.i("pvTime", "onTimeSelectChanged");

            }
        }).setType(new boolean[]{false, true, true, true, true, false})
                .isView(true)
                .addOnCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.i("pvTime", "onCancelClickListener");
                    }
                })
                .setLineSpacingMultiplier(2.0f)
                .build();

        //修改时间的弹出框
        buttomOuterframeDialog = new ButtomOuterframeDialog(TeamMessagesDetailsActivity.this, mTimePickerView.getRootView(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(TeamMessagesDetailsActivity.this, 150)));
        buttomOuterframeDialog.setOnConfirmListener(mTimePickerView);
        buttomOuterframeDialog.setTitle(R.string.choose_departure_time);
        buttomOuterframeDialog.show();
    }


    /**
     * 取消车队
     */
    public void cancel() {
        // Sends ids(). On isSuccess it shows a toast, sets result 1000001 and closes. A failure
        // code or an empty body shows the generic failure toast, while network errors only close
        // the progress dialog.
        DialogUtil.showProgressDialog(this);
        PostRequest<String> request = OkGo.<String>post("https://api.trip.example/circle/auth/friend/circle/passenger/quit")
                .tag(this)
                .headers("token", getToken())
                .upJson(ids());
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                DialogUtil.dismissDialog();
                Log.e("result", response.body());
                SuccessBean successBean = new Gson().fromJson(response.body(), SuccessBean.class);
                if (successBean != null && successBean.isSuccess()) {
                    showToast(R.string.cancel_success);
                    // replace() sets the same result code, so the caller cannot tell leaving from
                    // re-matching by the code alone.
                    setResult(1000001);
                    finish();
                } else {
                    showToast(R.string.cancel_failure);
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
     * 更换车队
     */
    public void replace() {
        // Sends the same body as cancel(). Success sets result 1000001 and closes, and a failure
        // code shows the server's errorMsg. An empty body returns silently once the progress
        // dialog is closed.
        DialogUtil.showProgressDialog(this);
        PostRequest<String> request = OkGo.<String>post("https://api.trip.example/circle/auth/friend/circle/passenger/againMatch")
                .tag(this)
                .headers("token", getToken())
                .upJson(ids());
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                DialogUtil.dismissDialog();
                Log.e("result", response.body());
                SuccessBean success = new Gson().fromJson(response.body(), SuccessBean.class);
                if (success == null) {
                    return;
                }
                if (success.isSuccess()) {
                    showToast(R.string.changing_success);
                    setResult(1000001);
                    finish();
                } else {
                    showToast(success.getErrorMsg());
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                DialogUtil.dismissDialog();
            }
        });
    }

    /** The circle and my trip in it, as the leave and re-match requests send them. */
    private String ids() {
        // The keys are groupId and childTripNum; because this is a HashMap, their order in the
        // JSON is not fixed.
        Map<String, Object> ids = new HashMap<>();
        ids.put("groupId", groupId);
        ids.put("childTripNum", childTripNum);
        return new Gson().toJson(ids);
    }

    /**
     * Shows the same text as showReplace, but both buttons only close the dialog and no request is
     * sent.
     */
    private void showTips() {
        final UpDownConfirmDialog upDownConfirmDialog = new UpDownConfirmDialog(TeamMessagesDetailsActivity.this);
        upDownConfirmDialog.setTitle(R.string.changing_circles);
        upDownConfirmDialog.setInfo(R.string.changing_circles_tips);
        upDownConfirmDialog.setOnExitListener(R.string.confirm_replacement, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                upDownConfirmDialog.dismiss();
            }
        });
        upDownConfirmDialog.setOnCancelListener(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                upDownConfirmDialog.dismiss();
            }
        });
        upDownConfirmDialog.show();
    }

    /**
     * 踢出司机
     */
    private void httpKickDriver() {
        // Sends groupId and childTripNum. On success it sets result 1000002 and shows a toast but
        // keeps the activity open; the grid and the kick button are not changed here.
        DialogUtil.showProgressDialog(this);
        Map<String, Object> params = new HashMap<>();
        params.put("groupId", groupId);
        params.put("childTripNum", childTripNum);
        PostRequest<String> request = OkGo.<String>post("https://api.trip.example/circle/auth/friend/circle/passenger/kickMotorman")
                .tag(this)
                .headers("token", getToken())
                .upJson(new Gson().toJson(params));
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                DialogUtil.dismissDialog();
                Log.e("result", response.body());
                SuccessBean<String> success = null;
                try {
                    Type jsonType = new TypeToken<SuccessBean<String>>() {
                    }.getType();
                    // As in accountability, a parse exception is printed and treated like an empty
                    // body: the method returns with no message.
                    success = AppOperator.createGson()
                            .fromJson(response.body(), jsonType);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (success == null) {
                    return;
                }
                // Success here is judged by isSuccess(), while updateStarttime tests for errorCode
                // 0 directly.
                if (success.isSuccess()) {
                    setResult(1000002);
                    Toast.makeText(TeamMessagesDetailsActivity.this, getString(R.string.kick_the_driver), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(TeamMessagesDetailsActivity.this, success.getErrorMsg(), Toast.LENGTH_SHORT).show();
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
