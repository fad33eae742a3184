/*
 * Lets a user book an airport or rail-station pickup: the Intent supplies the pickup point, flight
 * or train number and mode, then the user picks a time (rail only), a head count and a
 * destination, asks for a price and joins a shared ride. The fields filled in initData, the
 * picker, the flow layout and onActivityResult (start coordinates, mUserStartdate, mTripnumber,
 * endtip) are shared state that the request builders read later, so those steps must come before
 * the buttons that send them. The call button runs calculateEstimatedPrice, which reveals the bar
 * layout whose join button runs joinBar; a successful join opens the team chat and closes this
 * screen. callCar chains into createOrder with the trip number the server returns.
 */
package com.ixleria.tripuser.ui.activity.index;

import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.example.library.AutoFlowLayout;
import com.example.library.FlowAdapter;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.ixleria.tripuser.R;
import com.ixleria.tripuser.base.BaseActivity;
import com.ixleria.tripuser.bean.CalculateEstimatedPriceBean;
import com.ixleria.tripuser.bean.CreateOrderBean;
import com.ixleria.tripuser.bean.EventMessage.EventMessage;
import com.ixleria.tripuser.bean.JoinBarBean;
import com.ixleria.tripuser.bean.TripOrderBean;
import com.ixleria.tripuser.constant.EventConst;
import com.ixleria.tripuser.ui.activity.message.TeamMessagesActivity;
import com.ixleria.tripuser.ui.dialog.ButtomOuterframeDialog;
import com.ixleria.tripuser.ui.fragment.main.TripFragment;
import com.ixleria.tripuser.utils.AmountUtils;
import com.ixleria.tripuser.utils.DensityUtil;
import com.ixleria.tripuser.utils.DialogUtil;
import com.ixleria.tripuser.utils.eventbus.EventBusUtils;
import com.ixleria.tripuser.widget.Toolbar;
import com.ixleria.tripuser.widget.pickerView.TimePickerBuilder;
import com.ixleria.tripuser.widget.pickerView.TimePickerView;
import com.netease.nim.uikit.impl.customization.DefaultTeamSessionCustomization;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 专车接机
 */
public class FlightSpeciatrinwaiterActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Flight or train number from the Intent; shown in the number row and sent as stageNo by
     * joinBar.
     */
    private String mTranNumber;
    private Button   mCall;
    private Toolbar mToolbar;
    private Button mConfirm;
    private RelativeLayout mDatePickLayout;
    private RelativeLayout mPeopleNumber;
    private ImageView daterightico,mNumberRightico;
    private TextView mUserStartdateText, mNumber;
    private AutoFlowLayout mNumberFlowlayout;
    private TimePickerView mTimePickerView;
    private LinearLayout mCallLayout, mNumberSelectLayout,mBarLayout;
    private TextView mStart, mEnd,mMoney,mTripType,mFlightNumber;
    private Button mJoinBar;
    /**
     * bartype selects the mode ("2" flight, "3" rail) and is also sent as stageType; childTripNum
     * is assigned only on callCar's success path and handed to the team chat by joinBar.
     */
    private String bartype,childTripNum;
    /**
     * mUserStartdate is either the minute-precision text from the picker (rail) or the raw Intent
     * date (flight); it is sent as callDate or departureTime.
     */
    private String mUserStartlong, mUserStartlat, mUserStartdate;
    private String mUserStartLoc, mUserEndLoc,mUserEndlat, mUserEndlong;
    private String type ,mCity ;
    /**
     * 0 means no head count chosen yet; the confirm button refuses to continue while it is 0.
     */
    private int    mTripnumber;
    private String mEstimateDate;
    /**
     * Destination map returned by the address screen, read by the keys "lng", "lat", "dis" and
     * "key"; it stays null until then, and each request method checks that first.
     */
    HashMap<String, String>    endtip;
    /**
     * Bottom dialog that hosts the time picker; it stays null unless showDatePickerView has run,
     * which happens only in rail mode.
     */
    ButtomOuterframeDialog buttomOuterframeDialog = null;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_specialtrinwaiterflight;
    }

    @Override
    protected void initView() {
        mToolbar = findViewById(R.id.toolbar);
        mDatePickLayout = findViewById(R.id.date_pick);
        daterightico = findViewById(R.id.date_right_ico);
        mUserStartdateText = findViewById(R.id.text_example);
        mNumberFlowlayout = findViewById(R.id.number_flowlayout);
        mNumber = findViewById(R.id.text_number);
        mConfirm = findViewById(R.id.confirm);
        mNumberRightico = findViewById(R.id.number_rightico);
        mNumberSelectLayout = findViewById(R.id.number_layout);
        mStart = findViewById(R.id.start_edit);
        mEnd = findViewById(R.id.end_edit);
        mCallLayout = findViewById(R.id.call_layout);
        mCall = findViewById(R.id.call);
        mBarLayout = findViewById(R.id.bar_layout);
        mMoney = findViewById(R.id.money);
        mJoinBar = findViewById(R.id.join_bar);
        mTripType=findViewById(R.id.trip_type);
        mFlightNumber=findViewById(R.id.trainnumber);
        mPeopleNumber=findViewById(R.id.people_layout);
        // Must run after mNumberFlowlayout has been looked up above, since it sets that layout's
        // adapter and click listener.
        initFlowData();
    }

    private void initFlowData() {
        //创建LayoutInflater对象
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        //初始化标签的文本列表适配器
        List<String> list = new ArrayList<>();
        // List order matters: the click handler turns a position into a head count as position +
        // 1, so these labels must stay in ascending order.
        list.add("1人");
        list.add("2人");
        //为Flowlayout设置适配器
        mNumberFlowlayout.setAdapter(new FlowAdapter(list) {
            @Override
            public View getView(int position) {
                //根据布局文件special_item创建View对象
                View item = layoutInflater.inflate(R.layout.special_item, null);
                //找到布局总的TextView id为tv_attr_tag
                TextView tv_attr_tag = item.findViewById(R.id.tv_attr_tag);
                //给TextView设置文本
                tv_attr_tag.setText(list.get(position));
                return item;
            }
        });
        //给FlowLayout设置item的点击事件
        mNumberFlowlayout.setOnItemClickListener(new AutoFlowLayout.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                    // Position 0 ("1人") gives 1 and position 1 ("2人") gives 2, which replaces the
                    // 0 that blocks the confirm button.
                    mTripnumber = position + 1;
            }
        });
    }

    @Override
    protected void initData() {
        // Writes into mStart and mFlightNumber, so initView must already have looked them up.
        Intent intent = getIntent();
        type = intent.getStringExtra("type");
        mUserStartlat = intent.getStringExtra("latitude");
        mUserStartlong = intent.getStringExtra("longitude");
        mTranNumber=intent.getStringExtra("tranNumber");
        mUserStartLoc= intent.getStringExtra("addressname");
        bartype=intent.getStringExtra("bartype");
        mCity=intent.getStringExtra("city");
        mEstimateDate=intent.getStringExtra("date");
        mStart.setText(mUserStartLoc);
        mFlightNumber.setText(mTranNumber);
        // Flight mode: the arrival time comes from the Intent and is the departure time sent, so the
        // date row is disabled and its arrow hidden. The Intent must carry "bartype".
        if (bartype.equals("2")){//航班
            mUserStartdate = mEstimateDate;
            mTripType.setText("航班号");
            mDatePickLayout.setEnabled(false);
            daterightico.setVisibility(View.GONE);
            // Drops the first ten characters, the yyyy-MM-dd part, so a value shaped like
            // "yyyy-MM-dd HH:mm" shows " HH:mm" with its leading space.
            String time= mEstimateDate.substring(10,mEstimateDate.length());
            mUserStartdateText.setText("预计到达时间："+time);
            // The head-count panel opens at once because there is no time left to pick.
            mNumberSelectLayout.setVisibility(View.VISIBLE);
            mToolbar.setTitle("航班接机");
        }
        if (bartype.equals("3")){//高铁
            // Rail mode opens the picker immediately; the head-count panel appears only after a
            // valid time is chosen.
            showDatePickerView();
            mToolbar.setTitle("高铁接站");
        }
    }
    @Override
    public void onBackPressed() {
        // Posts TRIP_CANCEL on the event bus before closing; the toolbar's left button routes here
        // too, so both ways out post it.
        EventBusUtils.post(new EventMessage<>(EventConst.TRIP_CANCEL, "", ""));
        super.onBackPressed();
    }


    private void showDatePickerView() {
        //时间选择器 ，自定义布局
        mTimePickerView = new TimePickerBuilder(FlightSpeciatrinwaiterActivity.this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Compares whole minutes, so a pick in the current minute passes: with the clock
                // at 10:05:40, picking 10:05 floors to the same minute and is accepted, while
                // 10:04 is rejected.
                if (date.getTime()  / (60 * 1000) <
                        Calendar.getInstance().getTimeInMillis() /(60 * 1000)){
                    showToast(R.string.selection_time_cannot_be_less_than_current_time);
                    // A rejected pick leaves the dialog open and mUserStartdate unchanged.
                    return;
                }
                    // The stored value and the displayed text are the same "yyyy-MM-dd HH:mm"
                    // string produced by getTimeMM.
                    mUserStartdate = getTimeMM(date);
                    daterightico.setVisibility(View.GONE);
                    mUserStartdateText.setText(mUserStartdate);
                    mNumberSelectLayout.setVisibility(View.VISIBLE);
                Log.i("pvTime", "onTimeSelect");
                // Closes the dialog only after a valid pick.
                if(buttomOuterframeDialog!=null){
                    buttomOuterframeDialog.dismiss();
                }
            }
        })
                .setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
                    @Override
                    public void onTimeSelectChanged(Date date) {
                        Log.i("pvTime", "onTimeSelectChanged");
                    }
                })
                .setType(new boolean[]{false, true, true, true, true, false})
                .isView(true)
                .addOnCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.i("pvTime", "onCancelClickListener");
                    }
                })
                .setLineSpacingMultiplier(2.0f)
                .build();
        // Embeds the picker's root view in a bottom dialog 150dp tall and gives the picker to the
        // dialog as its confirm handler, so the dialog's confirm feeds onTimeSelect.
        buttomOuterframeDialog = new ButtomOuterframeDialog(this, mTimePickerView.getRootView(),
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(this, 150)));
        buttomOuterframeDialog.setOnConfirmListener(mTimePickerView);
        buttomOuterframeDialog.setTitle(R.string.choose_departure_time);
        buttomOuterframeDialog.show();
    }

    @Override
    protected void initListener() {
        mToolbar.setOnToolbarClickListener(new Toolbar.ToolbarClickListener() {
            @Override
            public void leftClick() {
                onBackPressed();
            }

            @Override
            public void rightClick() {

            }
        });

        mDatePickLayout.setOnClickListener(this);
        mConfirm.setOnClickListener(this);
        mCall.setOnClickListener(this);
        mJoinBar.setOnClickListener(this);
        // mEnd opens the address screen; the other three drive the booking steps in onClick.
        mEnd.setOnClickListener(this);
    }

    private String getTime(Date date) {//可根据需要自行截取数据显示
        Log.d("getTime()", "choice date millis: " + date.getTime());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(date);
    }

    private String getTimeMM(Date date) {//可根据需要自行截取数据显示
        Log.d("getTime()", "choice date millis: " + date.getTime());
        // Minute precision; this is the format stored in mUserStartdate and sent to the server.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return format.format(date);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.call:
                calculateEstimatedPrice();
                break;
            case R.id.confirm:
                if (mTripnumber==0){
                    showLongToast("请选择出发人数");
                    return;
                }
                // Collapses the selection into a summary such as "2人", hides the panel and its
                // arrow, and reveals the call layout that starts pricing.
                mNumber.setText(mTripnumber + "人");
                mNumberRightico.setVisibility(View.GONE);
                mNumberSelectLayout.setVisibility(View.GONE);
                mCallLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.date_pick:
                // mTimePickerView is built only in rail mode; in flight mode this row is disabled
                // in initData.
                mTimePickerView.show();
                break;
            case R.id.people_layout:
                mNumberSelectLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.end_edit:
                // Opens address selection for the current city with request code 3; the chosen
                // address comes back in onActivityResult.
                Intent intent=new Intent(this, AddressselectionActivity.class);
                intent.putExtra(TripFragment.TAG,mCity);
                intent.putExtra("code","3");
                startActivityForResult(intent,3);
                break;
            case R.id.join_bar:
                joinBar();
                break;
        }
    }

    private void joinBar() {
        // Joining needs a destination; without one it shows a toast and sends nothing.
        if (endtip == null) {
            showToast(R.string.please_select_destination);
            return;
        }
        DialogUtil.showProgressDialog(this);
        Map<String, Object> map = new HashMap<>();
        map.put("callDate", mUserStartdate);
        map.put("startLongitude", mUserStartlong);
        map.put("startLatitude", mUserStartlat);
        map.put("endLongitude", endtip.get("lng"));
        map.put("endLatitude", endtip.get("lat"));
        map.put("startPointName", mUserStartLoc);
        // The end point name is the district followed by the place name, both from the returned
        // address map.
        map.put("endPointName", endtip.get("dis") +  endtip.get("key"));
        map.put("stageType", bartype);
        // Sent as a string, e.g. 2 becomes "2".
        map.put("peopleNumber",""+ mTripnumber);
        map.put("stageNo",mTranNumber);

        String json = new Gson().toJson(map);

        // Sent with the user's token header and tagged with this activity.
        OkGo.<String>post("https://api.rideservice.example/circle/auth/friend/circle/passenger/join")
                .tag(this)
                .upJson(json)
                .headers("token", getToken())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Log.e("result", response.body());
                        DialogUtil.dismissDialog();
                        JoinBarBean barBean = new Gson().fromJson(response.body(), JoinBarBean.class);
                        // errorCode 0 means success: it opens the team chat with the returned
                        // result and childTripNum, then closes this screen.
                        if (barBean.getErrorCode() == 0) {
                            TeamMessagesActivity.start(FlightSpeciatrinwaiterActivity.this, barBean.getResult(), childTripNum, new DefaultTeamSessionCustomization(), null, null);
                            finish();
                        } else {
                            // On any other code the server's message is shown and the user stays
                            // on this screen.
                            showLongToast(barBean.getErrorMsg());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // A transport error only dismisses the progress dialog, with no message.
                        DialogUtil.dismissDialog();
                    }
                });
    }

    private void callCar() {
        // Same destination guard as joinBar and calculateEstimatedPrice.
        if (endtip == null) {
            showToast(R.string.please_select_destination);
            return;
        }
        DialogUtil.showProgressDialog(this);
        Map<String, Object> map = new HashMap<>();
        map.put("type", type);
        map.put("proxyType", "1");
        map.put("peopleNumber", ""+mTripnumber);
        map.put("startLongitude", mUserStartlong);
        map.put("startLatitude", mUserStartlat);
        map.put("endLongitude", endtip.get("lng"));
        map.put("endLatitude",endtip.get("lat"));
        map.put("startPointName", mUserStartLoc);
        map.put("endPointName", endtip.get("dis") +  endtip.get("key"));
        map.put("callType", "2");
        map.put("stageType", "3");
        map.put("callDate", mUserStartdate);

        String json = new Gson().toJson(map);

        OkGo.<String>post("https://api.rideservice.example/line/auth/user/line/create/line")
                .tag(this)
                .upJson(json)
                .headers("token", getToken())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        DialogUtil.dismissDialog();
                        Log.e("result", response.body());
                        TripOrderBean tripOrderBean = new Gson().fromJson(response.body(), TripOrderBean.class);
                        if (tripOrderBean.getErrorCode() == 0) {
                            mCall.setVisibility(View.GONE);
                            // The returned child trip number is stored for joinBar and immediately
                            // used to create the fare order.
                            childTripNum = tripOrderBean.getResult().getChildTripNum();
                            createOrder(tripOrderBean.getResult().getChildTripNum());
                        } else {
                            showLongToast(tripOrderBean.getErrorMsg());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        DialogUtil.dismissDialog();
                    }
                });
    }

    private void calculateEstimatedPrice() {
        // Pricing needs the destination coordinates, so it stops here until an address is chosen.
        if (endtip == null) {
            showToast(R.string.please_select_destination);
            return;
        }
        DialogUtil.showProgressDialog(this);
        Map<String, Object> map = new HashMap<>();
        map.put("type", type);
        map.put("departureTime", mUserStartdate);
        map.put("peopleNumber", ""+mTripnumber);
        map.put("startLongitude", mUserStartlong);
        map.put("startLatitude", mUserStartlat);
        map.put("destinationLongitude", endtip.get("lng"));
        map.put("destinationLatitude", endtip.get("lat"));
        String json = new Gson().toJson(map);

        OkGo.<String>post("https://api.rideservice.example/order/auth/calculateEstimatedPrice/calculateEstimatedPrice")
                .tag(this)
                .upJson(json)
                .headers("token", getToken())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        DialogUtil.dismissDialog();
                        Log.e("result", response.body());
                        CalculateEstimatedPriceBean estimatedPriceBean = new Gson().fromJson(response.body(), CalculateEstimatedPriceBean.class);
                        if (estimatedPriceBean.getErrorCode() == 0) {
                            // Hiding the call button on success means pricing runs once per
                            // screen.
                            mCall.setVisibility(View.GONE);
                            // The spell-friends-circle price is converted with
                            // AmountUtils.changeF2Y and shown with "元" in the bar layout, which
                            // also holds the join button.
                            Double price =  AmountUtils.changeF2Y(estimatedPriceBean.getResult().getSpellFriendsCirclePrice());
                            mBarLayout.setVisibility(View.VISIBLE);
                            mMoney.setText(price+"元");
                        } else {
                            showLongToast(estimatedPriceBean.getErrorMsg());
                            // Unlike joinBar, a pricing error closes the whole screen after
                            // showing the message.
                            finish();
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
     * Posts the child trip number as userTripNumber; on success shows the order price in the same
     * money view, and a non-zero error code is ignored.
     */
    private void createOrder(String childTripNum) {
        DialogUtil.showProgressDialog(this);
        Map<String, Object> map = new HashMap<>();
        map.put("userTripNumber", childTripNum);
        String json = new Gson().toJson(map);
        OkGo.<String>post("https://api.rideservice.example/pay/fare/createOrder")
                .tag(this)
                .headers("token", getToken())
                .upJson(json)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        DialogUtil.dismissDialog();
                        Log.e("result", response.body());
                        CreateOrderBean orderBean = new Gson().fromJson(response.body(), CreateOrderBean.class);
                        if (orderBean.getErrorCode() == 0) {
                            mBarLayout.setVisibility(View.VISIBLE);
                            Double price= AmountUtils.changeF2Y(orderBean.getResult().getOrderPrice());
                            mMoney.setText(price+"元");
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
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches on resultCode 3, the value the address screen returns, not on the request code.
        if (resultCode==3){
      // The address screen delivers a serializable map under its TAG; the destination text and
      // colour change as soon as it arrives.
      endtip = (HashMap<String, String>) data.getSerializableExtra(AddressselectionActivity.TAG);
      mEnd.setText(endtip.get("dis")+""+endtip.get("key"));
      mEnd.setTextColor(Color.parseColor("#333545"));
        }
    }
}
