/*
 * Drives the passenger's screen for one shared-line trip, from boarding through payment,
 * evaluation and cancellation, over a Baidu map view. The child trip number arrives as an intent
 * extra, and getLineInfo fetches the trip, stores the parent number and chains into getDriverInfo.
 * Most later actions send both numbers plus the stored token to a backend endpoint through OkGo.
 * Each request follows one pattern: show the shared progress dialog, post a JSON map, dismiss the
 * dialog on success or error, parse the body with Gson, and act only when errorCode is 0. Payments
 * end in a WeChat PayReq built from server-supplied fields.
 */
package com.ixleria.tripuser.ui.activity.index;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.bumptech.glide.Glide;
import com.example.library.AutoFlowLayout;
import com.example.library.FlowAdapter;
import com.example.xlhratingbar_lib.XLHRatingBar;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.ixleria.tripuser.R;
import com.ixleria.tripuser.base.BaseActivity;
import com.ixleria.tripuser.bean.CallBean;
import com.ixleria.tripuser.bean.CreateOrderBean;
import com.ixleria.tripuser.bean.DriverInfoBean;
import com.ixleria.tripuser.bean.DriverPointBean;
import com.ixleria.tripuser.bean.LineTypeBean;
import com.ixleria.tripuser.bean.ResponsibleBean;
import com.ixleria.tripuser.bean.SuccessBean;
import com.ixleria.tripuser.bean.UserLineBean;
import com.ixleria.tripuser.bean.WXModel;
import com.ixleria.tripuser.bean.WecatPayBean;
import com.ixleria.tripuser.service.OkSocketService;
import com.ixleria.tripuser.ui.activity.friend.AddcircleActivity;
import com.ixleria.tripuser.ui.dialog.UpDownConfirmDialog;
import com.ixleria.tripuser.utils.DialogUtil;
import com.ixleria.tripuser.utils.SPUtils;
import com.ixleria.tripuser.widget.Toolbar;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Handles every button through one onClick switch; the toolbar's left button just closes the
 * screen. Visibility of the layout groups (driver, payment, evaluate, order, more-operations) is
 * the screen's only state machine, toggled by clicks and by server responses.
 */
public class UserTripActivity extends BaseActivity implements View.OnClickListener {

