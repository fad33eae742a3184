/*
 * Shows one child trip on a map for the passenger and keeps the map in step with the trip's stage.
 * initData reads the saved token and sets up the map, the location client and the route search. It
 * then has getTripType post the child trip number. The response fills the shared coordinate fields
 * and the map mode held in type, and switchType turns those into a driving-route search. The
 * search result draws the route overlay and places the car marker. Socket and push events arriving
 * through onMainThread update the driver position or the trip stage, while TripViewControl drives
 * the lower panel and reports back through its listener.
 */
package com.ixleria.tripuser.ui.activity.trip;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ZoomControls;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.OnClick;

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
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.ixleria.tripuser.Myapplication;
import com.ixleria.tripuser.R;
import com.ixleria.tripuser.base.BaseActivity;
import com.ixleria.tripuser.bean.DriverPoint;
import com.ixleria.tripuser.bean.DriverPointBean;
import com.ixleria.tripuser.bean.EventMessage.EventMessage;
import com.ixleria.tripuser.bean.TripEndBean;
import com.ixleria.tripuser.bean.UserLineBean;
import com.ixleria.tripuser.constant.SocketConstant;
import com.ixleria.tripuser.overlayutil.DrivingRouteOverlay;
import com.ixleria.tripuser.ui.activity.friend.UserInfoActivity;
import com.ixleria.tripuser.ui.activity.trip.view.TripInfoView;
import com.ixleria.tripuser.ui.dialog.UpDownConfirmDialog;
import com.ixleria.tripuser.utils.BaiduMapUtils;
import com.ixleria.tripuser.utils.DialogUtil;
import com.ixleria.tripuser.utils.SPUtils;
import com.ixleria.tripuser.utils.SetCustomMapUtils;
import com.ixleria.tripuser.widget.Toolbar;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Most fields are written by one callback and read by another: the trip response, the location
 * listener, the route-search listener and the event handler. The order in which these arrive
 * decides what the map shows.
 */
public class TripActivity extends BaseActivity {
    @BindView(R.id.tb_title)
    Toolbar tb_title;
    @BindView(R.id.iv_location)
    ImageView iv_location;
    @BindView(R.id.iv_one_touch_alarm)
    ImageView iv_one_touch_alarm;

