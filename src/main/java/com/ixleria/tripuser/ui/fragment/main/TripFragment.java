/*
 * Runs the ride-booking home screen: a Baidu map centred on the user's location, tabs that set the
 * ride type (1, 2 or 3), pick-up and destination selection, carpool scenario chips that set
 * bartype, and a list of ongoing trips that is reloaded on every resume. Location fixes feed
 * latLng, City and the SpConstant fields, and finishing a map move reverse-geocodes the new centre
 * into starttip and requests nearby drivers to redraw their markers. Address picks, the rider
 * choice and the destination come back through onActivityResult, which branches on type and then
 * starts the waiting-trip screen. For flight and train scenarios a number dialog leads to a server
 * lookup and then to FlightSpeciatrinwaiterActivity. initView must run setInit before initMap,
 * because initMap and every later map call use the mBaiduMap that setInit assigns.
 */
package com.ixleria.tripuser.ui.fragment.main;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnDismissListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.example.library.AutoFlowLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.ixleria.tripuser.Myapplication;
import com.ixleria.tripuser.R;
import com.ixleria.tripuser.base.BaseFragment;
import com.ixleria.tripuser.bean.BoardingLocationBean;
import com.ixleria.tripuser.bean.DriverPoint;
import com.ixleria.tripuser.bean.EventMessage.EventMessage;
import com.ixleria.tripuser.bean.FlightNumberBean;
import com.ixleria.tripuser.bean.FlowBean;
import com.ixleria.tripuser.bean.GeocodingBean;
import com.ixleria.tripuser.bean.IndexBean;
import com.ixleria.tripuser.bean.SuccessBean;
import com.ixleria.tripuser.bean.TheTrainBean;
import com.ixleria.tripuser.bean.TrainNumberBean;
import com.ixleria.tripuser.bean.gson.AppOperator;
import com.ixleria.tripuser.constant.EventConst;
import com.ixleria.tripuser.constant.SpConstant;
import com.ixleria.tripuser.listener.MyOrientationListener;
import com.ixleria.tripuser.service.OkSocketService;
import com.ixleria.tripuser.ui.activity.index.AddressselectionActivity;
import com.ixleria.tripuser.ui.activity.index.FlightSpeciatrinwaiterActivity;
import com.ixleria.tripuser.ui.activity.index.RiderActivity;
import com.ixleria.tripuser.ui.activity.my.X5WebActivity;
import com.ixleria.tripuser.ui.activity.trip.TripActivity;
import com.ixleria.tripuser.ui.activity.trip.WaitSpecialTrainTripActivity;
import com.ixleria.tripuser.ui.dialog.ButtomOuterframeDialog;
import com.ixleria.tripuser.ui.dialog.UpDownConfirmDialog;
import com.ixleria.tripuser.utils.DensityUtil;
import com.ixleria.tripuser.utils.DialogUtil;
import com.ixleria.tripuser.utils.SPUtils;
import com.ixleria.tripuser.utils.SetCustomMapUtils;
import com.ixleria.tripuser.utils.SetMarkerIcon;
import com.ixleria.tripuser.utils.eventbus.EventBusUtils;
import com.ixleria.tripuser.widget.adapter.BaseRecyclerAdapter;
import com.ixleria.tripuser.widget.adapter.BaseRecyclerHolder;
import com.ixleria.tripuser.widget.pickerView.TimePickerBuilder;
import com.ixleria.tripuser.widget.pickerView.TimePickerView;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fragment behind the trip tab; its fields are shared between the map and location callbacks, the
 * OkGo network callbacks, the picker and dialog listeners, and onActivityResult.
 */
public class TripFragment extends BaseFragment {

    /**
     * Last accepted location fix, written only by MyLocationListener; it stays null until the
     * first GPS, network or offline fix, and the locate button does nothing until then.
     */
    private LatLng latLng;
    private ImageView iv_location;
    /**
     * 专车的地址
     */
    private SpecialTrainAddressView mSpecialTrainview;
    private TimePickerView mTimePickerView;
    private UpDownConfirmDialog upDownConfirmDialog;
    /**
     * 场景
     */
    private LinearLayout mSceneLayout;
    private LinearLayout mTrainlayout;
    private RecyclerView mRecyclerView;
    private CarpoolingCircleView mCarpoolingCircleView;
    private IndexTitleView mIndexTitleView;
    private BaiduMap mBaiduMap;
    private MapView mMapView = null;
    private BitmapDescriptor bitmapDescriptor;
    public static String TAG = "TripFragment";
    /**
     * Latest heading from MyOrientationListener, used as the direction of the blue location dot on
     * the next accepted fix.
     */
    private float mLastX;
    /**
     * 当前经度
     */
    private double mLongitude;
    /**
     * 当前纬度
     */
    private double mLatitude;
    //声明LocationClient类
    public LocationClient mLocationClient = null;
    /**
     * Created with the fragment but registered with mLocationClient only in startLocation, after
     * the location permission is confirmed.
     */
    public BDLocationListener myListener = new MyLocationListener();
    /**
     * Cleared by the first accepted fix, so only that fix moves and zooms the camera; later fixes
     * update the location dot only.
     */
    private boolean isFirstLoc = true; // 是否首次定位
    /**
     * DriverPoint entries from the last successful nearby-driver reply, filled and cleared
     * together with markerList.
     */
    private List<DriverPoint> list;
    /**
     * Map overlays for the drivers now on screen; removeAllDriverMarker removes each of them
     * before a new set is drawn.
     */
    private List<Marker> markerList;
    private LinearLayout mUserlayout;
    private MyOrientationListener myOrientationListener;
    /**
     * Location data last passed to the map, rebuilt on each accepted fix.
     */
    private MyLocationData locData;