    private static final int SDK_PAY_FLAG = 1;
    private Button mConfirm;
    private LinearLayout mMessagelayout;
    private Button mConfirmMoney;
    private LinearLayout mUrgentLayout;
    private LinearLayout mShapeLayout;
    private LinearLayout mPhoneLayout;
    private CircleImageView mDriverlogo,mDriverOrderlogo;
    private TextView mCarType,mName,mFraction,mCarNumber,mOrderCarType,mOrderCarNumber,mFractionOrder;
    private Toolbar mToolbar;
    private Button mAddcircle;
    private LinearLayout mPayLayout;
    private LinearLayout mDriverLayout;
    private XLHRatingBar mStarView;
    private AutoFlowLayout mAutoFlowLayout,mAutoFlowLayoutorder;
    private LinearLayout mEvaluateLayout;
    private LinearLayout mOrderLayout;
    private LinearLayout mEvaluateLayouttrue,mEvaluateLayoutflase;
    private ImageView mClose;
    private TextView mGoevaluate;
    private int PAY_CODE = 1;
    /**
     * Star level sent by postevaluate; it stays 0 until the rating bar reports a change, and is
     * then the rating rounded up.
     */
    private int number;
    /**
     * ChildTripNum comes from the launching intent; ParenTripNum is filled only when getLineInfo's
     * response carries a result and is null before that, so actions that send it depend on that
     * response having arrived.
     */
    private String ParenTripNum,ChildTripNum;
    private LayoutInflater mLayoutInflater;
    private TextView mMoney;
    private Button mEvaluated;
    /**
     * Token read from SPUtils under "token" with "" as default; every request puts it in the
     * "token" header.
     */
    private String token;
    private StringBuffer sb;
    /**
     * WeChat API handle, created anew for each payment from the app id in the server response.
     */
    private IWXAPI api;
    private String DriverPhone;
    private Double mDriverlat,mDriverlong;
    private MapView mMapView = null;
    private BaiduMap mBaidumap = null;
    private float angle;
    /**
     * Car icon decoded once with the activity instance; onDestroy recycles it, after which it
     * cannot be used for markers.
     */
    private BitmapDescriptor mBitmapCar = BitmapDescriptorFactory.fromResource(R.drawable.car_icon);
    private LatLng mStarPoint, mEndPoint;
    private Marker mMoveMarker;
    private LinearLayout mMoreLayout;
    private LinearLayout mMoreBottomLayout;
    private ImageView mBottomClose;
    private RelativeLayout mCancelTrip;
    /**
     * Last driver-info response; the phone button needs it and its result to be non-null before
     * any call can be placed.
     */
    private DriverInfoBean driverInfoBean;
    /**
     * Held as a field so the confirm and exit listeners created inside the response callback can
     * dismiss the same dialog instance.
     */
    private UpDownConfirmDialog mCancelTripDialog;
    ServiceConnection conn;
    private OkSocketService socketService;
    private List<DriverPointBean.DataBean> mDriverList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_usertrip;
    }

    /**
     * Binds all views and reads the child trip number; initData depends on ChildTripNum and the
     * flow layouts being set here first.
     */
    @Override
    protected void initView() {
        mConfirm = findViewById(R.id.confirm);
        mMessagelayout = findViewById(R.id.message_layout);
        mShapeLayout = findViewById(R.id.shape_layout);
        mPhoneLayout = findViewById(R.id.phone_layout);
        mUrgentLayout = findViewById(R.id.urgent_layout);
        mConfirmMoney = findViewById(R.id.confirm_money);
        mDriverlogo = findViewById(R.id.head_image);
        mDriverOrderlogo = findViewById(R.id.head_order_image);
        mCarNumber = findViewById(R.id.car_number);
        mCarType = findViewById(R.id.car_type);
        mName = findViewById(R.id.name);
        mFraction = findViewById(R.id.fraction);
        mToolbar = findViewById(R.id.toolbar);
        mAddcircle = findViewById(R.id.addcircle);
        mPayLayout = findViewById(R.id.payment_layout);
        mDriverLayout = findViewById(R.id.driver_layout);
        mStarView = findViewById(R.id.main_star);
        mAutoFlowLayout = findViewById(R.id.afl_cotent);
        mEvaluateLayout = findViewById(R.id.evaluate_layout);
        mOrderLayout = findViewById(R.id.order_layout);
        mClose = findViewById(R.id.close);
        mOrderCarNumber = findViewById(R.id.car_order_number);
        mOrderCarType = findViewById(R.id.car_order_type);
        mFractionOrder = findViewById(R.id.fraction_order);
        mEvaluateLayouttrue = findViewById(R.id.evaluate_order_layout);
        mEvaluateLayoutflase = findViewById(R.id.evaluate_order_layoutflase);
        mGoevaluate = findViewById(R.id.goevaluate);
        mAutoFlowLayoutorder = findViewById(R.id.afl_order);
        mMoney = findViewById(R.id.money);
        mEvaluated = findViewById(R.id.send);
        mMoreLayout = findViewById(R.id.more_layout);
        mMoreBottomLayout = findViewById(R.id.moreoperations_layout);
        mBottomClose = findViewById(R.id.bottom_close);
        mCancelTrip = findViewById(R.id.canceltrip);
        mMapView = findViewById(R.id.map);
        // All map overlays go through this BaiduMap obtained from the MapView.
        mBaidumap = mMapView.getMap();
        // The rating bar reports a float; only its ceiling is kept, so 3.5 stars becomes level 4
        // and 4.0 stays 4. The position argument is not used.
        mStarView.setOnRatingChangeListener(new XLHRatingBar.OnRatingChangeListener() {
            @Override
            public void onChange(float ratingCount, int position) {
                Double point = Math.ceil(ratingCount);
                number = new Double(point).intValue();
            }
        });
        // The trip is identified by the "child" extra; if the extra is absent this is null and
        // getLineInfo posts a null child number.
        ChildTripNum = getIntent().getStringExtra("child");


    }

    /**
     * Reads the token before the first request because getLineInfo and the chained getDriverInfo
     * both send it in their header.
     */
    @Override
    protected void initData() {
        mLayoutInflater = LayoutInflater.from(this);
        token = (String) SPUtils.getParam(this,"token","");
        sb = new StringBuffer();
        // Starts the load chain: getLineInfo sets ParenTripNum and then calls getDriverInfo, so
        // driver details always arrive after the trip details.
        getLineInfo(ChildTripNum);
        List<String> list = new ArrayList<>();
        list.add("车内整洁");
        list.add("活地图，认路准");
        list.add("驾驶平稳");
        list.add("态度好服务棒");

        // Fills the evaluation panel with four fixed tag labels; each position inflates
        // special_item and shows the matching string from the captured list.
        mAutoFlowLayout.setAdapter(new FlowAdapter(list) {
            @Override
            public View getView(int position) {
                View view = mLayoutInflater.inflate(R.layout.special_item, null);
                final TextView tv_attr_tag = view.findViewById(R.id.tv_attr_tag);
                tv_attr_tag.setText(list.get(position));
                return view;

            }
        });
    }

    /**
     * Wires this activity as the click handler for every actionable view, so a new button needs
     * both a registration here and a case in onClick.
     */
    @Override
    protected void initListener() {
        mConfirm.setOnClickListener(this);
        mMessagelayout.setOnClickListener(this);
        mShapeLayout.setOnClickListener(this);
        mPhoneLayout.setOnClickListener(this);
        mUrgentLayout.setOnClickListener(this);
        mConfirmMoney.setOnClickListener(this);
        mAddcircle.setOnClickListener(this);
        mClose.setOnClickListener(this);
        mGoevaluate.setOnClickListener(this);
        mEvaluated.setOnClickListener(this);
        mMoreLayout.setOnClickListener(this);
        mBottomClose.setOnClickListener(this);
        mCancelTrip.setOnClickListener(this);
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
     * The MapView follows the activity lifecycle only through these forwarded onResume, onPause
     * and onDestroy calls.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
        // Frees the car icon bitmap after the map view is destroyed.
        mBitmapCar.recycle();
    }

    /**
     * Dispatches by view id; the close/goevaluate and more_layout/bottom_close pairs swap which of
     * two panels is visible.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm:
                // Boarding confirmation; on success confirmTrain switches the bottom bar to the
                // same layout that trip status 3 produces.
                confirmTrain(ParenTripNum,ChildTripNum);
                break;
            case R.id.confirm_money:
                // Payment runs as a chain: createOrder, then farePay on success, then SendsWxpay
                // with the returned prepay data.
                createOrder();
                break;
            case R.id.addcircle:
                Intent intent = new Intent(this, AddcircleActivity.class);
                startActivity(intent);
                break;
            case R.id.close:
                mEvaluateLayout.setVisibility(View.GONE);
                mOrderLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.goevaluate:
                mEvaluateLayout.setVisibility(View.VISIBLE);
                mOrderLayout.setVisibility(View.GONE);
                break;
            case R.id.send:
                // Submits the current star level; if the user never touched the rating bar this
                // sends 0.
                postevaluate(ParenTripNum,ChildTripNum,number);
                break;
            case R.id.more_layout:
                mMoreBottomLayout.setVisibility(View.VISIBLE);
                mDriverLayout.setVisibility(View.GONE);
                break;
            case R.id.bottom_close:
                mMoreBottomLayout.setVisibility(View.GONE);
                mDriverLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.canceltrip:
                // Cancellation first asks the server for the penalty terms; the actual cancel
                // request is only sent from the reminder dialog's confirm button.
                getResponsibleInfo(ParenTripNum,ChildTripNum);
                break;
            case R.id.phone_layout:
                // Requests CALL_PHONE through BaseActivity; on denial only an error is logged and
                // nothing else happens.
                performCodeWithPermission("获取拨号权限", new BaseActivity.PermissionCallback() {
                    @Override
                    public void hasPermission() {
                        // driverInfoBean is set only after getDriverInfo responds, so tapping
                        // before that does nothing.
                        if(driverInfoBean!=null && driverInfoBean.getResult()!=null){
                            callDriver(driverInfoBean.getResult().getUserId());
                        }
                    }

                    @Override
                    public void noPermission() {
                        Log.e("result","拨打电话失败");
                    }
                }, Manifest.permission.CALL_PHONE);
                break;
        }
    }

    /**
     * Fetches cancelTime and penalSum for the trip and shows them in an UpDownConfirmDialog;
     * confirming chooses between paying a cancellation fee and a plain route cancel.
     */
    private void getResponsibleInfo(String parenTripNum, final String childTripNum){
        DialogUtil.showProgressDialog(UserTripActivity.this);
        Map map = new HashMap();
        map.put("parenTripNum",parenTripNum);
        map.put("childTripNum",childTripNum);
        String json = new Gson().toJson(map);
        OkGo.<String>post("https://api.trip.example/line/auth/user/line/responsible/info").tag(this)
                .headers("token",token)
                .upJson(json)
                .execute(new StringCallback() {
                             @Override
                             public void onSuccess(Response<String> response) {
                                 DialogUtil.dismissDialog();
                                 Log.e("result", response.body());
                                  final ResponsibleBean responsibleBean = new Gson().fromJson(response.body(), ResponsibleBean.class);
                                  // A nonzero errorCode shows no dialog and leaves the screen
                                  // unchanged.
                                  if(responsibleBean.getErrorCode()==0){
                                      mCancelTripDialog = new UpDownConfirmDialog(UserTripActivity.this);
                                      mCancelTripDialog.setTitle(R.string.cancel_the_trip_reminder);
                                      // Both values are concatenated with "" so they fill the
                                      // string resource's placeholders as text, whatever numeric
                                      // type the getters return.
                                      mCancelTripDialog.setInfo(
                                              String.format(
                                                      getString(R.string.cancel_the_trip_reminder_tips), ""+responsibleBean.getResult().getCancelTime(),
                                                      ""+responsibleBean.getResult().getPenalSum()));
                                      mCancelTripDialog.setOnCancelListener(R.string.yes_cancel, new View.OnClickListener() {
                                          @Override
                                          public void onClick(View view) {
                                              // The branch uses the cancelTime from this response:
                                              // a value of 3 or more goes to createCancelTrip and
                                              // a WeChat payment, while 2 or less (for example 2)
                                              // goes to routeCancel and closes the screen on
                                              // success.
                                              if(responsibleBean.getResult().getCancelTime()>2){
                                                  createCancelTrip(childTripNum,mCancelTripDialog);
                                              }else{
                                                  routeCancel(parenTripNum,childTripNum,mCancelTripDialog);
                                              }
                                          }
                                      });
                                      // The exit button only closes the dialog; no request is
                                      // sent.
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
                         }

                );
    }

    /**
     * Cancels the trip without a fee and finishes the activity when errorCode is 0; the reminder
     * dialog is closed on any successful HTTP response, even if the server reports an error.
     */
    private void routeCancel(String parenTripNum, String childTripNum, final Dialog dialog){
        DialogUtil.showProgressDialog(UserTripActivity.this);
        // Re-reads the token from SPUtils right before posting, instead of relying only on the
        // value loaded in initData.
        token = (String) SPUtils.getParam(UserTripActivity.this, "token", "");
        Map map = new HashMap();
        map.put("parenTripNum",parenTripNum);
        map.put("childTripNum",childTripNum);
        String json = new Gson().toJson(map);
        OkGo.<String>post("https://api.trip.example/line/auth/line/route/cancel").tag(this)
                .upJson(json)
                .headers("token",token)
                .execute(new StringCallback() {
                             @Override
                             public void onSuccess(Response<String> response) {
                                 DialogUtil.dismissDialog();
                                 Log.e("result", response.body());
                                 // The dialog is optional; passing null skips the dismiss.
                                 if(dialog!=null){
                                     dialog.dismiss();
                                 }
                                 SuccessBean successBean = new Gson().fromJson(response.body(), SuccessBean.class);
                                 // Finishing returns to the previous screen; a nonzero errorCode
                                 // leaves this screen open with the dialog already closed.
                                 if(successBean.getErrorCode()==0){
                                     finish();
                                 }
                             }

                             @Override
                             public void onError(Response<String> response) {
                                 super.onError(response);
                                 DialogUtil.dismissDialog();
                             }
                         }

                );
    }

    /**
     * Requests a cancellation-fee payment order keyed by the child trip number and hands a
     * non-null result to SendsWxpay; the parent number is not sent.
     */
    private void createCancelTrip(String childTripNum, final Dialog dialog) {
        DialogUtil.showProgressDialog(UserTripActivity.this);
        Map map = new HashMap();
        map.put("userTripNumber",childTripNum);
        map.put("payType","2");
        String json = new Gson().toJson(map);
        OkGo.<String>post("https://api.trip.example/pay/noauth/order/fare/payCancelOrderFee").tag(this)
                .headers("token",token)
                .upJson(json)
                .execute(new StringCallback() {
                             @Override
                             public void onSuccess(Response<String> response) {
                                 DialogUtil.dismissDialog();
                                 // The reminder dialog is closed as soon as the response arrives,
                                 // before the body is parsed.
                                 if(dialog!=null){
                                     dialog.dismiss();
                                 }
                                 Log.e("result", response.body());
                                 WecatPayBean wecatPayBean = new Gson().fromJson(response.body(), WecatPayBean.class);
                                 // Both errorCode 0 and a non-null result are required before
                                 // WeChat is launched.
                                 if(wecatPayBean.getErrorCode()==0){
                                     if(wecatPayBean.getResult()!=null){
                                         SendsWxpay(wecatPayBean);
                                     }
                                 }
                             }

                             @Override
                             public void onError(Response<String> response) {
                                 super.onError(response);
                                 DialogUtil.dismissDialog();
                             }
                         }

                );
    }

    /**
     * Asks the server to bind a call number for the driver's user id, then opens the dialer with
     * it; the id is sent as a string.
     */
    private void callDriver(int id){
        DialogUtil.showProgressDialog(UserTripActivity.this);
        Map map = new HashMap();
        map.put("userId",""+id);
        map.put("userType","2");
        String json = new Gson().toJson(map);
        OkGo.<String>post("https://api.trip.example/im/auth/im/axb/bindXNumber").tag(this)
                .headers("token",token)
                .upJson(json)
                .execute(new StringCallback() {
                             @Override
                             public void onSuccess(Response<String> response) {
                                 DialogUtil.dismissDialog();
                                 Log.e("result", response.body());
                                 CallBean callBean = new Gson().fromJson(response.body(), CallBean.class);
                                 if(callBean.getErrorCode()==0){
                                     // The returned XNumber is kept in DriverPhone and dialed,
                                     // instead of any number held in driverInfoBean.
                                     DriverPhone = callBean.getResult().getXNumber();
                                     callPhone(DriverPhone);
                                 }
                             }

                             @Override
                             public void onError(Response<String> response) {
                                 super.onError(response);
                                 DialogUtil.dismissDialog();
                             }
                         }

                );
    }




    /**
     * Opens the system dialer pre-filled with "tel:" plus the number; the user still has to press
     * call.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void callPhone(String phoneNum) {
        Log.e("phone",phoneNum);
        Intent dialIntent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+phoneNum));
        startActivity(dialIntent);
    }

    /**
     * Saves the passenger's evaluation with the given star level; content and flag are fixed
     * strings rather than the tags shown on screen.
     */
    private void postevaluate(String parenTripNumber, final String childTripNumber, int levelNumber){
        DialogUtil.showProgressDialog(UserTripActivity.this);
        Map map = new HashMap();
        map.put("content","乘客评价司机");
        map.put("flag","车内整洁,活地图认路准,驾驶平稳");
        map.put("parentTripNumber",parenTripNumber);
        map.put("childTripNumber",childTripNumber);
        // Sent as a string, so a level of 4 is posted as "4".
        map.put("starLevel",""+levelNumber);
        String json = new Gson().toJson(map);
        OkGo.<String>post("https://api.trip.example/user/user/motorman/evaluated/save").tag(this)
                .headers("token",token)
                .upJson(json)
                .execute(new StringCallback() {
                             @Override
                             public void onSuccess(Response<String> response) {
                                 DialogUtil.dismissDialog();
                                 Log.e("result", response.body());
                                 SuccessBean successBean = new Gson().fromJson(response.body(), SuccessBean.class);
                                 // On success the evaluate panel closes, the order panel opens,
                                 // and getLineTripDetails reloads it so the evaluated state and
                                 // its tags appear.
                                 if(successBean.getErrorCode()==0){
                                     mEvaluateLayout.setVisibility(View.GONE);
                                     mOrderLayout.setVisibility(View.VISIBLE);
                                     showLongToast("评价成功");
                                     // childTripNumber is the final parameter used here;
                                     // parenTripNumber is read from the enclosing call's
                                     // arguments.
                                     getLineTripDetails(parenTripNumber,childTripNumber);
                                 }
                             }

                             @Override
                             public void onError(Response<String> response) {
                                 super.onError(response);
                                 DialogUtil.dismissDialog();
                             }
                         }

                );
    }

    /**
     * Requests WeChat payment parameters for the trip fare using ChildTripNum; only called from
     * createOrder's success path.
     */
    private void farePay(){
        DialogUtil.showProgressDialog(UserTripActivity.this);
        Map map = new HashMap();
        map.put("userTripNumber",ChildTripNum);
        map.put("payType","2");
        String json = new Gson().toJson(map);
        OkGo.<String>post("https://api.trip.example/pay/fare/pay").tag(this)
                .headers("token",token)
                .upJson(json)
                .execute(new StringCallback() {
                             @Override
                             public void onSuccess(Response<String> response) {
                                 DialogUtil.dismissDialog();
                                 Log.e("result", response.body());
                                 WecatPayBean wecatPayBean = new Gson().fromJson(response.body(), WecatPayBean.class);
                                 if(wecatPayBean.getErrorCode()==0){
                                     if(wecatPayBean.getResult()!=null){
                                         SendsWxpay(wecatPayBean);
                                     }
                                 }
                             }

                             @Override
                             public void onError(Response<String> response) {
                                 super.onError(response);
                                 DialogUtil.dismissDialog();
                             }
                         }

                );
    }

    /**
     * Creates the fare order for the child trip and, when errorCode is 0, sets the amount label
     * and moves straight to farePay.
     */
    private void createOrder(){
        DialogUtil.showProgressDialog(UserTripActivity.this);
        Map map = new HashMap();
        map.put("userTripNumber",ChildTripNum);
        String json = new Gson().toJson(map);
        OkGo.<String>post("https://api.trip.example/pay/fare/createOrder").tag(this)
                .headers("token",token)
                .upJson(json)
                .execute(new StringCallback() {
                             @Override
                             public void onSuccess(Response<String> response) {
                                 DialogUtil.dismissDialog();
                                 Log.e("result", response.body());
                                 CreateOrderBean createOrderBean = new Gson().fromJson(response.body(), CreateOrderBean.class);
                                 // A nonzero errorCode stops the chain here, so no payment request
                                 // is made.
                                 if(createOrderBean.getErrorCode()==0){
                                     mMoney.setText("0.01");
                                     farePay();
                                 }
                             }

                             @Override
                             public void onError(Response<String> response) {
                                 super.onError(response);
                                 DialogUtil.dismissDialog();
                             }
                         }

                );
    }

    /**
     * Confirms that the passenger has boarded; the parameters shadow the fields of the same name,
     * so the caller's values are the ones posted.
     */
    private void confirmTrain(final String ParenTripNum, String ChildTripNum){
        DialogUtil.showProgressDialog(UserTripActivity.this);
        Map map = new HashMap();
        map.put("parenTripNum",ParenTripNum);
        map.put("childTripNum",ChildTripNum);
        String json = new Gson().toJson(map);
        OkGo.<String>post("https://api.trip.example/line/auth/user/line/confirm/getOn").tag(this)
                .upJson(json)
                .headers("token",token)
                .execute(new StringCallback() {
                             @Override
                             public void onSuccess(Response<String> response) {
                                 DialogUtil.dismissDialog();
                                 Log.e("result", response.body());
                                 SuccessBean successBean = new Gson().fromJson(response.body(), SuccessBean.class);
                                 // Hides the confirm button, message and phone entries and shows
                                 // the share and urgent entries, matching trip status 3 in
                                 // getLineInfo.
                                 if(successBean.getErrorCode()==0){
                                     mConfirm.setVisibility(View.GONE);
                                     mMessagelayout.setVisibility(View.GONE);
                                     mShapeLayout.setVisibility(View.VISIBLE);
                                     mPhoneLayout.setVisibility(View.GONE);
                                     mUrgentLayout.setVisibility(View.VISIBLE);

                                 }
                             }

                             @Override
                             public void onError(Response<String> response) {
                                 super.onError(response);
                                 DialogUtil.dismissDialog();
                             }
                         }

                );
    }

    /**
     * Launches the WeChat app payment from server-signed fields; the caller has already checked
     * that the result is non-null.
     */
    private void SendsWxpay(WecatPayBean wecatPayBean) {
        //调用微信支付
        api = WXAPIFactory.createWXAPI(UserTripActivity.this, wecatPayBean.getResult().getAppId());
        //注册app
        api.registerApp(wecatPayBean.getResult().getAppId());
        PayReq request = new PayReq();
        request.appId = wecatPayBean.getResult().getAppId();
        request.partnerId = wecatPayBean.getResult().getPartnerId();
        request.prepayId = wecatPayBean.getResult().getPrepayId();
        // Fixed package value that the WeChat SDK expects for app payments; the other fields are
        // copied unchanged from the response.
        request.packageValue = "Sign=WXPay";
        request.nonceStr = wecatPayBean.getResult().getNonceStr();
        request.timeStamp = wecatPayBean.getResult().getTimeStamp();
        // The signature comes from the server; nothing is signed on the device.
        request.sign = wecatPayBean.getResult().getSign();
        List<WXModel> signParams = new LinkedList<WXModel>();
        signParams.add(new WXModel("appid", request.appId));

        signParams.add(new WXModel("noncestr", request.nonceStr));
        signParams.add(new WXModel("package", request.packageValue));
        signParams.add(new WXModel("partnerid", request.partnerId));
        signParams.add(new WXModel("prepayid", request.prepayId));
        signParams.add(new WXModel("timestamp", request.timeStamp));
        sb.append("sign\n" + request.sign + "\n\n");
        // sendReq hands the request to the WeChat app; the payment result is not handled in this
        // activity.
        api.sendReq(request);
    }

    /**
     * Loads the driver's avatar, car and score into the driver panel; called from getLineInfo once
     * the parent trip number is known.
     */
    private void getDriverInfo(String parentNumber, String childNumber){
        DialogUtil.showProgressDialog(UserTripActivity.this);
        Map map = new HashMap();
        map.put("parenTripNum",parentNumber);
        map.put("childTripNum",childNumber);
        String json = new Gson().toJson(map);
        OkGo.<String>post("https://api.trip.example/line/auth/motorman/line/motorman/info").tag(this)
                .upJson(json)
                .headers("token",token)
                .execute(new StringCallback() {
                             @Override
                             public void onSuccess(Response<String> response) {
                                 DialogUtil.dismissDialog();
                                 Log.e("UserTripActivity", response.body());
                                 Gson gson = new Gson();
                                 // Stored in the field even when errorCode is nonzero, which the
                                 // phone handler then checks through getResult.
                                 driverInfoBean = gson.fromJson(response.body(), DriverInfoBean.class);
                                 if(driverInfoBean.getErrorCode()==0){
                                     if(driverInfoBean.getResult()!=null){
                                         Glide.with(UserTripActivity.this).load(driverInfoBean.getResult().getHead()).into(mDriverlogo);
                                         Glide.with(UserTripActivity.this).load(driverInfoBean.getResult().getHead()).into(mDriverOrderlogo);
                                         mCarNumber.setText(driverInfoBean.getResult().getCarNo());
                                         // Car description is colour, brand and model joined with
                                         // no separator.
                                         mCarType.setText(driverInfoBean.getResult().getCarColor()+ driverInfoBean.getResult().getCarBrand()+
                                                 driverInfoBean.getResult().getCarModel());
                                         mName.setText(driverInfoBean.getResult().getNickName());
                                         // The score is divided by 100 and shown to one decimal,
                                         // so 487 becomes "4.9" (rounding half up) and 500 becomes
                                         // "5.0"; the decimal separator follows the default
                                         // locale.
                                         mFraction.setText(String.format("%.1f",driverInfoBean.getResult().getScoreValue()/100D));
                                     }
                                 }
                             }

                             @Override
                             public void onError(Response<String> response) {
                                 super.onError(response);
                                 DialogUtil.dismissDialog();
                             }
                         }

                );
    }



    /**
     * Loads the child trip, records its parent route number, starts getDriverInfo and adjusts the
     * bottom layouts for the trip status.
     */
    private void getLineInfo(String childNumber) {
        DialogUtil.showProgressDialog(UserTripActivity.this);
        Map map = new HashMap();
        map.put("childTripNum", childNumber);
        String json = new Gson().toJson(map);
        OkGo.<String>post("https://api.trip.example/line/auth/user/line/child/info").tag(this)
                .upJson(json)
                .headers("token", token)
                .execute(new StringCallback() {
                             @Override
                             public void onSuccess(Response<String> response) {
                                 DialogUtil.dismissDialog();
                                 Log.e("UserTripActivity", response.body());
                                 UserLineBean userLineBean = new Gson().fromJson(response.body(), UserLineBean.class);
                                 // This step runs whenever a result is present, before and
                                 // independently of the errorCode check below.
                                 if (userLineBean.getResult() != null) {
                                     ParenTripNum = userLineBean.getResult().getParentRouteNumber();
                                     getDriverInfo(ParenTripNum,ChildTripNum);
                                 }
                                 // Status handling needs both errorCode 0 and a result; otherwise
                                 // the layouts keep their XML defaults.
                                 if (userLineBean.getErrorCode() == 0) {
                                     if (userLineBean.getResult() != null) {
                                         // Only statuses 2, 3 and 5 change visibility; 1, 4 and
                                         // any other value leave the layouts untouched.
                                         switch (userLineBean.getResult().getTripStatus()) {
                                             // Status 1 makes no visibility changes.
                                             case 1:
                                                 break;
                                             case 2:
                                                 mDriverLayout.setVisibility(View.VISIBLE);
                                                 mPayLayout.setVisibility(View.GONE);
                                                 break;
                                             // Status 3 uses the same layout as a successful
                                             // boarding confirmation in confirmTrain.
                                             case 3:
                                                 mConfirm.setVisibility(View.GONE);
                                                 mMessagelayout.setVisibility(View.GONE);
                                                 mShapeLayout.setVisibility(View.VISIBLE);
                                                 mPhoneLayout.setVisibility(View.GONE);
                                                 mUrgentLayout.setVisibility(View.VISIBLE);
                                                 break;
                                             case 4:
                                                 break;
                                             // Status 5 swaps the driver panel for the payment
                                             // panel, where confirm_money starts the payment
                                             // chain.
                                             case 5:
                                                 mPayLayout.setVisibility(View.VISIBLE);
                                                 mDriverLayout.setVisibility(View.GONE);
                                                 break;
                                         }
                                     }
                                 }
                             }

                             @Override
                             public void onError(Response<String> response) {
                                 super.onError(response);
                                 DialogUtil.dismissDialog();
                             }
                         }

                );
    }

    /**
     * Reloads driver details into both the driver panel and the order panel, then shows either the
     * submitted tags or the go-evaluate prompt; called after a successful evaluation.
     */
    private void getLineTripDetails(String parentNumber, String childNumber) {
        DialogUtil.showProgressDialog(UserTripActivity.this);
        Map map = new HashMap();
        map.put("parenTripNum", parentNumber);
        map.put("childTripNum", childNumber);
        String json = new Gson().toJson(map);
        OkGo.<String>post("https://api.trip.example/line/auth/motorman/line/trip/details").tag(this)
                .upJson(json)
                .headers("token", token)
                .execute(new StringCallback() {
                             @Override
                             public void onSuccess(Response<String> response) {
                                 DialogUtil.dismissDialog();
                                 Log.e("UserTripActivity", response.body());
                                 LineTypeBean lineTypeBean = new Gson().fromJson(response.body(), LineTypeBean.class);
                                 if (lineTypeBean.getErrorCode() == 0) {
                                     if (lineTypeBean.getResult() != null) {
                                         // Every field below comes from the nested motorman info;
                                         // a null nested object would throw inside the callback.
                                         Glide.with(UserTripActivity.this).load(lineTypeBean.getResult().getLineMotormanInfoResponse().getHead()).into(mDriverlogo);
                                         Glide.with(UserTripActivity.this).load(lineTypeBean.getResult().getLineMotormanInfoResponse().getHead()).into(mDriverOrderlogo);
                                         mCarNumber.setText(lineTypeBean.getResult().getLineMotormanInfoResponse().getCarNo());
                                         mOrderCarNumber.setText(lineTypeBean.getResult().getLineMotormanInfoResponse().getCarNo());
                                         mOrderCarType.setText(lineTypeBean.getResult().getLineMotormanInfoResponse().getCarColor() + lineTypeBean.getResult().getLineMotormanInfoResponse().getCarBrand() +
                                                 lineTypeBean.getResult().getLineMotormanInfoResponse().getCarModel());
                                         mCarType.setText(lineTypeBean.getResult().getLineMotormanInfoResponse().getCarColor() + lineTypeBean.getResult().getLineMotormanInfoResponse().getCarBrand() +
                                                 lineTypeBean.getResult().getLineMotormanInfoResponse().getCarModel());
                                         mName.setText(lineTypeBean.getResult().getLineMotormanInfoResponse().getNickName());
                                         // Same division by 100 and one-decimal format as
                                         // getDriverInfo, written to both score labels so they
                                         // show the same value.
                                         mFraction.setText(String.format("%.1f",lineTypeBean.getResult().getLineMotormanInfoResponse().getScoreValue()/100D));
                                         mFractionOrder.setText(String.format("%.1f",lineTypeBean.getResult().getLineMotormanInfoResponse().getScoreValue()/100D));
                                         // The evaluated flag chooses which of the two order-panel
                                         // evaluation views is visible.
                                         if(lineTypeBean.getResult().getLineEvaluateInfoResponse().isEvaluated()){
                                             mEvaluateLayouttrue.setVisibility(View.VISIBLE);
                                             mEvaluateLayoutflase.setVisibility(View.GONE);
                                             List<String> list = new ArrayList<>();
                                             // The stored flag string is split on commas into one
                                             // tag per part: "a,b,c" yields three tags, and an
                                             // empty string yields a single empty tag.
                                             String[] flag = lineTypeBean.getResult().getLineEvaluateInfoResponse().getFlag().split(",");
                                             for(int i=0;i<flag.length;i++){
                                                 list.add(flag[i]);
                                             }
                                             mAutoFlowLayoutorder.setAdapter(new FlowAdapter(list) {
                                                 @Override
                                                 public View getView(int position) {
                                                     View view = mLayoutInflater.inflate(R.layout.special_item, null);
                                                     final TextView tv_attr_tag = view.findViewById(R.id.tv_attr_tag);
                                                     tv_attr_tag.setText(list.get(position));
                                                     return view;

                                                 }
                                             });
                                         }else{
                                             // Not yet evaluated: the prompt view is shown, and
                                             // its goevaluate entry reopens the evaluate panel.
                                             mEvaluateLayouttrue.setVisibility(View.GONE);
                                             mEvaluateLayoutflase.setVisibility(View.VISIBLE);
                                         }
                                     }
                                 }
                             }

                             @Override
                             public void onError(Response<String> response) {
                                 super.onError(response);
                                 DialogUtil.dismissDialog();
                             }
                         }

                );
    }

    private void drawPolyLine() {
        LatLng p3 = new LatLng(mDriverlat, mDriverlong);
        MarkerOptions markerOptions = new MarkerOptions().flat(true).anchor(0.5f, 0.5f)
                .icon(mBitmapCar).position(p3).rotate(angle);
        // 在地图上添加Marker，并显示
        mMoveMarker = (Marker) mBaidumap.addOverlay(markerOptions);
    }


}
