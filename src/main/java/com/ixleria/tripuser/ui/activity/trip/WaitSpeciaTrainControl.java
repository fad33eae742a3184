/*
 * Runs the booking screen for a single ride, using the top view, the bottom view and a horizontal
 * price list found in the host activity. Depending on Type, it either loads an existing child trip
 * from the server or starts a new booking from the start and end point maps. The user's departure
 * time, passenger count and ride option are kept in fields. The price-estimate, call-car,
 * circle-join and cancel requests read those fields when they build their JSON bodies. A
 * successful call or trip load leads either to the waiting dialog or to the payment view, and the
 * host activity must forward onActivityResult and onDestroy here.
 */
package com.ixleria.tripuser.ui.activity.trip;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.example.library.AutoFlowLayout;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.ixleria.tripuser.R;
import com.ixleria.tripuser.base.BaseActivity;
import com.ixleria.tripuser.bean.CalculateEstimatedPriceBean;
import com.ixleria.tripuser.bean.CreateOrderBean;
import com.ixleria.tripuser.bean.EstimatedpriceBean;
import com.ixleria.tripuser.bean.EventMessage.EventMessage;
import com.ixleria.tripuser.bean.FlowBean;
import com.ixleria.tripuser.bean.JoinBarBean;
import com.ixleria.tripuser.bean.SuccessBean;
import com.ixleria.tripuser.bean.TripOrderBean;
import com.ixleria.tripuser.bean.UserLineBean;
import com.ixleria.tripuser.constant.EventConst;
import com.ixleria.tripuser.ui.activity.message.TeamMessagesActivity;
import com.ixleria.tripuser.ui.activity.pay.TripPaymentView;
import com.ixleria.tripuser.ui.activity.trip.view.SpeciatrainBottomView;
import com.ixleria.tripuser.ui.activity.trip.view.SpeciatrainTopView;
import com.ixleria.tripuser.ui.dialog.ButtomOuterframeDialog;
import com.ixleria.tripuser.ui.dialog.UpDownConfirmDialog;
import com.ixleria.tripuser.utils.AmountUtils;
import com.ixleria.tripuser.utils.DensityUtil;
import com.ixleria.tripuser.utils.DialogUtil;
import com.ixleria.tripuser.utils.SPUtils;
import com.ixleria.tripuser.utils.eventbus.EventBusUtils;
import com.ixleria.tripuser.widget.adapter.BaseRecyclerAdapter;
import com.ixleria.tripuser.widget.adapter.BaseRecyclerHolder;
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

public class WaitSpeciaTrainControl {

    /**
     * Chooses the start-up path in initData: FULL_CHILDTRIPNUM fetches an existing trip by
     * childTripNum, while EMPTY_CHILDTRIPNUM fills the views from the start and end maps and
     * begins a new booking.
     */
    public enum Type {
        EMPTY_CHILDTRIPNUM, FULL_CHILDTRIPNUM
    }

    private BaseActivity activity;
    private SpeciatrainTopView mSpeciatrainTopView;
    private TripPaymentView tripPaymentView;
    private Type type;
    /**
     * Server id of the current child trip. It is replaced when callCar succeeds and is sent by
     * routeCancel, the payment view and joinBar, so those only refer to the trip most recently
     * created or loaded.
     */
    private String childTripNum;
    private RecyclerView mRecyclerView;
    private BaseRecyclerAdapter<EstimatedpriceBean> mAdapter;
    private Dialog bottomDialog;
    private TimePickerView mTimePickerView;
    private SpeciatrainBottomView speciatrainBottomView;

    //需要传递的参数
    private HashMap<String, String> starttip, edntip;
    /**
     * triptype is compared to "1", "2" and "3" throughout. Tapping price-list item 0 or 1 rewrites
     * it to "1" or "2", and the new value goes out as "type" in callCar and as "travelMode" in
     * routeCancel.
     */
    private String proxyType, proxyMobile, proxyName, triptype, bartype;
    /**
     * Passenger count chosen in the flow layout: 0 means nothing chosen, -1 means the third
     * (no-carpool) option, and 1 or 2 mean that many people. It is sent as the "peopleNumber"
     * string, so -1 is sent as "-1".
     */
    private int userTripNumber;
    /**
     * Items here line up by index with the flow layout positions, so the click handler can index
     * this list with the clicked position.
     */
    private List<FlowBean> mFlowList = new ArrayList<>();
    /**
     * Backing list for the price adapter. It is changed in place and followed by
     * notifyDataSetChanged.
     */
    List<EstimatedpriceBean> estimatedpriceBeanList = new ArrayList<>();
    /**
     * Holds the most recently opened time-picker dialog, so a valid time selection can close it.
     */
    ButtomOuterframeDialog buttomOuterframeDialog = null;
    /**
     * Null until a valid time is picked in the date picker; afterwards it holds a yyyy-MM-dd HH:mm
     * string. callCar treats null or empty as an immediate ride (callType 1).
     */
    private String userTripdate;
    /**
     * Request header value read from SPUtils under "token". It is loaded in initData, and
     * routeCancel reloads it before sending.
     */
    private String token;