    /**
     * 上车地址
     */
    private static final int REQUESTCODE = 2;
    /**
     * 下车地址
     */
    private static final int END_REQUESTCODE = 3;
    //把默认上车城市传过去
    String City = "";
    //上车地址
    HashMap<String, String> starttip;
    //下车地址
    HashMap<String, String> endtip;
    //判斷場景
    private String bartype;
    /**
     * Station picker for a train number, rebuilt by initOptionPicker each time getTrainNumber
     * succeeds.
     */
    private OptionsPickerView mSiteselect;
    private List<BoardingLocationBean.DataBean.PositionListBean> boarList = new ArrayList<>();
    private int type = 1; // 出行方式 1 专车 2 快车 3 拼车
    private List<IndexBean.ResultBean> mTripList = new ArrayList<>(); // 行程单列表
    private BaseRecyclerAdapter<IndexBean.ResultBean> mAdapter;
    private List<TrainNumberBean.ResultBean.ListBean> mSiteList = new ArrayList<>(); // 班次列表
    /**
     * Flight or train number dialog from the latest showTrainNumberDialog call; the station picker
     * shows it again when it is dismissed.
     */
    private Dialog mFlightDialog;
    /**
     * Pick-up point picker, rebuilt from mTheTrainList by initTheTrainPicker after each successful
     * getcarPointInfo reply.
     */
    private OptionsPickerView mTheTrainSelect;
    private List<TheTrainBean.ResultBean> mTheTrainList = new ArrayList<>();
    /**
     * Set only from the flight lookup's scheduled departure; the flight, station and pick-up paths
     * all send it as the "date" extra, so it can still hold an earlier flight's value.
     */
    private String mEstimateDate;
    /**
     * Number typed in the flight or train dialog; all three paths to
     * FlightSpeciatrinwaiterActivity send it as "tranNumber".
     */
    private String mTranNumber = null;
    /**
     * Reverse geocoder created in initMap, used by the map move listener and destroyed in
     * onDestroy.
     */
    private GeoCoder mCoder;
    /**
     * Set just before leaving for the permission settings, so onResume knows to ask for the
     * permissions once more and then clears it.
     */
    boolean gotoSetting = false;
    /**
     * name and proxyMobile hold the rider chosen for an order placed for someone else; both are
     * cleared when the switch is turned off and sent with the special-car order when it is on.
     */
    private String name;
    private String proxyMobile;
    /**
     * Scenario chips in display order; a chip's position in this list decides which bartype it
     * sets.
     */
    private List<FlowBean> mFlowList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tirp;
    }


    /**
     * Finds the views, wires their listeners and sets up map, location, list and pickers; the
     * order of the init calls below matters, as noted there.
     */
    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        mMapView = view.findViewById(R.id.bmapView);

        //设置个性化地图样式
        String path = SetCustomMapUtils.getCustomStyleFilePath(getActivity(), "custom_map_config.json");
        // The style file path comes from SetCustomMapUtils and is applied before the style is
        // enabled on the next line.
        mMapView.setMapCustomStylePath(path);
        mMapView.setMapCustomStyleEnable(true);

        mRecyclerView = view.findViewById(R.id.trip_list);
        mTrainlayout = view.findViewById(R.id.train_layout);
        mSceneLayout = view.findViewById(R.id.scene_layout);
        mSpecialTrainview = view.findViewById(R.id.specia_view);
        mIndexTitleView = view.findViewById(R.id.index_title);
        mCarpoolingCircleView = view.findViewById(R.id.carpoolingcarcleview);
        iv_location= view.findViewById(R.id.iv_location);
        mUserlayout = view.findViewById(R.id.user_layout);
        // Opens the user behaviour rules page in X5WebActivity, passing the title and page address
        // as extras.
        mUserlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), X5WebActivity.class);
                intent.putExtra("title", "用户行为管理规则");
                intent.putExtra("url", " https://www.rideapp.example/invite/#/agreement?id=6");
                startActivity(intent);
            }
        });

        iv_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // latLng is set only by an accepted location, so the button does nothing until one
                // arrives. It moves the camera and overwrites lat, lng and dis in starttip,
                // keeping the existing "key" (an empty one while no address has come back yet).
                if(null!=latLng){
                    MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(latLng);
                    mBaiduMap.setMapStatus(update);
                    if (starttip == null) {
                        starttip = new HashMap<>();
                        starttip.put("key", "");
                    }
                    starttip.put("lat",""+latLng.latitude);
                    starttip.put("lng",""+latLng.longitude);
                    starttip.put("dis", SpConstant.ADDRESS);
                    mCarpoolingCircleView.setStartAddres(SpConstant.ADDRESS);
                    mSpecialTrainview.setStartAddres(SpConstant.ADDRESS);
                }
            }
        });

        // The MapView must get the fragment's onCreate before the map is used; onResume, onPause
        // and onDestroy below forward the other lifecycle calls.
        mMapView.onCreate(getActivity(), savedInstanceState);

        // setInit assigns mBaiduMap, so it has to run before initMap, which configures that map;
        // initFlowData and initTimePick need the views found above, and the adapter needs the
        // layout manager set first.
        initTitleView(); // 初始化标题
        initSpeciatrainview(); // 初始化专车的地址
        initCarpoolingCircleView(); // 初始化拼车的地址
        setInit(); // 监听地图中心点变化
        initMap(); // 初始化百度地图
        initMyOrien(); // 初始化方向
        initLayoutManager();
        initAdapter();
        initFlowData();
        initTimePick();


        // Registers onMainThread for EventBus events; onDestroy unregisters it.
        EventBusUtils.register(this); // 注册eventbus
        // Starts OkSocketService each time the view is created; if the service is already running
        // Android just delivers another start command to it.
        getActivity().startService(new Intent(getActivity(), OkSocketService.class)); // 长连接
    }

    /**
     * 拼车
     */
    private void initCarpoolingCircleView() {
        // The next button on the carpool card branches on the chosen scenario: flight pick-up
        // ("2") first asks for a date, station pick-up ("3") goes straight to the number dialog,
        // and any other scenario reveals the address fields.
        mCarpoolingCircleView.setOnNextListener(new View.OnClickListener() { // 下一步
            @Override
            public void onClick(View v) {
                // With no chip selected bartype is null (deselecting a chip also sets it to null),
                // so the user is asked to pick a scenario first.
                if (bartype != null && !bartype.equals("")) {
                    if (bartype.equals("2")) { // 航班接单
                        // buttomOuterframeDialog is built in initTimePick, which initView runs
                        // after this listener is set but before any click can happen.
                        if(buttomOuterframeDialog!=null){
                            buttomOuterframeDialog.show();
                        }
                    } else if (bartype.equals("3")){ // 火車接单
                        // Hides the carpool card while the number dialog is open; the dialog's
                        // back button and a pick-up choice make it visible again.
                        mCarpoolingCircleView.setVisibility(View.GONE);
                        showTrainNumberDialog(bartype, null);
                    } else {
                        // Reveals the address fields on the carpool card; the trip then starts
                        // from onActivityResult once a destination comes back.
                        mCarpoolingCircleView.setVisibilityAddres();
                    }

                }else {
                    Toast.makeText(getActivity(), "请选择出行场景", Toast.LENGTH_LONG).show();
                }

            }
        });
        mCarpoolingCircleView.setOnSelectStartListener(new View.OnClickListener() { // 选择开始的地址
            @Override
            public void onClick(View view) {
                // The strings "2" and "3" match REQUESTCODE and END_REQUESTCODE, the codes
                // onActivityResult switches on to tell a pick-up result from a destination result.
                AddressselectionActivity.newInstance(TripFragment.this, City, "2");
            }
        });

        mCarpoolingCircleView.setOnSelectEndListener(new View.OnClickListener() { // 选择目的地
            @Override
            public void onClick(View v) {
                AddressselectionActivity.newInstance(TripFragment.this, City, "3");
            }
        });
    }


    /**
     * 初始化标题的title栏
     */
    private void initTitleView() {

        // Each tab sets type, which onActivityResult uses to choose between the carpool and the
        // special-car branch and which is sent as the "type" extra when a trip is started.
        mIndexTitleView.setOnSpecialtrainListener(new View.OnClickListener() { // 专车
            @Override
            public void onClick(View v) {
                mIndexTitleView.setSpecialtrainColor();
                mTrainlayout.setVisibility(View.VISIBLE);
                mCarpoolingCircleView.setVisibility(View.GONE);
                // Special car (1) and express (2) share the same address layout and differ only in
                // type; carpool (3) swaps in the carpool card.
                type = 1;
            }
        });

        mIndexTitleView.setOnFastListener(new View.OnClickListener() { // 快車
            @Override
            public void onClick(View v) {
                mIndexTitleView.setFastColor();
                mTrainlayout.setVisibility(View.VISIBLE);
                mCarpoolingCircleView.setVisibility(View.GONE);
                type = 2;
            }
        });

        mIndexTitleView.setOnCarpoolingListener(new View.OnClickListener() { // 拼車
            @Override
            public void onClick(View v) {
                mIndexTitleView.setCarpoolingColor();
                mTrainlayout.setVisibility(View.GONE);
                mCarpoolingCircleView.setVisibility(View.VISIBLE);
                type = 3;
            }
        });
    }

    /**
     * 专车的地址
     */
    private void initSpeciatrainview() {
        // Both address fields open AddressselectionActivity with the current City; the chosen
        // address arrives in onActivityResult.
        mSpecialTrainview.setOnSelectStartListener(new View.OnClickListener() { // 选择开始地址

            @Override
            public void onClick(View view) { // 跳转上车的地址
                AddressselectionActivity.newInstance(TripFragment.this, City, "2");
            }
        });
        mSpecialTrainview.setOnSelectEndListener(new View.OnClickListener() { // 选择目的的地址
            @Override
            public void onClick(View v) {
                AddressselectionActivity.newInstance(TripFragment.this, City, "3");

            }
        });

        // If ordering for someone else is already on, this opens the rider chooser with the
        // current rider; if not, a confirm dialog asks before the switch is turned on.
        mSpecialTrainview.setOnopenListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { // 选择他人点击事件
                // getIsSwitch reflects the switch on the special-car view, which setSwitch and the
                // user both change.
                if (mSpecialTrainview.getIsSwitch()) {
                    RiderActivity.newInstance(TripFragment.this, SpConstant.RIDER_CODE, name, proxyMobile);
                } else {
                    // A new dialog is made on each click and kept in the field, because its two
                    // button listeners dismiss it through that field.
                    upDownConfirmDialog = new UpDownConfirmDialog(getActivity());
                    upDownConfirmDialog.setOnExitListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) { // 开关同意
                            mSpecialTrainview.setSwitch(true);
                            upDownConfirmDialog.dismiss();
                        }
                    });
                    upDownConfirmDialog.setOnCancelListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {  // 开关不同意关闭
                            mSpecialTrainview.setSwitch(false);
                            upDownConfirmDialog.dismiss();
                        }
                    });
                    upDownConfirmDialog.show();
                }
            }
        });


        // Turning the switch on opens the rider chooser, whose answer comes back as
        // SpConstant.RIDER_CODE; turning it off forgets the rider.
        mSpecialTrainview.setSwitchListener(new CompoundButton.OnCheckedChangeListener() { // 选择他人 开关

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    RiderActivity.newInstance(TripFragment.this, SpConstant.RIDER_CODE, name, proxyMobile);
                } else {
                    // Clearing both values makes the next RIDER_CODE result take whatever name and
                    // phone it brings, see onActivityResult.
                    name = null;
                    proxyMobile = null;
                    mSpecialTrainview.setRiderName(name);
                }
            }
        });
    }

    /**
     * Builds the departure time picker and wraps it in a bottom dialog; the flight scenario opens
     * that dialog, and a confirmed time opens the flight number dialog with the time attached.
     */
    private void initTimePick() {
        //时间选择器 ，自定义布局
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        mTimePickerView = new TimePickerBuilder(getActivity(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {



                // Compares whole minutes since the epoch, so a time in the current minute is still
                // accepted; for example 125000 ms gives minute 2 and 119000 ms gives minute 1, and
                // 2 < 1 is false, so that time passes.
                if(date.getTime()/1000/60<Calendar.getInstance().getTimeInMillis()/1000/60){
                    Toast.makeText(getActivity(), getString(R.string.selection_time_cannot_be_less_than_current_time),
                            Toast.LENGTH_SHORT).show();
                    return;
                }

                Toast.makeText(getActivity(), getTimeMM(date), Toast.LENGTH_SHORT).show();

                // The minute-precision text is later sent as the date of the flight lookup in
                // getFlight; the train path ignores it.
                showTrainNumberDialog(bartype, getTimeMM(date));

                if (buttomOuterframeDialog != null) {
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
                .setType(new boolean[]{false, true, true, false, false, false})// 只显示月、日
                .isView(true)
                .addOnCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.i("pvTime", "onCancelClickListener");
                    }
                })
                .setLineSpacingMultiplier(2.0f)
                .build();

        // The picker's root view is placed in a bottom dialog 150 dp tall, full width.
        buttomOuterframeDialog = new ButtomOuterframeDialog(getActivity(),
                mTimePickerView.getRootView(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtil.dp2px(getActivity(), 150))); // 放入包含控件的View，自定义dialog的高度
        // The dialog is handed the picker as its confirm handler; the selection itself arrives in
        // onTimeSelect above.
        buttomOuterframeDialog.setOnConfirmListener(mTimePickerView);
        buttomOuterframeDialog.setTitle(R.string.choose_departure_time);
    }


    /**
     * Holds the time picker dialog built in initTimePick; the carpool next button shows it and a
     * valid time selection dismisses it.
     */
    ButtomOuterframeDialog buttomOuterframeDialog = null;

    private String getTime(Date date) {//可根据需要自行截取数据显示
        Log.d("getTime()", "choice date millis: " + date.getTime());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(date);
    }

    /**
     * Same as getTime but the pattern stops at minutes, so the result has no seconds part.
     */
    private String getTimeMM(Date date) {//可根据需要自行截取数据显示
        Log.d("getTime()", "choice date millis: " + date.getTime());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return format.format(date);
    }


    /**
     * 选择地点
     */
    private void initOptionPicker() {


        // options1 indexes mSiteList, which getTrainNumber fills just before building this picker;
        // the chosen station's coordinates and name go to FlightSpeciatrinwaiterActivity together
        // with the current trip state.
        mSiteselect = new OptionsPickerBuilder(getActivity(), new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // 返回的分别是三个级别的选中位置
                String trainName = mSiteList.get(options1).getStationName();
                Intent intent = new Intent(getActivity(), FlightSpeciatrinwaiterActivity.class);
                intent.putExtra("latitude", mSiteList.get(options1).getLatitude());
                intent.putExtra("longitude", mSiteList.get(options1).getLongitude());
                intent.putExtra("addressname", mSiteList.get(options1).getStationName());
                // Concatenation turns the int into a string, and for bartype on the next line a
                // null value becomes the text "null".
                intent.putExtra("type", type + "");
                intent.putExtra("bartype", bartype + "");
                intent.putExtra("tranNumber", mTranNumber);
                intent.putExtra("city", City);
                intent.putExtra("date", mEstimateDate);
                startActivity(intent);

            }
        })


                .setTitleText("选择到站点")// 标题
                .setContentTextSize(20)//设置滚轮文字大小
                .setDividerColor(Color.LTGRAY)//设置分割线的颜色
                .setSelectOptions(0, 1)//默认选中项
                .setBgColor(Color.BLACK)
                .setTitleBgColor(Color.DKGRAY)
                .setTitleColor(Color.LTGRAY)
                .setCancelColor(Color.YELLOW)
                .setSubmitColor(Color.YELLOW)
                .setTextColorCenter(Color.LTGRAY)
                .isRestoreItem(true)//切换时是否还原，设置默认选中第一项。
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setOutSideColor(0x00000000) //设置外部遮罩颜色
                .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                    // Shows the wheel positions as a toast on every wheel change.
                    @Override
                    public void onOptionsSelectChanged(int options1, int options2, int options3) {
                        String tx = "options1: " + options1 + "\noptions2: " + options2 + "\noptions3: " + options3;
                        Toast.makeText(getActivity(), tx, Toast.LENGTH_SHORT).show();
                    }
                })
                .build();
        // Whenever the station picker closes, the number dialog from the last
        // showTrainNumberDialog call is shown again.
        mSiteselect.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(Object o) {
                mFlightDialog.show();
            }
        });

        // Only the first wheel has data, so options2 and options3 are not read in the select
        // listener.
        mSiteselect.setPicker(mSiteList);
    }

    /**
     * Pick-up point picker over mTheTrainList, which getcarPointInfo fills first; a choice shows
     * the carpool card again and starts FlightSpeciatrinwaiterActivity with that point's
     * coordinates and detail text.
     */
    private void initTheTrainPicker() {


        mTheTrainSelect = new OptionsPickerBuilder(getActivity(), new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {

                // The carpool card was hidden when the number dialog opened, so it is restored
                // before leaving the screen.
                mCarpoolingCircleView.setVisibility(View.VISIBLE);
                String latitude = mTheTrainList.get(options1).getLatitude();
                String longitude = mTheTrainList.get(options1).getLongitude();
                String detail = mTheTrainList.get(options1).getDetail();
                Intent intent = new Intent(getActivity(), FlightSpeciatrinwaiterActivity.class);
                intent.putExtra("latitude", latitude);
                intent.putExtra("longitude", longitude);
                intent.putExtra("addressname", detail);
                intent.putExtra("type", type + "");
                intent.putExtra("bartype", bartype + "");
                intent.putExtra("tranNumber", mTranNumber);
                intent.putExtra("city", City);
                intent.putExtra("date", mEstimateDate);
                startActivity(intent);


            }
        })


                .setTitleText("选择上车地点")// 标题
                .setContentTextSize(20)//设置滚轮文字大小
                .setDividerColor(Color.LTGRAY)//设置分割线的颜色
                .setSelectOptions(0, 1)//默认选中项
                .setBgColor(Color.BLACK)
                .setTitleBgColor(Color.DKGRAY)
                .setTitleColor(Color.LTGRAY)
                .setCancelColor(Color.YELLOW)
                .setSubmitColor(Color.YELLOW)
                .setTextColorCenter(Color.LTGRAY)
                .isRestoreItem(true)//切换时是否还原，设置默认选中第一项。
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setOutSideColor(0x00000000) //设置外部遮罩颜色
                .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                    @Override
                    public void onOptionsSelectChanged(int options1, int options2, int options3) {
                        String tx = "options1: " + options1 + "\noptions2: " + options2 + "\noptions3: " + options3;
                        Toast.makeText(getActivity(), tx, Toast.LENGTH_SHORT).show();
                    }
                })
                .build();
        mTheTrainSelect.setPicker(mTheTrainList);
    }


    //类型选择
    private void initFlowData() {
        // bartype: 1-送机；2-接机；3-接站；5-拼车（城际）；6-春运；7-学生离校；8-学生返校
        FlowBean flightPickUp = new FlowBean();
        flightPickUp.setName("航班接机");
        flightPickUp.setCheck(false);

        FlowBean flightDropOff = new FlowBean();
        flightDropOff.setName("航班送机");
        flightDropOff.setCheck(false);

        FlowBean stationPickUp = new FlowBean();
        stationPickUp.setName("高铁/火车站接站");
        stationPickUp.setCheck(false);

        FlowBean intercityCarpool = new FlowBean();
        intercityCarpool.setName("跨城拼车");
        intercityCarpool.setCheck(false);


        FlowBean springFestival = new FlowBean();
        springFestival.setName("春运");
        springFestival.setCheck(false);

        FlowBean studentsLeaving = new FlowBean();
        studentsLeaving.setName("学生离校");
        studentsLeaving.setCheck(false);

        FlowBean studentsReturning = new FlowBean();
        studentsReturning.setName("学生返校");
        studentsReturning.setCheck(false);

        // Order here fixes the positions used by the click switch below: 0 flight pick-up, 1
        // flight drop-off, 2 station pick-up, 3 intercity, 4 spring travel, 5 students leaving, 6
        // students returning.
        mFlowList.add(flightPickUp);
        mFlowList.add(flightDropOff);
        mFlowList.add(stationPickUp);
        mFlowList.add(intercityCarpool);
        mFlowList.add(springFestival);
        mFlowList.add(studentsLeaving);
        mFlowList.add(studentsReturning);
        mCarpoolingCircleView.setFlowData(mFlowList);

        // Keeps at most one chip checked and mirrors the choice in bartype.
        mCarpoolingCircleView.setFlowOnItemClisk(new AutoFlowLayout.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {

                // Tapping an unchecked chip unchecks the others, checks it and maps its position
                // to a bartype code; for example position 2 gives "3". Tapping the checked chip
                // again unchecks it and sets bartype to null.
                if (mFlowList.get(position).isCheck() == false) {
                    for (int i = 0; i < mFlowList.size(); i++) {
                        mFlowList.get(i).setCheck(false);
                    }
                    mFlowList.get(position).setCheck(true);
                    switch (position) {

                        case 0:

                            bartype = "2";
                            break;
                        case 1:

                            bartype = "1";
                            break;
                        case 2:

                            bartype = "3";
                            break;
                        case 3:

                            bartype = "5";
                            break;
                        case 4:

                            bartype = "6";
                            break;
                        case 5:

                            bartype = "7";
                            break;
                        case 6:

                            bartype = "8";
                            break;

                    }
                } else {
                    // With no chip checked, the next button asks for a scenario again.
                    mFlowList.get(position).setCheck(false);
                    bartype = null;
                }
            }
        });
    }


    private void initLayoutManager() {
        // The trip list scrolls vertically, one ongoing trip per row.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    private void initAdapter() {
        // Each row shows the start and end places joined by a dash; the data is mTripList, which
        // initTripOrderData fills.
        mAdapter = new BaseRecyclerAdapter<IndexBean.ResultBean>(getActivity(), mTripList, R.layout.item_index) {
            @Override
            public void convert(BaseRecyclerHolder baseRecyclerHolder, IndexBean.ResultBean resultBean, int i, boolean b) {
                baseRecyclerHolder.setText(R.id.addrs, resultBean.getStartLocal() + "-" + resultBean.getEndLocal());
            }
        };

        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View view, int i) {


                // This local type is the trip's own type and hides the tab's type field inside
                // this method.
                int type = mTripList.get(i).getType(); // 获取类型
                switch (type) {
                    case 1:
                        if (mTripList.get(i).getTripStatus() == 10) {
                            WaitSpecialTrainTripActivity.newInstance(TripFragment.this, mTripList.get(i).getChildTripNum(),
                                    null, null, null, null, null, "1", null);
                        } else {
                            TripActivity.newInstance(TripFragment.this, mTripList.get(i).getChildTripNum());
                        }
                        break;
                    case 2:
                        if (mTripList.get(i).getTripStatus() == 10) {
                            WaitSpecialTrainTripActivity.newInstance(TripFragment.this, mTripList.get(i).getChildTripNum(),
                                    null, null, null, null, null, "2", null);
                        } else {
                            TripActivity.newInstance(TripFragment.this, mTripList.get(i).getChildTripNum());
                        }

                        break;
                    case 3:
                        // Carpool trips (3) in status 10 open nothing; in any other status they
                        // open TripActivity, as do special-car and express trips outside status
                        // 10. Types other than 1, 2 and 3 are ignored.
                        if (mTripList.get(i).getTripStatus() != 10) {
                            TripActivity.newInstance(TripFragment.this, mTripList.get(i).getChildTripNum());
                        }
                        break;
                }

            }
        });
    }

    /**
     * Hides the zoom controls, takes the BaiduMap from the view into mBaiduMap and watches camera
     * movement.
     */
    public void setInit() {
        //百度地图隐藏放大缩小控件
        mMapView.showZoomControls(false);

        // Every other map call in the fragment uses this reference, which is why initView calls
        // setInit before initMap.
        mBaiduMap = mMapView.getMap();
        // Finishing a map move reverse-geocodes the new centre, and the result updates the
        // pick-up text through listener. It also asks for drivers near the new centre.
        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

                // Only logs the sum of the centre's latitude and longitude when a move starts.
                LatLng target = mBaiduMap.getMapStatus().target;
                double latLngSum = target.latitude + target.longitude;
                Log.e("Latlng", latLngSum + "");
            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) { // 获取中心点坐标
                LatLng target = mapStatus.target;
                // mCoder is created in initMap, after this listener is set; the result arrives in
                // listener and searches within 500 metres of the centre.
                mCoder.reverseGeoCode(

                        new ReverseGeoCodeOption().location(target).radius(500));

                // Coordinates are sent as strings; a successful reply replaces all driver markers.
                getDriverPoint(target.latitude + "", target.longitude + "");
            }
        });
    }

    /**
     * 获取进行中的行程
     */
    private void initTripOrderData() {
        // Shows a progress dialog; both the success and the error callback dismiss it.
        DialogUtil.showProgressDialog(getActivity());
        // The token comes from SharedPreferences with an empty default and goes in the "token"
        // header.
        String access_token = (String) SPUtils.getParam(getActivity(), "token", "");
        OkGo.<String>get("https://api.rideapp.example/line/auth/line/pull/doing").tag(this).headers("token", access_token).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                DialogUtil.dismissDialog();
                Log.e("result", response.body());

                Gson gson = new Gson();

                IndexBean indexBean = gson.fromJson(response.body(), IndexBean.class);
                // errorCode 0 with a result appends the trips; any other parsed reply shows its
                // errorMsg as a toast.
                if (indexBean != null && indexBean.getResult() != null && indexBean.getErrorCode() == 0) {

                    // Appends without clearing; onResume clears mTripList before calling this, so
                    // each resume shows one fresh copy.
                    mTripList.addAll(indexBean.getResult());

                    mAdapter.notifyDataSetChanged();
                } else if (indexBean != null) {
                    Toast.makeText(getActivity(), indexBean.getErrorMsg(), Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onError(Response<String> response) {
                // A failed request only closes the progress dialog and leaves the list empty.
                super.onError(response);
                DialogUtil.dismissDialog();
            }
        });

    }


    /**
     * 初始化百度地图
     */
    private void initMap() {
        // Creates the driver marker lists, turns on the location layer, prepares the location
        // client and geocoder, then asks for permissions; locating starts only from the permission
        // callback.
        markerList = new ArrayList<>();
        list = new ArrayList<>();
        //普通地图
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);

        // Built on the application context so the client does not hold the fragment's activity.
        mLocationClient = new LocationClient(Myapplication.getInstance());
        mLocationClient.requestLocation();

        // 隐藏地图自带的图标或缩放控件
        View child = mMapView.getChildAt(1);
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }
        // The geocoder's results go to the listener field, which already exists because field
        // initializers run before initView.
        mCoder = GeoCoder.newInstance();
        mCoder.setOnGetGeoCodeResultListener(listener);
        // Asks for the permissions once here; onResume asks again after the user comes back from
        // the settings screen.
        applyForRight();//调用动态权限管理
    }

    /**
     * Requests the location, storage and audio permissions and starts locating only when coarse
     * location is granted; otherwise a dialog offers to go to the permission settings.
     */
    public void applyForRight() {

        //校验相关权限
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.setLogging(true);
        // Location, storage and audio are asked for in one request, so the callback runs once for
        // all five.
        rxPermissions.request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        // RxPermissions emits a single Boolean that is true only when every
                        // requested permission was granted, so locating looks at the location
                        // permission itself, and the reminder shows only when it is denied.
                        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                            startLocation();
                        } else {

                            UpDownConfirmDialog upDownConfirmDialog = new UpDownConfirmDialog(getActivity());
                            upDownConfirmDialog.setTitle(R.string.reminder);
                            upDownConfirmDialog.setInfo(R.string.reminder_permission_location);
                            upDownConfirmDialog.setOnExitListener(R.string.go_to, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Set before permissionSetting so the following onResume
                                    // repeats the permission check.
                                    gotoSetting = true;
                                    permissionSetting();
                                    upDownConfirmDialog.dismiss();
                                }
                            });
                            // Cancelling only closes the dialog, so no location listener is
                            // registered on this pass.
                            upDownConfirmDialog.setOnCancelListener(R.string.cancel, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    upDownConfirmDialog.dismiss();
                                }
                            });
                            upDownConfirmDialog.show();
                        }
                    }
                });
    }


    // 启动定位
    private void startLocation() {
        //获取定位参数配置
        initLocation();
        //注册监听函数
        mLocationClient.registerLocationListener(myListener);
        //开始地位
        mLocationClient.start();
    }


    /**
     * 设置定位参数
     */
    private void initLocation() {

        //设置定位参数
        LocationClientOption option = new LocationClientOption();
        // bd09ll coordinates are the ones the Baidu map uses, so fixes can be drawn and used as
        // camera targets without conversion.
        option.setCoorType("bd09ll");//设置坐标类型
        Log.e("获取地址信息设置", option.getAddrType());

        option.setIsNeedAddress(true);//可选，设置是否需要地址信息
        option.setOpenGps(true);//可选
        option.setLocationNotify(true);//可选
        // A 1000 ms span makes the client report a fix about every second while started;
        // MyLocationListener receives each one.
        option.setScanSpan(1000);//可选，定位间隔
        Log.e("获取设置的Prod字段值", option.getProdName());

        // 设置定位模式：高精度
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setNeedDeviceDirect(true);//可选，设置是否需要设备方向结果
        option.SetIgnoreCacheException(false);//可选
        option.setIgnoreKillProcess(false); //stop定位时是否杀死定位进程
        option.setIsNeedLocationDescribe(true);//可选，设置是否需要地址描述
        option.setIsNeedLocationPoiList(true);//可选，设置是否需要POI结果
        option.setEnableSimulateGps(false);//可选，是否需要过滤GPS仿真结果

        // The options take effect on this client, registered and started by startLocation right
        // after.
        mLocationClient.setLocOption(option);

    }

    /**
     * 获取方向
     */
    private void initMyOrien() {
        //设置地位图标
        bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.jiantou);
        // The orientation listener only stores the heading in mLastX; onStart and onStop start and
        // stop it.
        myOrientationListener = new MyOrientationListener(getActivity());
        myOrientationListener.setmOnOrientationListener(new MyOrientationListener.OnOrientationListener() {
            @Override
            public void onOrientationChanged(float x) {
                // x is passed on as the direction of the next location data, which the map reads
                // as 0 to 360 degrees clockwise.
                mLastX = x;
            }
        });
    }

    /**
     * Turns the location layer back on and restarts the location client and the orientation
     * listener, which onStop stopped.
     */
    @Override
    public void onStart() {
        super.onStart();
        mBaiduMap.setMyLocationEnabled(true);
        // The orientation listener is started only together with the client, that is, when the
        // client is not already running.
        if (!mLocationClient.isStarted()) {
            mLocationClient.start();
            myOrientationListener.start();
        }
    }

    /**
     * Forwards the resume to the MapView, reloads ongoing trips and repeats the permission request
     * if the user went to the settings.
     */
    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
        // Clearing before the reload keeps initTripOrderData from appending a second copy of the
        // same trips.
        mTripList.clear();
        mAdapter.notifyDataSetChanged();
        initTripOrderData();

        // gotoSetting is cleared first, so one trip to the settings leads to exactly one new
        // request.
        if (gotoSetting) {
            gotoSetting = false;
            applyForRight();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    /**
     * Stops the location layer, client and orientation listener while the fragment is not visible;
     * onStart turns them back on.
     */
    @Override
    public void onStop() {
        super.onStop();
        mBaiduMap.setMyLocationEnabled(false);
        mLocationClient.stop();
        myOrientationListener.stop();
    }


    /**
     * Runs on the main thread because both branches touch views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainThread(EventMessage message) {

        // A cancelled trip clears the destination on the special-car card.
        if (EventConst.TRIP_CANCEL == message.getCode()) { // 清除目的的地址
            mSpecialTrainview.clearDestinationAddress();

        } else if (message.getCode() == EventConst.CIRCLE_MAKING_RELEASE_JUMP) {
            // The release-jump event switches to the carpool tab the same way tapping the carpool
            // title does, including type = 3.
            mIndexTitleView.setCarpoolingColor();
            mTrainlayout.setVisibility(View.GONE);
            mCarpoolingCircleView.setVisibility(View.VISIBLE);
            type = 3;
        }


    }


    /**
     * Releases the map, the EventBus registration from initView and the geocoder from initMap.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
        if (EventBusUtils.isRegist(this)) { // 反注册eventBus
            EventBusUtils.unregister(this);
        }
        // mCoder is not usable after destroy, and only initMap creates a new one.
        mCoder.destroy();
    }


    /**
     * Branches first on the tab type, then on resultCode rather than requestCode, so the address
     * and rider screens must finish with code 2, 3 or SpConstant.RIDER_CODE. The "lat" and "lng"
     * entries of a returned address must parse as doubles.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The carpool branch handles only pick-up and destination results; a rider result is
        // handled only outside carpool.
        if (type == 3) {
            switch (resultCode) {
                case REQUESTCODE: // 上车地址返回
                    // The returned map replaces starttip wholesale, so entries written by
                    // geocoding or the locate button are gone.
                    starttip = (HashMap<String, String>) data.getSerializableExtra(AddressselectionActivity.TAG);

                    // The card shows "dis" followed by "key"; for example a key "A" and dis "B"
                    // display as "BA".
                    mCarpoolingCircleView.setStartAddres(starttip.get("dis") + starttip.get("key"));

                    //移动自带已定义的坐标标注点的位置
                    MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(
                            new LatLng(Double.parseDouble(starttip.get("lat")),
                                    Double.parseDouble(starttip.get("lng"))));
                    // Moves the camera to the chosen pick-up point.
                    mBaiduMap.setMapStatus(update);
                    break;
                case END_REQUESTCODE: // 目的地址返回
                    // A carpool trip started with no scenario chip selected, or with "0", is sent
                    // as bartype "1".
                    if (bartype == null || bartype.equals("0")) {
                        bartype = "1";
                    }

                    endtip = (HashMap<String, String>) data.getSerializableExtra(AddressselectionActivity.TAG);

                    mCarpoolingCircleView.setEndAddres(endtip.get("dis") + endtip.get("key"));

                    // A carpool order goes out with "1" and no rider phone or name, plus the type
                    // and bartype; starttip may still be null if no pick-up was ever set.
                    WaitSpecialTrainTripActivity.newInstance(TripFragment.this, null, starttip, endtip, "1", null, null,
                            type + "", bartype);


                    break;
            }
        } else {
            // Handles special car and express: the same pick-up and destination steps plus the
            // rider chooser's result.
            switch (resultCode) {
                case REQUESTCODE: // 上车地址返回
                    starttip = (HashMap<String, String>) data.getSerializableExtra(AddressselectionActivity.TAG);
                    mSpecialTrainview.setStartAddres(starttip.get("dis") + starttip.get("key"));

                    // Moves the camera to the chosen pick-up point, as in the carpool branch.
                    MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(new LatLng(Double.parseDouble(starttip.get("lat")), Double.parseDouble(starttip.get("lng"))));
                    mBaiduMap.setMapStatus(update);
                    break;
                case END_REQUESTCODE: // 目的地址返回

                    endtip = (HashMap<String, String>) data.getSerializableExtra(AddressselectionActivity.TAG);
                    mSpecialTrainview.setEndAddres(endtip.get("dis") + endtip.get("key"));


                    // With the switch on the order is sent with "2", the rider phone and the name
                    // shown on the card; otherwise with "1" and no rider. No bartype is sent here.
                    if (mSpecialTrainview.getIsSwitch()) { // 选择的他人下单

                        WaitSpecialTrainTripActivity.newInstance(TripFragment.this, null, starttip, endtip, "2", proxyMobile, mSpecialTrainview.getRiderName(),
                                type + "", null);
                    } else {
                        WaitSpecialTrainTripActivity.newInstance(TripFragment.this, null, starttip, endtip, "1", null, null,
                                type + "", null);
                    }


                    break;
                case SpConstant.RIDER_CODE: // 选择乘车人
                    // When no complete rider is stored, both extras are taken even if missing,
                    // which can leave either null.
                    if (proxyMobile == null || name == null) {
                        name = data.getStringExtra("name");
                        proxyMobile = data.getStringExtra("phone");
                        mSpecialTrainview.setRiderName(name);
                    } else {
                        // With a complete rider already stored, it is replaced only when the reply
                        // carries both a phone and a name, so backing out keeps the old rider.
                        if (data.getStringExtra("phone") != null && data.getStringExtra("name") != null) {
                            name = data.getStringExtra("name");
                            proxyMobile = data.getStringExtra("phone");
                            mSpecialTrainview.setRiderName(name);
                        }

                    }


                    break;
            }
        }

    }

    //将地址坐标转换成文字
    private void geocoding(LatLng latLng) {
        // Asks the Baidu web reverse geocoding service for the address of latLng, with the output
        // format, coordinate type and location passed as query parameters.
        OkGo.<String>get("https://api.map.baidu.com/reverse_geocoding/v3/?ak=YOUR_BAIDU_AK&mcode=YOUR_BAIDU_MCODE").tag(this)
                .params("output", "json")
                .params("coordtype", "bd0911")
                .params("location", "" + latLng.latitude + "," + latLng.longitude)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {

                        // A parsed reply updates both address views, City and starttip; a failed
                        // request changes nothing.
                        GeocodingBean geocodingBean = new Gson().fromJson(response.body(), GeocodingBean.class);
                        if (geocodingBean != null) {
                            mSpecialTrainview.setStartAddres(geocodingBean.getResult().getAddressComponent().getStreet() + geocodingBean.getResult().getAddressComponent().getStreet_number());
                            mCarpoolingCircleView.setStartAddres(geocodingBean.getResult().getAddressComponent().getStreet() + geocodingBean.getResult().getAddressComponent().getStreet_number());
                            // City is what later screens get as the default city for address
                            // search and trip start.
                            City = geocodingBean.getResult().getAddressComponent().getCity();
                            // Here key holds the street and dis the street number, so the carpool
                            // and special-car cards later show number then street when they
                            // display dis plus key.
                            starttip = new HashMap<>();
                            starttip.put("key", geocodingBean.getResult().getAddressComponent().getStreet());
                            starttip.put("dis", geocodingBean.getResult().getAddressComponent().getStreet_number());
                            starttip.put("lat", geocodingBean.getResult().getLocation().getLat() + "");
                            starttip.put("lng", geocodingBean.getResult().getLocation().getLng() + "");


                        }


                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }
                });

    }

    //自定义地址网络反查的listener
    OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {
        // Only reverse lookups are made, so the forward geocode callback is left empty.
        public void onGetGeoCodeResult(GeoCodeResult result) {

        }

        // Runs after each finished map move; only an error-free result changes the pick-up text,
        // City and starttip, and a failed one leaves the previous pick-up in place.
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            //获取反地理编码结果
            if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
                //详细地址
                result.getAddress();
                result.getCityCode();
                // City follows the map centre, not the device location, once the user pans the
                // map.
                City = result.getAddressDetail().city;
                // With nearby regions the text is district plus the first region name; for example
                // district "D" and region "R" show as "DR", and starttip gets key "D" and dis "R".
                if (result.getPoiRegionsInfoList() != null && !result.getPoiRegionsInfoList().isEmpty()) {    //获取附近区域名称
                    mSpecialTrainview.setStartAddres(result.getAddressDetail().district + result.getPoiRegionsInfoList().get(0).regionName);
                    mCarpoolingCircleView.setStartAddres(result.getAddressDetail().district + result.getPoiRegionsInfoList().get(0).regionName);
                    // lat and lng come from the geocoder's result location, so the pick-up point
                    // is what the service returns for the map centre.
                    starttip = new HashMap<>();
                    starttip.put("key", result.getAddressDetail().district);
                    starttip.put("dis", result.getPoiRegionsInfoList().get(0).regionName);
                    starttip.put("lat", result.getLocation().latitude + "");
                    starttip.put("lng", result.getLocation().longitude + "");
                } else {
                    // Without regions the semantic description is the whole pick-up text and key
                    // is empty.
                    mSpecialTrainview.setStartAddres(result.getSematicDescription());   //设置位置描述信息
                    mCarpoolingCircleView.setStartAddres(result.getSematicDescription());
                    starttip = new HashMap<>();
                    starttip.put("key", "");
                    starttip.put("dis", result.getSematicDescription());
                    starttip.put("lat", result.getLocation().latitude + "");
                    starttip.put("lng", result.getLocation().longitude + "");
                }
            }

        }
    };


    // 输入航班号或高铁车次
    private void showTrainNumberDialog(String bartype, String date) {
        // A new bottom dialog is inflated on every call, so each showing starts with an empty
        // number field.
        mFlightDialog = new Dialog(getActivity(), R.style.BottomDialog);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_flight, null);
        mFlightDialog.setContentView(view);
        // The view has layout parameters at this point because setContentView has just attached
        // it; width is the screen minus 16 dp and the bottom margin 8 dp.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels - DensityUtil.dp2px(getActivity(), 16);
        layoutParams.bottomMargin = DensityUtil.dp2px(getActivity(), 8);

        view.setLayoutParams(layoutParams);
        // Touching outside does not close it; the back icon is the way out, and it also shows the
        // carpool card again.
        mFlightDialog.setCanceledOnTouchOutside(false);
        Window window = mFlightDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.BottomDialog_Animation);
        mFlightDialog.show();
        TextView title = view.findViewById(R.id.title);
        final EditText trainedit = view.findViewById(R.id.train_number_edit);
        // bartype must be non-null because equals is called on it; values other than "2" and "3"
        // keep the layout's own title and hint.
        if (bartype.equals("2")) {
            title.setText("航班号");
            trainedit.setHint("请输入航班号");
        }

        if (bartype.equals("3")) {
            title.setText("高铁车次");
            trainedit.setHint("请输入高铁车次");
        }
        // Back closes the dialog without a lookup and brings the carpool card back.
        ImageView back = view.findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) { // 返回
                mFlightDialog.dismiss();
                mCarpoolingCircleView.setVisibility(View.VISIBLE);
            }
        });
        Button next = view.findViewById(R.id.next);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // getText().toString() does not return null, so the check that matters is the
                // empty string, which keeps the dialog open.
                mTranNumber = trainedit.getText().toString();
                if (mTranNumber == null || mTranNumber.equals("")) {
                    Toast.makeText(getActivity(), "出行班次不能为空", Toast.LENGTH_LONG).show();
                    return;
                }
                // The dialog is closed before the lookup; for trains the station picker shows it
                // again when the picker closes.
                mFlightDialog.dismiss();
                // Flights are looked up with the date from the time picker, trains with the number
                // alone.
                if (bartype.equals("2")) {
                    getFlight(mTranNumber, date);
                }

                if (bartype.equals("3")) {
                    getTrainNumber(mTranNumber);
                }

            }
        });
    }

    //通过航班号搜搜相应出行地址
    private void getFlight(String flightNo, String date) {
        // Looks up the flight by number and date, and on errorCode 0 starts
        // FlightSpeciatrinwaiterActivity at the first departure node; any other reply only closes
        // the progress dialog.
        DialogUtil.showProgressDialog(getActivity());
        OkGo.<String>get("https://api.rideapp.example/circle/noauth/flighttrain/flight/info").tag(this).params("flightNo", flightNo).params("date", date).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                DialogUtil.dismissDialog();
                Log.e("TripFragment", response.body());
                FlightNumberBean myFlightNumberBean = new Gson().fromJson(response.body(), FlightNumberBean.class);
                if (myFlightNumberBean != null && myFlightNumberBean.getErrorCode() == 0) {
                    // The scheduled departure becomes mEstimateDate, which the station and pick-up
                    // paths also send later.
                    mEstimateDate = myFlightNumberBean.getResult().getDepScheduled();
                    Intent intent = new Intent(getActivity(), FlightSpeciatrinwaiterActivity.class);
                    // The reply must list at least one departure node, because only entry 0 is
                    // read.
                    intent.putExtra("latitude", myFlightNumberBean.getResult().getDepChirdNodeInfos().get(0).getLatitude());
                    intent.putExtra("longitude", myFlightNumberBean.getResult().getDepChirdNodeInfos().get(0).getLongitude());
                    intent.putExtra("addressname", myFlightNumberBean.getResult().getArrPort() + myFlightNumberBean.getResult().getDepChirdNodeInfos().get(0).getChildName());
                    intent.putExtra("type", type + "");
                    intent.putExtra("bartype", bartype + "");
                    intent.putExtra("city", City);
                    intent.putExtra("tranNumber", mTranNumber);
                    intent.putExtra("date", mEstimateDate);
                    startActivity(intent);
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                DialogUtil.dismissDialog();
            }
        });
    }


    private void getTrainNumber(final String trainNumber) {
        // Looks up the train's stations; on errorCode 0 the station list is refilled and a new
        // picker is built and shown.
        DialogUtil.showProgressDialog(getActivity());
        OkGo.<String>get("https://api.rideapp.example/circle/noauth/flighttrain/train/info").tag(this).params("trainno", trainNumber).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                Log.e("TripFragment", response.body());
                DialogUtil.dismissDialog();
                TrainNumberBean myTrainNumberBean = new Gson().fromJson(response.body(), TrainNumberBean.class);
                if (myTrainNumberBean != null && myTrainNumberBean.getErrorCode() == 0) {
                    mSiteList.clear();
                    mSiteList.addAll(myTrainNumberBean.getResult().getList());
                    // The picker is rebuilt after the list is refilled so setPicker sees the new
                    // stations.
                    initOptionPicker();
                    mSiteselect.show();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                DialogUtil.dismissDialog();
            }
        });
    }


    private void getcarPointInfo(final String latitude, String longitude) {
        // Fetches recommended pick-up points near the given coordinates, then rebuilds and shows
        // the pick-up picker on errorCode 0.
        DialogUtil.showProgressDialog(getActivity());
        OkGo.<String>get("https://api.rideapp.example/circle/noauth/line/recommended/car/point/select/info").tag(this).params("latitude", latitude).params("longitude", longitude).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {

                Log.e("TripFragment", response.body());
                DialogUtil.dismissDialog();
                TheTrainBean theTrainBean = new Gson().fromJson(response.body(), TheTrainBean.class);
                // Other error codes and failed requests only close the progress dialog.
                if (theTrainBean != null && theTrainBean.getErrorCode() == 0) {
                    mTheTrainList.clear();
                    mTheTrainList.addAll(theTrainBean.getResult());
                    initTheTrainPicker();
                    mTheTrainSelect.show();
                }
            }


            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                DialogUtil.dismissDialog();

            }
        });


    }


    private void getDriverPoint(String latitude, String longitude) {
        // The coordinates go in a JSON body as strings, with the token header from getToken.
        Map<String, String> params = new HashMap<>();
        params.put("latitude", latitude);
        params.put("longitude", longitude);


        String json = new Gson().toJson(params);
        // Posted on every finished map move, with no progress dialog.
        OkGo.<String>post("https://api.rideapp.example/line/auth/user/line/nearby/motorman/list").tag(this).upJson(json).headers("token", getToken()).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // A parse failure leaves reply null, so the markers from the last
                // successful reply stay on the map.
                SuccessBean<List<DriverPoint>> reply = null;

                try {
                    Type type = new TypeToken<SuccessBean<List<DriverPoint>>>() {
                    }.getType();
                    reply = AppOperator.createGson().fromJson(response.body(), type);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Markers are swapped only on errorCode 0; any other reply leaves the current ones
                // on the map.
                if (reply != null && reply.getErrorCode() == 0) {

                    removeAllDriverMarker();
                    addAllDriverMarker(reply.getResult());

                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
            }
        });
    }


    private void addAllDriverMarker(List<DriverPoint> driverPoints) {

        // A null entry gets no marker but is still added to list, so list and markerList can
        // differ in length.
        for (DriverPoint mapPointEntity : driverPoints) {
            addDriverMarker(mapPointEntity);
            list.add(mapPointEntity);
        }

    }

    /**
     * Removes each driver overlay from the map, then empties both lists so the next reply starts
     * from nothing.
     */
    private void removeAllDriverMarker() {
        for (Marker marker : markerList) {
            marker.remove();
        }
        markerList.clear();
        list.clear();
    }


    /**
     * 在司机位置添加覆盖物
     */
    private void addDriverMarker(DriverPoint driverPoint) {

        // A null point is skipped, so no overlay is added for it.
        if (driverPoint == null) {
            return;
        }

        // Driver coordinates are used as they come, in the same system as the bd09ll location
        // fixes.
        LatLng point = new LatLng(driverPoint.getLatitude(), driverPoint.getLongitude());
        BitmapDescriptor iconMarker = SetMarkerIcon.getInstance().getDriverBitmap(null);
        // 设置marker的Icon图标资源
        MarkerOptions options = new MarkerOptions()
                .icon(iconMarker)
                .position(point)    //设置LatLng类型的数据
                .zIndex(2);            //设置marker的所在层级
        // addOverlay returns an Overlay, which is a Marker here because MarkerOptions were passed.
        Marker marker = (Marker) mBaiduMap.addOverlay(options);
        // SetMarkerIcon gets the new marker after it is added; the marker is then tracked so
        // removeAllDriverMarker can remove it.
        SetMarkerIcon.getInstance().setDriverBitmap(getActivity(), null, marker);


        markerList.add(marker);

    }


    /**
     * 实现实位回调监听
     */
    public class MyLocationListener implements BDLocationListener {
        /**
         * Called about once a second while the client runs. Null fixes and any type other than
         * GPS, network or offline return before any state changes.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            //Receive Location
            if (location == null) {

                return;
            } else if (location.getLocType() == BDLocation.TypeGpsLocation || location.getLocType() == BDLocation.TypeNetWorkLocation || location.getLocType() == BDLocation.TypeOffLineLocation) {
                //只有当获取到这几种返回码时才是成功的返回，其它返回码代表出现异常
            } else {
                //这里启动失败
                return;
            }
            // latLng is what the locate button reads; until this line has run once, that button
            // does nothing.
            latLng = new LatLng(location.getLatitude(), location.getLongitude());
            mLatitude = location.getLatitude();
            mLongitude = location.getLongitude();

            // accuracy is the fix radius and direction the last heading from
            // MyOrientationListener.
            locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    .direction(mLastX) // 此处设置开发者获取到的方向信息，顺时针0-360
                    .latitude(mLatitude)
                    .longitude(mLongitude).build();
            mBaiduMap.setMyLocationData(locData);//设置定位数据
            mLatitude = location.getLatitude();
            mLongitude = location.getLongitude();
            // City and the SpConstant fields are overwritten on every accepted fix; the locate
            // button reads SpConstant.ADDRESS for its pick-up text.
            City = location.getCity();
            SpConstant.CITY = location.getCity();
            SpConstant.CITY_CODE = location.getAdCode();
            SpConstant.ADDRESS = location.getAddrStr();

            //配置定位图层显示方式
            MyLocationConfiguration configuration = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, bitmapDescriptor);
            // The location layer uses NORMAL mode with the direction shown and the arrow bitmap
            // from initMyOrien; it is set again on each fix.
            mBaiduMap.setMyLocationConfigeration(configuration);
            // Only the first accepted fix moves the camera, first jumping to the point and then
            // animating to zoom 20 there.
            if (isFirstLoc) {
                isFirstLoc = false;


                // 获取经纬度
                LatLng ll = new LatLng(location.getLatitude(),
                        location.getLongitude());
                MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(ll);
                mBaiduMap.setMapStatus(update);
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(ll).zoom(20.0f);
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));

                // For the three accepted fix types the toast shows the address text of this first
                // fix.
                if (location.getLocType() == BDLocation.TypeGpsLocation) {
                    Toast.makeText(getActivity(), location.getAddrStr(), Toast.LENGTH_SHORT).show();
                } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
                    Toast.makeText(getActivity(), location.getAddrStr(), Toast.LENGTH_SHORT).show();

                } else if (location.getLocType() == BDLocation.TypeOffLineLocation) {
                    Toast.makeText(getActivity(), location.getAddrStr(), Toast.LENGTH_SHORT).show();

                } else if (location.getLocType() == BDLocation.TypeServerError) {
                    Toast.makeText(getActivity(), "服务器错误，请检查", Toast.LENGTH_SHORT).show();
                } else if (location.getLocType() == BDLocation.TypeNetWorkException) {
                    Toast.makeText(getActivity(), "网络错误，请检查", Toast.LENGTH_SHORT).show();
                } else if (location.getLocType() == BDLocation.TypeCriteriaException) {
                    Toast.makeText(getActivity(), "手机模式错误，请检查是否飞行", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