    /**
     * Drives the lower trip panel. It is created in initView with panel type NULL and is moved to
     * other panel types by setType calls from the trip response and from events.
     */
    private TripViewControl tripViewControl;
    /**
     * Always taken from the intent and sent as the only field of the trip-info request.
     */
    private String childTripNum;
    /**
     * Comes from the intent when the caller passed it, otherwise from the trip response. Whether
     * it is still null when the response arrives selects which branch of getTripType handles that
     * response.
     */
    private String parenTripNum;
    private MapView mMapView = null;
    private BaiduMap mBaidumap = null;
    /**
     * Set to null by stopLocation and recreated by initMap or startLocation, so code using it
     * outside those methods must allow for null.
     */
    public LocationClient mLocationClient = null;
    public BDLocationListener myListener = new MyLocationListener();
    /**
     * Starts at 1 and is replaced by the trip response's type. On a trip-end event the value 1
     * moves the panel to PAYMENT, and any other value moves it to EVALUATE.
     */
    private int vehicleType = 1;
    /**
     * 跳转权限设置界面
     */
    boolean gotoSetting = false;
    /**
     * True until the first accepted location fix, which centres the camera once. Later fixes only
     * move the location dot.
     */
    private boolean isFirstLoc = true;
    private MyLocationData locData;
    /**
     * Arrow icon shown at the device's own position in every location configuration built by the
     * listener.
     */
    private BitmapDescriptor bitmapDescriptor;
    /**
     * A single overlay that receives every driving-route result; each result is set into it and
     * added to the map.
     */
    private DrivingRouteOverlay overlay;
    /**
     * Device position from the latest accepted location fix. goLocation uses it for PICK_UP mode
     * and when type is null.
     */
    private double mLatitude;
    private double mLongitude;
    /**
     * Trip coordinates stay 0 until the trip response sets them. switchType treats a value as
     * known only when it is greater than 0, so a route is searched only once every coordinate it
     * needs is positive.
     */
    private double mEndlat;
    private double mEndlong;
    /**
     * Driver position, first from the trip response and then from each DRIVER_POSITION event.
     */
    private double mDriverlat;
    private double mDriverlong;
    private List<DriverPointBean.DataBean> mDriverList = new ArrayList<>();
    private BitmapDescriptor mBitmapCar = BitmapDescriptorFactory.fromResource(R.drawable.car_icon);
    private UserLineBean bean;
    /**
     * Car marker, created once by switchType in PICK_UP or JPURNEY mode and then moved and rotated
     * by the route listener.
     */
    private Marker mMoveMarker;
    /**
     * Synchronized list that switchType clears and refills with the single point its route is
     * heading for. The route listener reads its last element as the route target.
     */
    private List<LatLng> latLngs;
    private String token;
    private List<Float> angles;
    /**
     * Driver heading taken from each DRIVER_POSITION event.
     */
    private float angle;
    /**
     * Map mode, independent of the panel type. It chooses the camera target in goLocation and the
     * route endpoints in switchType. The trip response or the panel listener changes it.
     */
    private Type type = Type.OTHER;
    private double mStartLat;
    private double mStartLong;
    /**
     * Read by MyDrivingRouteOverlay.isStartMarker when a route is drawn. switchType sets it to
     * true only for the start-to-end route in OTHER mode, and to false for routes that begin at
     * the driver.
     */
    private boolean isStart = false;
    private BitmapDescriptor mGreenTexture = BitmapDescriptorFactory.fromAsset("Icon_road_green_arrow.png");
    /**
     * A second copy of the trip response's type. It is used only to choose which boarding-reminder
     * text is shown.
     */
    private int typeTrip;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_trip;
    }

    /**
     * Passes both trip numbers. Because the parent number is present, getTripType ignores the trip
     * status and shows only the start-to-end route. Request code 0 is used for the result.
     */
    public static void newInstance(Activity activity, String childTripNum, String parenTripNum) {
        Intent intent = new Intent(activity, TripActivity.class);
        intent.putExtra("childTripNum", childTripNum);
        intent.putExtra("parenTripNum", parenTripNum);
        activity.startActivityForResult(intent, 0);
    }

    /**
     * Passes only the child trip number, so the parent number and the trip status both come from
     * the trip response.
     */
    public static void newInstance(Activity activity, String childTripNum) {
        Intent intent = new Intent(activity, TripActivity.class);
        intent.putExtra("childTripNum", childTripNum);
        activity.startActivityForResult(intent, 0);
    }

    /**
     * Same as the child-only variant, but started from the fragment so the result returns to that
     * fragment.
     */
    public static void newInstance(Fragment fragment, String childTripNum) {
        Intent intent = new Intent(fragment.getActivity(), TripActivity.class);
        intent.putExtra("childTripNum", childTripNum);
        fragment.startActivityForResult(intent, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Builds the styled map and the trip panel, and wires the panel's callbacks to the map mode
     * and the toolbar.
     */
    @Override
    protected void initView() {
        mMapView = findViewById(R.id.mv_baidu);
        mMapView.setMapCustomStylePath(SetCustomMapUtils.getCustomStyleFilePath(this, "custom_map_config.json"));
        mMapView.setMapCustomStyleEnable(true);
        mBaidumap = mMapView.getMap();
        // The panel starts with no trip stage. The trip response or later events move it to a real
        // stage.
        tripViewControl = new TripViewControl(this, TripViewControl.Type.NULL);
        // 初始化顶部标题
        tripViewControl.setOnTripViewControlListener(new TripViewControl.OnTripViewControlListener() {
            // Entering journey mode stops own-location tracking and hides the dot, because the
            // camera now follows the driver. goLocation runs before type changes, so it centres on
            // the previous mode's point. switchType then searches the driver-to-destination route.
            @Override
            public void onConfirm() {
                stopLocation();
                mBaidumap.setMyLocationEnabled(false);
                goLocation();
                type = Type.JPURNEY;
                switchType();
            }

            @Override
            public void onEnd() {
                goLocation();
                type = Type.OTHER;
                switchType();
            }

            @Override
            public void onType(TripViewControl.Type type) {
                switch (type) {
                    case JPURNEY:
                        iv_location.setVisibility(View.VISIBLE);
                        iv_one_touch_alarm.setVisibility(View.VISIBLE);
                        tb_title.setTitle(getString(R.string.itinerary));
                        break;
                    case INFO:
                        iv_location.setVisibility(View.GONE);
                        iv_one_touch_alarm.setVisibility(View.GONE);
                        tb_title.setTitle(getString(R.string.itinerary_end));
                        break;
                    case NULL:
                        iv_location.setVisibility(View.VISIBLE);
                        iv_one_touch_alarm.setVisibility(View.VISIBLE);
                        tb_title.setTitle(getString(R.string.itinerary_no_start));
                        break;
                    case CANCEL:
                        iv_location.setVisibility(View.GONE);
                        iv_one_touch_alarm.setVisibility(View.GONE);
                        tb_title.setTitle(getString(R.string.itinerary_cancel));
                        break;
                    case PICK_UP:
                        iv_location.setVisibility(View.VISIBLE);
                        iv_one_touch_alarm.setVisibility(View.VISIBLE);
                        tb_title.setTitle(getString(R.string.waiting_for_ride));
                        break;
                    case PAYMENT:
                        iv_location.setVisibility(View.VISIBLE);
                        iv_one_touch_alarm.setVisibility(View.VISIBLE);
                        tb_title.setTitle(getString(R.string.itinerary_end));
                        break;
                    case EVALUATE:
                        iv_location.setVisibility(View.GONE);
                        iv_one_touch_alarm.setVisibility(View.GONE);
                        tb_title.setTitle(getString(R.string.itinerary_end));
                        break;
                }
            }

            @Override
            public void onConfirm(double lng, double lat, String address) {
                mEndlat = lat;
                mEndlong = lng;
                switchType();
            }
        });
        tb_title.setOnToolbarClickListener(new Toolbar.ToolbarClickListener() {
            @Override
            public void leftClick() {
                finish();
            }

            @Override
            public void rightClick() {

            }
        });
    }

    @Override
    protected void initData() {
        // Defaults to an empty string when no token has been saved.
        token = (String) SPUtils.getParam(this, "token", "");
        initMap();
        initSearchRoute();
        childTripNum = getIntent().getStringExtra("childTripNum");
        latLngs = Collections.synchronizedList(new ArrayList<LatLng>());
        angles = Collections.synchronizedList(new ArrayList<Float>());
        // Both branches send the same request. The only difference is that parenTripNum is set
        // first, which later sends the response into the branch that ignores the trip status.
        if (getIntent().getStringExtra("parenTripNum") != null) {
            parenTripNum = getIntent().getStringExtra("parenTripNum");
            getTripType(childTripNum);
        } else {
            getTripType(childTripNum);
        }
    }

    /**
     * Creates the location client and asks it for a location, prepares the arrow icon and the
     * route overlay, and hides map controls. It then requests permissions, and startLocation runs
     * only if they are granted.
     */
    private void initMap() {
        mBaidumap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        mLocationClient = new LocationClient(Myapplication.getInstance());
        mLocationClient.requestLocation();
        bitmapDescriptor = BitmapDescriptorFactory
                .fromResource(R.drawable.jiantou);
        overlay = new MyDrivingRouteOverlay(mBaidumap);
        // The map view's second child is hidden only when it is an ImageView or ZoomControls; a
        // child of any other type is left as it is.
        View child = mMapView.getChildAt(1);
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }
        mMapView.showScaleControl(false);
        mMapView.showZoomControls(false);
        applyForRight();
    }

    public void applyForRight() {
        // The request emits a single Boolean, which is true only when all four permissions are
        // granted. Any refusal shows a dialog that can open the settings screen.
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.setLogging(true);
        rxPermissions.request(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                if (aBoolean) {
                    startLocation();
                } else {
                    final UpDownConfirmDialog upDownConfirmDialog = new UpDownConfirmDialog(TripActivity.this);
                    upDownConfirmDialog.setTitle(R.string.reminder);
                    upDownConfirmDialog.setInfo(R.string.reminder_permission_location);
                    upDownConfirmDialog.setOnExitListener(R.string.go_to, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Read by onResume: on return from settings the permissions are
                            // requested again, and tracking starts if they are now granted.
                            gotoSetting = true;
                            permissionSetting();
                            upDownConfirmDialog.dismiss();
                        }
                    });
                    upDownConfirmDialog.setOnCancelListener(R.string.cancel, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            upDownConfirmDialog.dismiss();
                        }
                    });
                    upDownConfirmDialog.show();
                }
            }
        });
    }

    private void startLocation() {
        // onStop releases the client, so a grant made in the settings meets none here.
        if (mLocationClient == null) {
            mLocationClient = new LocationClient(Myapplication.getInstance());
        }
        // Options are applied and the listener registered before start, so the first fix already
        // follows the one-second scan interval and the bd09ll coordinate type.
        initLocation();
        mLocationClient.registerLocationListener(myListener); // 注册监听函数
        mLocationClient.start();
    }

    private void initLocation() {
        // The bd09ll coordinate type matches the coordinates the map draws. The 1000 ms scan span
        // makes the client deliver a fix to onReceiveLocation about once per second until
        // stopLocation runs.
        LocationClientOption option = new LocationClientOption();
        option.setCoorType("bd09ll");// 可选，默认gcj02，设置返回的定位结果坐标系
        // These two log calls only print values read back from the options object; they do not
        // change any setting.
        Log.e("获取地址信息设置", option.getAddrType());
        option.setIsNeedAddress(true);
        option.setOpenGps(true);// 可选，默认false,设置是否使用gps
        option.setLocationNotify(true);// 可选，默认false，设置是否当GPS有效时按照1S/1次频率输出GPS结果
        option.setScanSpan(1000);// 可选，默认0，即仅定位一次，设置发起定位请求的间隔需要大于等于1000ms才是有效的
        Log.e("获取设置的Prod字段值", option.getProdName());
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        //可选，设置定位模式，高精度，仅设备，仅网络，默认为高精度
        option.setNeedDeviceDirect(true);
        // 可选，设置是否需要设备方向结果
        option.SetIgnoreCacheException(false);// 可选，设置是否收集Crash信息，默认收集
        option.setIgnoreKillProcess(false);// 可选，默认true，定位SDK内部是一个SERVICE，并放到了独立进程，设置是否在stop的时候杀死这个进程
        option.setIsNeedLocationDescribe(true);// 可选，设置是否需要地址描述
        option.setIsNeedLocationPoiList(true);// 可选，设置是否需要POI结果
        option.setEnableSimulateGps(false);// 设置是否需要过滤GPS仿真结果，默认需要
        mLocationClient.setLocOption(option);
    }

    @Override
    public void onStart() {
        super.onStart();
        // 开启图层定位
        mBaidumap.setMyLocationEnabled(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
        // The flag is cleared before asking again, so each trip to settings triggers at most one
        // new request.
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

    @Override
    public void onStop() {
        super.onStop();
        // 关闭定位图层
        mBaidumap.setMyLocationEnabled(false);
        stopLocation();
    }

    /**
     * 定位SDK监听函数
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null) {
                return;
            }
            if (location.getLocType() == 61 || location.getLocType() == 161 || location.getLocType() == 66) {
                mLatitude = location.getLatitude();
                mLongitude = location.getLongitude();
                // 构造定位数据
                locData = new MyLocationData.Builder()
                        .latitude(mLatitude)
                        .longitude(mLongitude).build();
                // 设置定位数据
                mBaidumap.setMyLocationData(locData);

                MyLocationConfiguration configuration = new
                        MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, bitmapDescriptor);
                mBaidumap.setMyLocationConfigeration(configuration);
                // Only the first accepted fix jumps the camera to the device and then animates it
                // to zoom 20, followed by a toast with the address or an error text chosen by
                // location type.
                if (isFirstLoc) {
                    isFirstLoc = false;
                    LatLng ll = new LatLng(location.getLatitude(),
                            location.getLongitude());
                    MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
                    mBaidumap.setMapStatus(u);
                    MapStatus.Builder builder = new MapStatus.Builder();
                    builder.target(ll).zoom(20.0f);
                    mBaidumap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder
                            .build()));
                    if (location.getLocType() == BDLocation.TypeGpsLocation) {
                        // GPS定位结果
                        showToast(location.getAddrStr());
                    } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
                        // 网络定位结果
                        showToast(location.getAddrStr());
                    } else if (location.getLocType() == BDLocation.TypeOffLineLocation) {
                        // 离线定位结果
                        showToast(location.getAddrStr());
                    } else if (location.getLocType() == BDLocation.TypeServerError) {
                        showToast("服务器错误，请检查");
                    } else if (location.getLocType() == BDLocation.TypeNetWorkException) {
                        showToast("网络错误，请检查");
                    } else if (location.getLocType() == BDLocation.TypeCriteriaException) {
                        showToast("手机模式错误，请检查是否飞行");
                    }
                }
            }
        }
    }

    /**
     * 停止定位
     */
    private void stopLocation() {
        // The null check makes repeated calls harmless. For example, onConfirm stops tracking and
        // a later onStop then finds the client already null and does nothing.
        if (mLocationClient != null) {
            mLocationClient.setLocOption(null);
            mLocationClient.unRegisterLocationListener(myListener); // 注销监听函数
            mLocationClient.stop();
            mLocationClient = null;
        }
    }

    @OnClick(R.id.iv_location)
    public void goLocation() {
        if (type != null) {
            switch (type) {
                case OTHER:
                    LatLng ll2 = new LatLng(mStartLat, mStartLong);
                    MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll2);
                    mBaidumap.setMapStatus(u);
                    MapStatus.Builder builder = new MapStatus.Builder();
                    builder.target(ll2).zoom(20.0f);
                    mBaidumap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder
                            .build()));
                    break;
                case JPURNEY:
                    LatLng ll = new LatLng(mDriverlat, mDriverlong);
                    MapStatusUpdate u1 = MapStatusUpdateFactory.newLatLng(ll);
                    mBaidumap.setMapStatus(u1);
                    MapStatus.Builder builder1 = new MapStatus.Builder();
                    builder1.target(ll).zoom(20.0f);
                    mBaidumap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder1
                            .build()));
                    break;
                case PICK_UP:
                    LatLng ll3 = new LatLng(mLatitude, mLongitude);
                    MapStatusUpdate u3 = MapStatusUpdateFactory.newLatLng(ll3);
                    mBaidumap.setMapStatus(u3);
                    MapStatus.Builder builder3 = new MapStatus.Builder();
                    builder3.target(ll3).zoom(20.0f);
                    mBaidumap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder3
                            .build()));
                    break;
            }
        } else {
            LatLng ll3 = new LatLng(mLatitude, mLongitude);
            MapStatusUpdate u3 = MapStatusUpdateFactory.newLatLng(ll3);
            mBaidumap.setMapStatus(u3);
            MapStatus.Builder builder3 = new MapStatus.Builder();
            builder3.target(ll3).zoom(20.0f);
            mBaidumap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder3
                    .build()));
        }

    }

    /**
     * 获得行程信息
     *
     * @param childTripNum
     */
    private void getTripType(String childTripNum) {
        DialogUtil.showProgressDialog(this);
        Map<String, Object> map = new HashMap<>();
        map.put("childTripNum", childTripNum);
        String mapToJson = new Gson().toJson(map);
        OkGo.<String>post("https://api.trip.example/line/auth/user/line/child/info")
                .tag(this)
                .upJson(mapToJson)
                .headers("token", token)
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(Response<String> response) {
                        DialogUtil.dismissDialog();
                        Log.e("UserTripActivity", response.body());
                        UserLineBean userLineBean = new Gson().fromJson(response.body(), UserLineBean.class);
                        if (userLineBean.getErrorCode() == 0) {
                            bean = userLineBean;
                            // With no parent number from the intent, the response supplies it
                            // along with all coordinates, and the trip status chooses the map mode
                            // and the panel.
                            if (parenTripNum == null) {
                                if (userLineBean.getResult() != null) {
                                    parenTripNum = userLineBean.getResult().getParentRouteNumber();
                                    vehicleType = userLineBean.getResult().getType();
                                    typeTrip = userLineBean.getResult().getType();
                                    mDriverlat = userLineBean.getResult().getMotormanLatitude();
                                    mDriverlong = userLineBean.getResult().getMotormanLongitude();
                                    mEndlat = userLineBean.getResult().getEndLatitude();
                                    mEndlong = userLineBean.getResult().getEndLongitude();
                                    mStartLat = userLineBean.getResult().getStartLatitude();
                                    mStartLong = userLineBean.getResult().getStartLongitude();
                                    // Example: status 30 sets PICK_UP and a pick-up panel, and
                                    // switchType searches driver to start. Status 40 or 41 stops
                                    // tracking, then centres via goLocation while type is still
                                    // OTHER (so on the start), sets JPURNEY and searches driver to
                                    // destination.
                                    if (userLineBean.getResult().getTripStatus() == 10 || userLineBean.getResult().getTripStatus()
                                            == 20 || userLineBean.getResult().getTripStatus() == 30) {
                                        if (userLineBean.getResult().getTripStatus()
                                                == 10) {
                                            finish();
                                        } else {
                                            type = Type.PICK_UP;
                                            tripViewControl.setType(TripViewControl.Type.PICK_UP, parenTripNum, childTripNum, vehicleType);
                                        }
                                    } else {
                                        // Status 50 also closes the screen, after stopping
                                        // tracking and centring on the trip start.
                                        if (userLineBean.getResult().getTripStatus() == 50) {
                                            stopLocation();
                                            mBaidumap.setMyLocationEnabled(false);
                                            goLocation();
                                            type = Type.OTHER;
                                            finish();
                                        } else {
                                            // Status 60 sets OTHER with the INFO panel, and shows
                                            // the start-to-end route. Any status not handled in
                                            // these branches leaves type and the panel unchanged.
                                            if (userLineBean.getResult().getTripStatus() == 60) {
                                                stopLocation();
                                                mBaidumap.setMyLocationEnabled(false);
                                                goLocation();
                                                type = Type.OTHER;
                                                tripViewControl.setType(TripViewControl.Type.INFO, parenTripNum, childTripNum, vehicleType);
                                            } else {
                                                if (userLineBean.getResult().getTripStatus() == 40 || userLineBean.getResult().getTripStatus() == 41) {
                                                    stopLocation();
                                                    mBaidumap.setMyLocationEnabled(false);
                                                    goLocation();
                                                    type = Type.JPURNEY;
                                                    tripViewControl.setType(TripViewControl.Type.JPURNEY, parenTripNum, childTripNum, vehicleType);
                                                }
                                            }
                                        }
                                    }
                                    // Runs for every status, including the ones that called
                                    // finish, using whatever type was set above.
                                    switchType();
                                    // Overrides the INFO panel chosen above with PAYMENT when the
                                    // order status is 1 and the trip status is 60.
                                    if (userLineBean.getResult().getOrderStatus() == 1 && userLineBean.getResult()
                                            .getTripStatus() == 60) {
                                        tripViewControl.setType(TripViewControl.Type.PAYMENT, parenTripNum, childTripNum, vehicleType);
                                    }
                                }
                            } else {
                                // When a parent trip number came in the intent, the response only supplies
                                // the trip type and coordinates. Trip status is not read, and the map shows
                                // the start-to-end route.
                                if (userLineBean.getResult() != null) {
                                    vehicleType = userLineBean.getResult().getType();
                                    typeTrip = userLineBean.getResult().getType();
                                    mDriverlat = userLineBean.getResult().getMotormanLatitude();
                                    mDriverlong = userLineBean.getResult().getMotormanLongitude();
                                    mEndlat = userLineBean.getResult().getEndLatitude();
                                    mEndlong = userLineBean.getResult().getEndLongitude();
                                    mStartLat = userLineBean.getResult().getStartLatitude();
                                    mStartLong = userLineBean.getResult().getStartLongitude();


                                    // The panel is not switched here, so it keeps the NULL type
                                    // set in initView.
                                    type = Type.OTHER;
                                    switchType();
                                }
                            }

                        } else {
                            showToast(userLineBean.getErrorMsg());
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
     * Clears latLngs, then adds the point the route is heading for and starts an asynchronous
     * search for the current mode. OTHER goes from start to end, JPURNEY from driver to end, and
     * PICK_UP from driver to start, which also needs the end to be known. If any required
     * coordinate is 0 or less, nothing is searched and latLngs stays empty.
     */
    private void switchType() {
        latLngs.clear();
        if (type == Type.OTHER) {
            if (mStartLat > 0 && mStartLong > 0 && mEndlat > 0 && mEndlong > 0) {
                latLngs.add(new LatLng(mStartLat, mStartLong));
                isStart = true;
                // The start point is the element just added, so this search runs from the trip
                // start to the destination.
                searchRoute(latLngs.get(latLngs.size() - 1), new LatLng(mEndlat, mEndlong));
            }
        } else if (type == Type.JPURNEY) {
            if (mEndlat > 0 && mEndlong > 0 && mDriverlong > 0 && mDriverlat > 0) {
                latLngs.add(new LatLng(mEndlat, mEndlong));
                // The car marker is created only on the first call and at the driver's current
                // position. Later route results move and rotate the same marker.
                if (mMoveMarker == null) {
                    MarkerOptions ooA = new MarkerOptions().flat(true).anchor(0.5f, 0.5f).icon(mBitmapCar)
                            .position(new LatLng(mDriverlat, mDriverlong)).rotate(0)
                            .zIndex(2);
                    mMoveMarker = (Marker) (mBaidumap.addOverlay(ooA));
                }
                isStart = false;
                // Example: driver at (31.20, 121.40), end at (31.30, 121.50). latLngs becomes
                // [(31.30, 121.50)], and the search runs from the driver to that point.
                searchRoute(new LatLng(mDriverlat, mDriverlong), latLngs.get(latLngs.size() - 1));
            }
        } else if (type == Type.PICK_UP) {
            if (mStartLat > 0 && mStartLong > 0 && mEndlat > 0 && mEndlong > 0 && mDriverlong >
                    0 && mDriverlat > 0) {
                latLngs.add(new LatLng(mStartLat, mStartLong));
                if (mMoveMarker == null) {
                    MarkerOptions ooA = new MarkerOptions().flat(true).anchor(0.5f, 0.5f).icon(mBitmapCar)
                            .position(new LatLng(mDriverlat, mDriverlong)).rotate(0)
                            .zIndex(2);
                    mMoveMarker = (Marker) (mBaidumap.addOverlay(ooA));
                }
                isStart = false;
                // In pick-up mode the target is the trip start, so the route shows the driver
                // heading to the passenger.
                searchRoute(new LatLng(mDriverlat, mDriverlong), latLngs.get(latLngs.size() - 1));
            }
        }
    }

    @Override
    protected void initListener() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 清楚地图资源
        mMapView.onDestroy();
        tripViewControl.onDestroy();
    }

    /**
     * One search object serves every route request. Each result arrives at listener, so results
     * for successive switchType calls are drawn as they come back.
     */
    RoutePlanSearch mSearch;

    /**
     * Must run before any searchRoute call. initData calls it before the trip request is sent.
     */
    public void initSearchRoute() {
        // 在使用前要初始化
        mSearch = RoutePlanSearch.newInstance();
        mSearch.setOnGetRoutePlanResultListener(listener);
    }

    /**
     * Only driving results are handled, because searchRoute only issues driving searches.
     */
    OnGetRoutePlanResultListener listener = new OnGetRoutePlanResultListener() {
        @Override
        public void onGetWalkingRouteResult(WalkingRouteResult result) {

        }

        @Override
        public void onGetTransitRouteResult(TransitRouteResult result) {

        }

        @Override
        public void onGetMassTransitRouteResult(MassTransitRouteResult result) {

        }

        @Override
        public void onGetDrivingRouteResult(DrivingRouteResult result) {
            if (result.getRouteLines() != null && result.getRouteLines().size() > 0) {
                DrivingRouteLine drivingRouteLine = result.getRouteLines().get(0);
                overlay.setData(result.getRouteLines().get(0));
                overlay.addToMap();
                if (latLngs.size() > 2) {
                    mMoveMarker.setRotate((float) BaiduMapUtils.getAngle(latLngs.get(latLngs.size() - 2), latLngs
                            .get(latLngs.size() - 1)));
                    mMoveMarker.setPosition(latLngs.get(latLngs.size() - 1));
                    mMoveMarker.setPositionWithInfoWindow(latLngs.get(latLngs.size() - 1));
                }
                // 获取结果集信息
                if (type == Type.PICK_UP || type == Type.JPURNEY) {
                    if (result.getRouteLines().get(0).getAllStep().size() > 1) {
                        mMoveMarker.setRotate((float) BaiduMapUtils.getAngle(result.getRouteLines().get(0)
                                .getAllStep().get(0).getWayPoints().get(0), result.getRouteLines().get(0).getAllStep()
                                .get(1).getWayPoints().get(0)));
                    } else {
                        mMoveMarker.setRotate((float) BaiduMapUtils.getAngle(result.getRouteLines().get(0)
                                .getAllStep().get(0).getWayPoints().get(0), latLngs.get(latLngs.size() - 1)));
                    }
                    // The first waypoint is where the route begins, which is the driver end of the
                    // route in both driver modes.
                    mMoveMarker.setPosition(result.getRouteLines().get(0)
                            .getAllStep().get(0).getWayPoints().get(0));
                    moveMap(result.getRouteLines().get(0)
                            .getAllStep().get(0).getWayPoints().get(0));
                }
            }
        }

        @Override
        public void onGetIndoorRouteResult(IndoorRouteResult result) {

        }

        @Override
        public void onGetBikingRouteResult(BikingRouteResult result) {

        }
    };

    /**
     * Returns at once; the route arrives later in listener.onGetDrivingRouteResult.
     */
    public void searchRoute(LatLng start, LatLng end) {
        PlanNode startNode = PlanNode.withLocation(start);
        PlanNode endNode = PlanNode.withLocation(end);
        mSearch.drivingSearch(new DrivingRoutePlanOption().from(startNode).to(endNode));
    }

    /**
     * Map modes kept separately from the panel's own type enum; the names are used as they stand
     * throughout this class.
     */
    public enum Type {
        PICK_UP, JPURNEY, OTHER
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        tripViewControl.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == TripInfoView.ADD_CIRCLE_CODE) {
            UserInfoActivity.start(TripActivity.this, "p" + SPUtils.getParam(this, "userid", 0));
        }
    }

    @Override
    public void onMainThread(EventMessage message) {
        Gson gson = new Gson();
        // Only the socket and push codes carry a JSON string; other events (e.g. 10001 "map_line") do not.
        String event = message.getEvent() instanceof String ? (String) message.getEvent() : null;

        switch (message.getCode()) {
            case SocketConstant.DRIVER_POSITION:
                // Each position event updates the driver and the heading, then redraws only once
                // the destination is known. switchType still checks its own conditions, so a new
                // route search is issued for each event that passes them.
                DriverPoint driverPoint = gson.fromJson(event, DriverPoint.class);
                mDriverlat = driverPoint.getLatitude();
                mDriverlong = driverPoint.getLongitude();
                angle = driverPoint.getDirection();
                if (mEndlat > 0 && mEndlong > 0) {
                    switchType();
                }
                break;
            case SocketConstant.TRIP_END://到达终点
                // vehicleType 1 redraws the driver-to-destination route and moves the panel to
                // PAYMENT. Any other vehicle type goes straight to EVALUATE without redrawing. A
                // message that parses to null is ignored.
                TripEndBean tripEndBean = gson.fromJson(event, TripEndBean.class);
                if (tripEndBean != null) {
                    if (vehicleType == 1) {
                        type = Type.JPURNEY;
                        switchType();
                        tripViewControl.setType(TripViewControl.Type.PAYMENT, parenTripNum, childTripNum, vehicleType);
                    } else {
                        tripViewControl.setType(TripViewControl.Type.EVALUATE, parenTripNum, childTripNum, vehicleType);
                    }
                }
                break;
            case SocketConstant.ArriveAddress_Msg://上车
                // typeTrip 1 shows the first boarding tip and any other value shows the second.
                // Both dialogs have a single button that only dismisses them.
                if (typeTrip == 1) {
                    final UpDownConfirmDialog upDownConfirmDialog = new UpDownConfirmDialog(this);
                    upDownConfirmDialog.setTitle(R.string.board_reminder);
                    upDownConfirmDialog.setInfo(R.string.board_reminder_tips1);
                    upDownConfirmDialog.singleButtonExit();
                    upDownConfirmDialog.setOnExitListener(R.string.i_got_it, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            upDownConfirmDialog.dismiss();
                        }
                    });
                    upDownConfirmDialog.show();
                } else {
                    final UpDownConfirmDialog upDownConfirmDialog = new UpDownConfirmDialog(this);
                    upDownConfirmDialog.setTitle(R.string.board_reminder);
                    upDownConfirmDialog.setInfo(R.string.board_reminder_tips2);
                    upDownConfirmDialog.singleButtonExit();
                    upDownConfirmDialog.setOnExitListener(R.string.i_got_it, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            upDownConfirmDialog.dismiss();
                        }
                    });
                    upDownConfirmDialog.show();
                }
                break;
            case SocketConstant.PAY_WECAT:
                // A payment event moves the panel to EVALUATE; the map is left unchanged.
                tripViewControl.setType(TripViewControl.Type.EVALUATE, parenTripNum, childTripNum, vehicleType);
                break;
            // Both cancellation codes share the same dialog, whose only button closes the trip
            // screen.
            case SocketConstant.DRIVER_CANCEL:
            case SocketConstant.ReceiveCancelNotify_Msg:
                final UpDownConfirmDialog upDownConfirmDialog = new UpDownConfirmDialog(this);
                upDownConfirmDialog.singleButtonExit();
                upDownConfirmDialog.setTitle(R.string.cancel_reminder);
                upDownConfirmDialog.setInfo(R.string.cancel_reminder_tips1);
                upDownConfirmDialog.setOnExitListener(R.string.re_order, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TripActivity.this.finish();
                    }
                });
                // Not cancelable, so the back key cannot dismiss the dialog and leaving the screen
                // goes through its button.
                upDownConfirmDialog.setCancelable(false);
                upDownConfirmDialog.show();
                break;
        }
    }

    //判断是否不在范围内
    private void moveMap(LatLng latLng) {
        if (latLng == null) {
            return;
        }
        try {
            if (mBaidumap.getMapStatus().bound != null && !mBaidumap.getMapStatus().bound.contains(latLng)) {

                MapStatus mMapStatus = new MapStatus.Builder()

                        .target(latLng)

                        .zoom(mBaidumap.getMapStatus().zoom)

                        .build();
                mBaidumap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(mMapStatus));

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Route overlay whose start-marker setting follows the activity's isStart field at the moment
     * the route is drawn.
     */
    private class MyDrivingRouteOverlay extends DrivingRouteOverlay {

        private MyDrivingRouteOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public boolean isStartMarker() {
            return isStart;
        }
    }
}