    /**
     * starttip and edntip must provide "dis" and "key", joined as the place name, plus "lng" and
     * "lat" as coordinate strings. initViews has to run before initData, because initData uses the
     * views and listeners that initViews wires up.
     */
    public WaitSpeciaTrainControl(BaseActivity activity, Type type, String childTripNum, HashMap<String, String> starttip,
                                  HashMap<String, String> edntip, String proxyType,
                                  String proxyMobile, String proxyName, String triptype,
                                  String bartype) {
        this.activity = activity;
        this.type = type;
        this.childTripNum = childTripNum;
        //参数
        this.starttip = starttip;
        this.edntip = edntip;
        this.proxyType = proxyType;
        this.proxyMobile = proxyMobile;
        this.proxyName = proxyName;
        this.triptype = triptype;
        this.bartype = bartype;
        initViews();
        initData();
    }

    /**
     * Looks up views by id in the activity, so the activity's content view must already be set
     * when this object is built.
     */
    private void initViews() {
        mSpeciatrainTopView = activity.findViewById(R.id.speciatrain_top);
        speciatrainBottomView = activity.findViewById(R.id.speciatrain_bottom);
        mRecyclerView = activity.findViewById(R.id.list);
        LinearLayoutManager manager = new LinearLayoutManager(activity);
        // Horizontal, so the three price options sit side by side in one row.
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(manager);

        tripPaymentView = new TripPaymentView(activity);
        // Closing the payment view cancels the route, passing null because no waiting dialog is
        // open yet. A successful payment opens the waiting dialog instead.
        tripPaymentView.setOnTripPaymentViewListener(new TripPaymentView.OnTripPaymentViewListener() {
            @Override
            public void onClose() {
                routeCancel(childTripNum, null);
            }

            @Override
            public void onSuccess() {
                //支付成功，弹出等待Dialog
                showWaiterDialog();
            }
        });

        mSpeciatrainTopView.setOnTimeListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePickerView();
            }
        });

        speciatrainBottomView.setOnCallListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For ride types other than "3" the trip is created at once and the price row is
                // hidden. For "3" only a price estimate is requested, and its success branch shows
                // the circle bar with the join action.
                if (!triptype.equals("3")) {
                    callCar();
                    mRecyclerView.setVisibility(View.GONE);
                } else {
                    calculateEstimatedPrice();
                }

            }
        });

        // Swaps the bottom call area for the passenger panel and hides the price row until the
        // count is confirmed.
        mSpeciatrainTopView.setOnSelectPeopleListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                speciatrainBottomView.setVisibilityPeople();
                speciatrainBottomView.setGoneCall();
                mRecyclerView.setVisibility(View.GONE);
            }
        });

        speciatrainBottomView.setFlowOnItemClisk(new AutoFlowLayout.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                // Tapping a checked item clears it and resets the count to 0. Tapping an unchecked
                // item at position 0 or 1 gives position + 1 (position 1 gives 2), and position 2
                // gives -1. Other items' checks are not changed here.
                if (mFlowList.get(position).isCheck()) {
                    mFlowList.get(position).setCheck(false);
                    userTripNumber = 0;
                } else {
                    // Position 2 exists only when triptype is not "3", because initFlowData adds
                    // the third item only in that case.
                    if (position == 2) {
                        mFlowList.get(position).setCheck(true);
                        userTripNumber = -1;
                        mSpeciatrainTopView.setPeopleNumber("不愿与人拼车");
                    } else {
                        mFlowList.get(position).setCheck(true);
                        userTripNumber = position + 1;
                    }

                }
            }
        });

        speciatrainBottomView.setConfirmOnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The list is emptied before a new estimate is requested, so the response appends
                // three fresh entries instead of adding to the old ones. The estimate request is
                // sent whatever the count is, and the count check below only affects the views.
                estimatedpriceBeanList.clear();
                mAdapter.notifyDataSetChanged();
                calculateEstimatedPrice();
                // A count of 0 shows a toast and keeps the panel open. Otherwise the panel closes,
                // the call button and price row return, and the top view shows either the refusal
                // text or the number.
                if (userTripNumber == 0) {
                    activity.showLongToast("出发人数不能为空");
                } else if (userTripNumber == -1) {
                    mSpeciatrainTopView.setPeopleNumber("不愿与别人拼车");
                    speciatrainBottomView.setGonePeople();
                    speciatrainBottomView.setVisibilityCall();
                    mRecyclerView.setVisibility(View.VISIBLE);
                } else {
                    mSpeciatrainTopView.setPeopleNumber(userTripNumber + "");
                    speciatrainBottomView.setGonePeople();
                    speciatrainBottomView.setVisibilityCall();
                    mRecyclerView.setVisibility(View.VISIBLE);
                }
            }
        });

        speciatrainBottomView.setOnJoinListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                joinBar();
            }
        });

        // Closing the passenger panel leads straight back to the departure time picker.
        speciatrainBottomView.setOnCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                speciatrainBottomView.setGonePeople();
                showDatePickerView();
            }
        });
    }

    /**
     * The adapter and its click handler are created at the end of this method. The price request
     * started by setTriptype uses mAdapter only in its response callback, which runs after the
     * server answers.
     */
    private void initData() {
        token = (String) SPUtils.getParam(activity, "token", "");
        //人数选项
        speciatrainBottomView.setFlowData(initFlowData());

        switch (type) {
            case FULL_CHILDTRIPNUM:
                initTripData();
                break;
            case EMPTY_CHILDTRIPNUM:
                //正常逻辑
                mSpeciatrainTopView.setStartLoc(starttip.get("dis") + starttip.get("key"));
                mSpeciatrainTopView.setEndLoc(edntip.get("dis") + edntip.get("key"));
                setTriptype(triptype);
                break;

            default:
                break;

        }


        // Each row shows the type and price text, with an icon chosen by position: positions 0 and
        // 1 share one drawable and position 2 uses another.
        mAdapter = new BaseRecyclerAdapter<EstimatedpriceBean>(activity, estimatedpriceBeanList, R.layout.item_estimatedprice) {
            @Override
            public void convert(BaseRecyclerHolder holder, EstimatedpriceBean estimatedpriceBean, int position, boolean b) {
                holder.setText(R.id.name, estimatedpriceBean.getType());
                holder.setText(R.id.money, estimatedpriceBean.getMoney());
                ImageView image = holder.getView(R.id.car);
                switch (position) {
                    case 0:
                        image.setImageResource(R.drawable.sper_icon);
                        break;
                    case 1:
                        image.setImageResource(R.drawable.sper_icon);

                        break;
                    case 2:
                        image.setImageResource(R.drawable.friend_car_icon);

                        break;
                }

                View line = holder.getView(R.id.line);
                // The selected option gets the coloured underline and all others get white, which
                // marks the ride type that callCar will send.
                if (estimatedpriceBean.isSelect()) {
                    line.setBackgroundColor(Color.parseColor("#FFB058"));
                } else {
                    line.setBackgroundColor(Color.parseColor("#ffffff"));
                }
            }
        };
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position) {
                // Item 0 switches to type "1" and hides the people field. Item 1 switches to type
                // "2" and resets the count to 1.
                switch (position) {
                    case 0:
                        triptype = "1";
                        mSpeciatrainTopView.setGonePeople();
                        break;
                    case 1:
                        triptype = "2";
                        mSpeciatrainTopView.setPeopleNumber("1人");
                        mSpeciatrainTopView.setVisiPeople();
                        userTripNumber = 1;
                        break;
                    case 2:
                        //提示到拼车圈下单
                        final UpDownConfirmDialog upDownConfirmDialog = new UpDownConfirmDialog(activity);
                        upDownConfirmDialog.setTitle("提示");
                        upDownConfirmDialog.setInfo("请返回移步至“拼车圈”下单操作。");
                        upDownConfirmDialog.singleButtonExit();
                        upDownConfirmDialog.setOnExitListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                upDownConfirmDialog.dismiss();
                            }
                        });
                        upDownConfirmDialog.show();
                        return;
                }
                // Single selection: every flag is cleared before the tapped one is set. For
                // example, tapping item 1 leaves only item 1 underlined.
                for (int i = 0; i < estimatedpriceBeanList.size(); i++) {
                    estimatedpriceBeanList.get(i).setSelect(false);
                }
                estimatedpriceBeanList.get(position).setSelect(true);
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Appends to mFlowList instead of replacing it, so it is called once. A second call would add
     * duplicate items and shift the position mapping.
     */
    private List<FlowBean> initFlowData() {
        FlowBean flowBean1 = new FlowBean();
        flowBean1.setCheck(false);
        flowBean1.setName("1人");
        FlowBean flowBean2 = new FlowBean();
        flowBean2.setCheck(false);
        flowBean2.setName("2人");
        mFlowList.add(flowBean1);
        mFlowList.add(flowBean2);
        if (!triptype.equals("3")) {
            FlowBean flowBean3 = new FlowBean();
            flowBean3.setCheck(false);
            flowBean3.setName("不愿与人拼车");
            mFlowList.add(flowBean3);
        }

        return mFlowList;
    }

    /**
     * Sets up a new booking. Types "1" and "2" start as an immediate ride for one person and
     * request an estimate right away; "1" also hides the people field. Type "3" opens the time
     * picker first and asks for no estimate until the call button is pressed.
     */
    private void setTriptype(String triptype) {
        if (triptype.equals("1")) {
            mSpeciatrainTopView.setGonePeople();
            mSpeciatrainTopView.setStartTime("现在出发");
            userTripNumber = 1;
            calculateEstimatedPrice();
            speciatrainBottomView.setVisibilityCall();
        }
        if (triptype.equals("2")) {
            mSpeciatrainTopView.setStartTime("现在出发");
            mSpeciatrainTopView.setPeopleNumber("1人");
            userTripNumber = 1;
            calculateEstimatedPrice();
            speciatrainBottomView.setVisibilityCall();
        }
        if (triptype.equals("3")) {
            showDatePickerView();
            mSpeciatrainTopView.setPeopleNumber("1人");
            userTripNumber = 1;
            speciatrainBottomView.setGoneExplamtext();
        }
    }

    /**
     * Loads an existing child trip and fills the top view with its places, people count and call
     * time. It sends the coordinates to the map through the event bus. For trips whose tripStatus
     * is 10 it then opens the waiting dialog or the payment step.
     */
    private void initTripData() {
        DialogUtil.showProgressDialog(activity);
        Map<String, Object> queryRouteTripInfoMap = new HashMap<>();
        queryRouteTripInfoMap.put("childTripNum", childTripNum);
        String maprote = new Gson().toJson(queryRouteTripInfoMap);
        OkGo.<String>post("https://api.trip.example/line/auth/user/line/child/info")
                .tag(activity)
                .upJson(maprote)
                .headers("token", token)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        DialogUtil.dismissDialog();
                        Gson gson = new Gson();
                        UserLineBean userLineBean = gson.fromJson(response.body(), UserLineBean.class);
                        if (userLineBean.getErrorCode() == 0) {
                            if (userLineBean.getResult() != null) {
                                // This local type is the server's trip type and hides the enum
                                // field of the same name inside this callback.
                                int type = userLineBean.getResult().getType();
                                int orderStatus = userLineBean.getResult().getOrderStatus();
                                //出发地，目的地
                                mSpeciatrainTopView.setStartLoc(userLineBean.getResult().getStartLocal());
                                mSpeciatrainTopView.setEndLoc(userLineBean.getResult().getEndLocal());
                                //人数
                                mSpeciatrainTopView.setPeopleNumber(userLineBean.getResult().getPeopleNumber());
                                //时间
                                SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd号 HH:mm");
                                // getCallDate is parsed as epoch milliseconds and shown in minute
                                // precision.
                                Date date = new Date(new Long(userLineBean.getResult().getCallDate()));
                                String date_str = formatter.format(date);
                                mSpeciatrainTopView.setStartTime(date_str);
                                //经纬度
                                HashMap<String, String> stringStringHashMap = new HashMap<>();
                                stringStringHashMap.put("startlat", userLineBean.getResult().getStartLatitude() + "");
                                stringStringHashMap.put("startlng", userLineBean.getResult().getStartLongitude() + "");
                                stringStringHashMap.put("endlat", userLineBean.getResult().getEndLatitude() + "");
                                stringStringHashMap.put("endlng", userLineBean.getResult().getEndLongitude() + "");
                                // Posts code 10001 with "map_line" and a map holding startlat,
                                // startlng, endlat and endlng, each as a string, so a subscriber
                                // can draw the route.
                                EventBusUtils.post(new EventMessage<>(10001, "map_line", stringStringHashMap));

                                // Only tripStatus 10 goes on to a follow-up step. Any other status
                                // just shows the details.
                                if (userLineBean.getResult().getTripStatus() == 10) {
                                    if (type == 1) {
                                        mSpeciatrainTopView.setGonePeople();
                                        showWaiterDialog();
                                    }
                                    if (type == 2) {
                                        //判断支付状态
                                        setPaytype(orderStatus);
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        DialogUtil.dismissDialog();
                        speciatrainBottomView.setGoneCall();
                    }
                });
    }

    /**
     * Builds a new bottom dialog on every call and overwrites bottomDialog, so onDestroy dismisses
     * only the latest one. The text is replaced only for type "1"; otherwise the layout's own text
     * stays.
     */
    private void showWaiterDialog() {
        bottomDialog = new Dialog(activity, R.style.BottomDialog);
        View contentView = LayoutInflater.from(activity).inflate(R.layout.view_content_circle, null);
        TextView textView = contentView.findViewById(R.id.text_example);
        if (triptype.equals("1")) {
            textView.setText("正在为您匹配司机");
        }
        bottomDialog.setContentView(contentView);
        // The view is inflated without a parent, so it gets layout params only once setContentView
        // has attached it. The width and margin changes must therefore come after that call.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
        // Screen width minus 16dp. For example, on a 1080px screen where dp2px gives 48px for
        // 16dp, the card is 1032px wide.
        layoutParams.width = activity.getResources().getDisplayMetrics().widthPixels - DensityUtil.dp2px(activity, 16f);
        layoutParams.bottomMargin = DensityUtil.dp2px(activity, 8f);
        contentView.setLayoutParams(layoutParams);
        bottomDialog.setCanceledOnTouchOutside(false);
        bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
        // No dimming behind the dialog, so the screen underneath stays fully visible while the
        // user waits.
        bottomDialog.getWindow().setDimAmount(0);
        bottomDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        bottomDialog.show();
        // Returning true for KEYCODE_BACK swallows the back key. Together with
        // setCanceledOnTouchOutside(false), this means the close button is the only way out.
        bottomDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });

        // The close button asks the server to cancel and passes this dialog, so the dialog closes
        // only once the cancel is accepted.
        RelativeLayout cancel = contentView.findViewById(R.id.close);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                routeCancel(childTripNum, bottomDialog);
            }
        });


    }

    /**
     * Sends the child trip number and the current triptype as travelMode. The dialog argument may
     * be null, for example when it is called from the payment view's close callback.
     */
    private void routeCancel(String childtripnum, Dialog bottomDialog) {
        token = (String) SPUtils.getParam(activity, "token", "");
        Map<String, Object> cancelmap = new HashMap<>();
        cancelmap.put("childTripNum", childtripnum);
        cancelmap.put("travelMode", triptype);
        // The token is re-read above because this can run from dialogs long after construction.
        String cancel = new Gson().toJson(cancelmap);
        OkGo.<String>post("https://api.trip.example/line/auth/line/route/cancel")
                .tag(this)
                .upJson(cancel)
                .headers("token", token)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Log.e("result", response.body());
                        Gson gson = new Gson();
                        SuccessBean successBean = gson.fromJson(response.body(), SuccessBean.class);
                        // The confirmation dialog opens only after the server accepted the cancel,
                        // and the waiting dialog passed in closes then, as no driver comes any more.
                        // No UI change follows a non-zero errorCode or a network error.
                        if (successBean.getErrorCode() == 0) {
                            if (bottomDialog != null) {
                                bottomDialog.dismiss();
                            }
                            final UpDownConfirmDialog upDownConfirmDialog = new UpDownConfirmDialog(activity);
                            upDownConfirmDialog.setTitle(R.string.cancel_the_trip_reminder);
                            upDownConfirmDialog.setInfo(R.string.cancel_the_trip_reminder_tips2);
                            upDownConfirmDialog.setOnCancelListener(R.string.confirm_cancel, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    upDownConfirmDialog.dismiss();
                                    // Posts TRIP_CANCEL before finishing, so other screens can
                                    // react to the cancelled trip.
                                    EventBusUtils.post(new EventMessage<>(EventConst.TRIP_CANCEL, "", ""));
                                    activity.finish();
                                }
                            });
                            upDownConfirmDialog.setOnExitListener(R.string.wait_a_minute, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    upDownConfirmDialog.dismiss();
                                }
                            });
                            upDownConfirmDialog.show();


                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }
                });
    }

    /**
     * orderStatus 1 opens the payment view and orderStatus 2 opens the waiting dialog. Any other
     * value leaves the screen unchanged.
     */
    private void setPaytype(int orderStatus) {
        if (orderStatus == 1) {
            //判断type
            if (triptype.equals("2")) {
                // For type "2" the payment view is started with the four-argument call. Every
                // other type uses the three-argument setDataStart.
                tripPaymentView.setDataStartType(childTripNum, true, true, true);
            } else {
                tripPaymentView.setDataStart(childTripNum, true, true);
            }
        }
        if (orderStatus == 2) {
            //显示约叫Dialog
            showWaiterDialog();
        }
    }

    /**
     * Builds a new picker and a new outer dialog on each call. The last dialog is kept in
     * buttomOuterframeDialog so a valid selection can close it.
     */
    private void showDatePickerView() {
        mTimePickerView = new TimePickerBuilder(activity, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // Compares whole minutes since the epoch, so a time in the current minute is
                // accepted and an earlier minute is rejected. For example, at 10:30:45 a choice of
                // 10:30 passes and 10:29 shows the toast, leaving the dialog open.
                if (date.getTime() / 60000 < Calendar.getInstance().getTimeInMillis() / 60000) {
                    activity.showToast(R.string.selection_time_cannot_be_less_than_current_time);
                    return;
                }
                // The string is kept for the later requests and also shown in the top view, so
                // both use the same yyyy-MM-dd HH:mm text.
                userTripdate = getTimeMM(date);
                mSpeciatrainTopView.setStartTime(userTripdate);
                // For type "1" the passenger panel is hidden once a time is set.
                if (triptype.equals("1")) {
                    speciatrainBottomView.setGonePeople();
                }
                if (buttomOuterframeDialog != null) {
                    buttomOuterframeDialog.dismiss();
                }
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
                    public void onClick(View view) {
                        Log.i("pvTime", "onCancelClickListener");
                    }
                })
                .setLineSpacingMultiplier(2f)
                .build();
        // The picker's root view is placed inside the outer dialog at full width and a fixed 150dp
        // height.
        buttomOuterframeDialog = new ButtomOuterframeDialog(activity, mTimePickerView.getRootView(),
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(activity, 150f)));
        buttomOuterframeDialog.setOnConfirmListener(mTimePickerView);
        buttomOuterframeDialog.setTitle(R.string.choose_departure_time);
        buttomOuterframeDialog.show();
    }

    /**
     * Formats with seconds, unlike getTimeMM, which stops at minutes.
     */
    private String getTime(Date date) {//可根据需要自行截取数据显示
        Log.d("getTime()", "choice date millis: " + date.getTime());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(date);
    }

    //时分显示
    private String getTimeMM(Date date) {
        Log.d("getTime()", "choice date millis: " + date.getTime());
        // Gives minute precision, for example 14:05 on the chosen day becomes that date followed
        // by "14:05", and the same string is sent as callDate and departureTime.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return format.format(date);
    }


    /**
     * Creates the trip on the server from the current fields. On success it stores the new
     * childTripNum, then opens the waiting dialog for type "1" or the payment view for type "2".
     */
    private void callCar() {
        int callType;
        // No picked time means an immediate ride (callType 1). A picked time means a booked ride
        // (callType 2) with that time in callDate.
        if (userTripdate == null || userTripdate.equals("")) {
            callType = 1;
        } else {
            callType = 2;
        }
        DialogUtil.showProgressDialog(activity);
        Map<String, Object> creatMap = new HashMap<>();
        creatMap.put("type", triptype);         //约车类型
        creatMap.put("proxyType", proxyType);      //代叫人
        creatMap.put("callType", callType + "");          //约车时间
        creatMap.put("callDate", userTripdate);             //用车时间
        creatMap.put("proxyName", proxyName);
        creatMap.put("proxyMobile", proxyMobile);
        creatMap.put("peopleNumber", userTripNumber + "");
        creatMap.put("startLongitude", starttip.get("lng"));
        creatMap.put("startLatitude", starttip.get("lat"));
        creatMap.put("endLongitude", edntip.get("lng"));
        creatMap.put("endLatitude", edntip.get("lat"));
        creatMap.put("startPointName", starttip.get("dis") + starttip.get("key"));
        creatMap.put("endPointName", edntip.get("dis") + edntip.get("key"));
        // stageType is the bartype passed to the constructor, sent unchanged.
        creatMap.put("stageType", bartype);
        String maprote = new Gson().toJson(creatMap);

        OkGo.<String>post("https://api.trip.example/line/auth/user/line/create/line")
                .tag(this)
                .upJson(maprote)
                .headers("token", token)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        DialogUtil.dismissDialog();
                        Log.e("result", response.body());
                        Gson gson = new Gson();
                        TripOrderBean tripOrderBean = gson.fromJson(response.body(), TripOrderBean.class);
                        if (tripOrderBean.getErrorCode() == 0) {
                            // The new id must be stored before the waiting dialog or payment view
                            // opens, because their cancel and pay paths read childTripNum.
                            childTripNum = tripOrderBean.getResult().getChildTripNum();
                            if (triptype.equals("1")) {
                                //弹出等待Dialog
                                showWaiterDialog();
                            } else if (triptype.equals("2")) {
                                tripPaymentView.setDataStartType(childTripNum, true, true, true);
                            }
                        } else {
                            // The dismiss listener finishes the activity, so any way of closing
                            // this error dialog, including its single button, leaves the screen.
                            final UpDownConfirmDialog upDownConfirmDialog = new UpDownConfirmDialog(activity);
                            upDownConfirmDialog.singleButtonExit();
                            upDownConfirmDialog.setTitle(R.string.system_reminder);
                            upDownConfirmDialog.setInfo(tripOrderBean.getErrorMsg());
                            upDownConfirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    activity.finish();
                                }
                            });
                            upDownConfirmDialog.setOnExitListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    upDownConfirmDialog.dismiss();
                                }
                            });
                            upDownConfirmDialog.show();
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
     * Requests the estimate for the current points, count and time. The response either fills the
     * circle bar (type "3") or appends three options to the price list. An error code opens a
     * dialog that finishes the activity when closed.
     */
    private void calculateEstimatedPrice() {
        //费用预估计算
        DialogUtil.showProgressDialog(activity);
        Map<String, Object> priceMap = new HashMap<>();
        // The request's "type" is always "1" here, whatever triptype holds. The response carries
        // the prices for all three options.
        priceMap.put("type", "1");
        // Null until a time is picked, which is the case for the immediate estimates that
        // setTriptype requests for types "1" and "2".
        priceMap.put("departureTime", userTripdate);
        priceMap.put("peopleNumber", userTripNumber + "");
        priceMap.put("startLongitude", starttip.get("lng"));
        priceMap.put("startLatitude", starttip.get("lat"));
        priceMap.put("destinationLongitude", edntip.get("lng"));
        priceMap.put("destinationLatitude", edntip.get("lat"));
        String price = new Gson().toJson(priceMap);
        OkGo.<String>post("https://api.trip.example/order/auth/calculateEstimatedPrice/calculateEstimatedPrice")
                .tag(this)
                .upJson(price)
                .headers("token", token)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        DialogUtil.dismissDialog();
                        Log.e("result", response.body());
                        Gson gson = new Gson();
                        CalculateEstimatedPriceBean calculateEstimatedPriceBean = gson.fromJson(response.body(), CalculateEstimatedPriceBean.class);
                        if (calculateEstimatedPriceBean.getErrorCode() == 0) {
                            // Type "3" shows only the circle price in the bottom bar and hides the
                            // call button, so the join action is offered instead.
                            if (triptype.equals("3")) {
                                speciatrainBottomView.setVisibilityBarlayout();
                                speciatrainBottomView.setGoneCall();
                                Double fare = AmountUtils.changeF2Y(calculateEstimatedPriceBean.getResult().getSpellFriendsCirclePrice());
                                speciatrainBottomView.setMoney(fare + "元");
                            } else {
                                EstimatedpriceBean estimatedpriceBean = new EstimatedpriceBean();
                                estimatedpriceBean.setType("专车出行");
                                estimatedpriceBean.setMoney("预计" + AmountUtils.changeF2Y(calculateEstimatedPriceBean.getResult().getSpecialCarPrice()) + "元");
                                EstimatedpriceBean estimatedpriceBean1 = new EstimatedpriceBean();
                                estimatedpriceBean1.setType("快速拼");
                                estimatedpriceBean1.setMoney("一口价" + AmountUtils.changeF2Y(calculateEstimatedPriceBean.getResult().getCarpoolingPrice()) + "元");
                                EstimatedpriceBean estimatedpriceBean2 = new EstimatedpriceBean();
                                // The third entry is always added below. Its type and price text
                                // are set only when the circle price is above 0.
                                if (calculateEstimatedPriceBean.getResult().getSpellFriendsCirclePrice() > 0) {
                                    estimatedpriceBean2.setType("拼车圈");
                                    estimatedpriceBean2.setMoney("参考价" + AmountUtils.changeF2Y(calculateEstimatedPriceBean.getResult().getSpellFriendsCirclePrice()) + "元");
                                }

                                // Preselects the option that matches the current type: item 0 for
                                // "1" and item 1 for "2". Item 2 is never preselected.
                                if (triptype.equals("1")) {
                                    estimatedpriceBean.setSelect(true);
                                    estimatedpriceBean1.setSelect(false);
                                    estimatedpriceBean2.setSelect(false);
                                }
                                if (triptype.equals("2")) {
                                    estimatedpriceBean1.setSelect(true);
                                    estimatedpriceBean.setSelect(false);
                                    estimatedpriceBean2.setSelect(false);
                                }
                                // Entries are appended, so callers that re-estimate clear the list
                                // first, as the confirm button does.
                                estimatedpriceBeanList.add(estimatedpriceBean);
                                estimatedpriceBeanList.add(estimatedpriceBean1);
                                estimatedpriceBeanList.add(estimatedpriceBean2);
                                mAdapter.notifyDataSetChanged();
                            }
                        } else {
                            final UpDownConfirmDialog upDownConfirmDialog = new UpDownConfirmDialog(activity);
                            upDownConfirmDialog.singleButtonExit();
                            upDownConfirmDialog.setTitle(R.string.system_reminder);
                            upDownConfirmDialog.setInfo(calculateEstimatedPriceBean.getErrorMsg());
                            upDownConfirmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    activity.finish();
                                }
                            });
                            upDownConfirmDialog.setOnExitListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    upDownConfirmDialog.dismiss();
                                }
                            });
                            upDownConfirmDialog.show();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        DialogUtil.dismissDialog();
                    }
                });
    }

    private void createOrder(final String ChildTripNum) {
        DialogUtil.showProgressDialog(activity);
        Map<String, Object> map = new HashMap<>();
        map.put("userTripNumber", ChildTripNum);
        String createOrder = new Gson().toJson(map);
        OkGo.<String>post("https://api.trip.example/pay/fare/createOrder")
                .tag(this)
                .headers("token", token)
                .upJson(createOrder)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        DialogUtil.dismissDialog();
                        Log.e("result", response.body());
                        Gson gson = new Gson();
                        CreateOrderBean createOrderBean = gson.fromJson(response.body(), CreateOrderBean.class);
                        if (createOrderBean.getResult() != null) {
                            childTripNum = ChildTripNum;
                            if (createOrderBean.getErrorCode() == 0) {
                                speciatrainBottomView.setVisibilityBarlayout();
                                speciatrainBottomView.setGoneCall();
                                Double amount = AmountUtils.changeF2Y(createOrderBean.getResult().getOrderPrice());
                                speciatrainBottomView.setMoney(amount + "元");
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
     * Joins the carpool circle with the current time, points, stage type and count.
     */
    private void joinBar() {
        DialogUtil.showProgressDialog(activity);
        Map<String, Object> joinBar = new HashMap<>();
        joinBar.put("callDate", userTripdate);
        joinBar.put("startLongitude", starttip.get("lng"));
        joinBar.put("startLatitude", starttip.get("lat"));
        joinBar.put("endLongitude", edntip.get("lng"));
        joinBar.put("endLatitude", edntip.get("lat"));
        joinBar.put("startPointName", starttip.get("dis") + starttip.get("key"));
        joinBar.put("endPointName", edntip.get("dis") + edntip.get("key"));
        joinBar.put("stageType", bartype);
        joinBar.put("peopleNumber", userTripNumber + "");
        String json = new Gson().toJson(joinBar);
        OkGo.<String>post("https://api.trip.example/circle/auth/friend/circle/passenger/join")
                .tag(this)
                .upJson(json)
                .headers("token", token)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Log.e("result", response.body());
                        DialogUtil.dismissDialog();
                        Gson gson = new Gson();
                        JoinBarBean joinBarBean = gson.fromJson(response.body(), JoinBarBean.class);
                        if (joinBarBean.getErrorCode() == 0) {
                            // On success it opens the team chat for the returned result and
                            // childTripNum, then finishes this screen.
                            TeamMessagesActivity.start(activity, joinBarBean.getResult(), childTripNum, new DefaultTeamSessionCustomization(), null, null);
                            activity.finish();
                        } else {
                            // On failure it shows the server's message and stays on this screen so
                            // the user can try again.
                            activity.showLongToast(joinBarBean.getErrorMsg());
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
     * Forwards results to the payment view, which may need them after starting another screen for
     * payment.
     */
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (tripPaymentView != null) {
            tripPaymentView.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Releases the payment view and closes any open waiting dialog so it does not outlive the
     * activity. The reference is then cleared.
     */
    public void onDestroy() {
        if (tripPaymentView != null) {
            tripPaymentView.onDestroy();
        }
        if (bottomDialog != null) {
            if (bottomDialog.isShowing()) {
                bottomDialog.dismiss();
            }
            bottomDialog = null;
        }
    }
}
