/*
 * Shows the screen that waits for a driver: a styled map with the driving route between pickup and
 * drop-off, a toolbar titled by ride type, and a WaitSpeciaTrainControl that receives activity
 * results and destruction. The launch extras decide the path. With a child trip number the
 * controller gets FULL_CHILDTRIPNUM. Without one it gets EMPTY_CHILDTRIPNUM, and the route is
 * planned at once from the start and end maps. Route planning is asynchronous: searchButtonProcess
 * clears the map and sends the request, and onGetDrivingRouteResult draws the first route
 * returned. Bus events re-plan the route, hand over to TripActivity when driver info arrives, or
 * show a waiting notice.
 */
package com.ixleria.tripuser.ui.activity.trip;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;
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
import com.ixleria.tripuser.R;
import com.ixleria.tripuser.base.BaseActivity;
import com.ixleria.tripuser.bean.DriverTripBean;
import com.ixleria.tripuser.bean.EventMessage.EventMessage;
import com.ixleria.tripuser.constant.EventConst;
import com.ixleria.tripuser.constant.JPushMessageCode;
import com.ixleria.tripuser.constant.SocketConstant;
import com.ixleria.tripuser.overlayutil.DrivingRouteOverlay;
import com.ixleria.tripuser.overlayutil.OverlayManager;
import com.ixleria.tripuser.ui.dialog.LeftRightConfiemDialog;
import com.ixleria.tripuser.utils.SetCustomMapUtils;
import com.ixleria.tripuser.utils.eventbus.EventBusUtils;
import com.ixleria.tripuser.widget.Toolbar;

import java.util.HashMap;

//寻找司机界面
public class WaitSpecialTrainTripActivity extends BaseActivity implements OnGetRoutePlanResultListener, BaiduMap.OnMapClickListener {

    private Toolbar mToolbar;
    private MapView mMapView = null;

    private RelativeLayout mSpelayout;
    private BaiduMap mBaidumap = null;
    private RoutePlanSearch mSearch = null;
    /**
     * Set from the latest successful driving search. mRouteLine is reset to null whenever a new
     * search starts.
     */
    private DrivingRouteResult mDrivingRouteResult = null;
    private DrivingRoutePlanOption mDrivingRoutePlanOption;

    HashMap<String, String> starttip;
    HashMap<String, String> endtip;
    private String ChildTripNum;
    private boolean mUseDefaultIcon = false;
    private OverlayManager mRouteOverlay = null;
    private RouteLine mRouteLine = null;
    private String proxyType;
    private String proxyMobile;
    private String proxyName;
    private String type;
    private String bartype;
    /**
     * Created in initData. onActivityResult and onDestroy call it directly, so initData must have
     * run before either of them.
     */
    private WaitSpeciaTrainControl waitSpeciaTrainControl;

    /**
     * initData reads these extras back under the same keys. When childTripNum is null or empty,
     * starttip and endtip need "lat" and "lng" entries holding numeric strings, because
     * initListener plans a route from them straight away.
     */
    public static void newInstance(Activity activity, String childTripNum, HashMap<String, String> starttip,
                                   HashMap<String, String> endtip, String proxyType, String proxyMobile,
                                   String proxyName, String type,String bartype) {
        Intent intent = new Intent(activity, WaitSpecialTrainTripActivity.class);
        intent.putExtra("childTripNum", childTripNum);
        intent.putExtra("starttip", starttip);
        intent.putExtra("Edntip", endtip);
        intent.putExtra("proxyType", proxyType);
        intent.putExtra("proxyMobile", proxyMobile);
        intent.putExtra("proxyName", proxyName);
        intent.putExtra("type", type);
        intent.putExtra("bartype", bartype);
        activity.startActivity(intent);
    }

    public static void newInstance(Fragment fragment, String childTripNum, HashMap<String, String> starttip,
                                   HashMap<String, String> endtip, String proxyType, String proxyMobile,
                                   String proxyName, String type,String bartype) {
        // The fragment must be attached, because its activity is the Intent's context.
        Intent intent = new Intent(fragment.getActivity(), WaitSpecialTrainTripActivity.class);
        intent.putExtra("childTripNum", childTripNum);
        intent.putExtra("starttip", starttip);
        intent.putExtra("Edntip", endtip);
        intent.putExtra("proxyType", proxyType);
        intent.putExtra("proxyMobile", proxyMobile);
        intent.putExtra("proxyName", proxyName);
        intent.putExtra("type", type);
        intent.putExtra("bartype", bartype);
        fragment.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_specialtrainwait;
    }

    @Override
    protected void initView() {
        mMapView = findViewById(R.id.map);
        mSpelayout =  findViewById(R.id.waitspeciatraintrip_layout);
        mMapView.setMapCustomStylePath(SetCustomMapUtils.getCustomStyleFilePath(WaitSpecialTrainTripActivity.this, "custom_map_config.json"));
        mMapView.setMapCustomStyleEnable(true);
        mBaidumap = mMapView.getMap();
        mToolbar = findViewById(R.id.toolbar);
    }

    @Override
    protected void initData() {
        ChildTripNum = getIntent().getStringExtra("childTripNum");
        starttip = (HashMap<String, String>) getIntent().getSerializableExtra("starttip");
        endtip = (HashMap<String, String>) getIntent().getSerializableExtra("Edntip");
        proxyMobile = getIntent().getStringExtra("proxyMobile");
        proxyName = getIntent().getStringExtra("proxyName");
        type = getIntent().getStringExtra("type");
        proxyType = getIntent().getStringExtra("proxyType");
        bartype = getIntent().getStringExtra("bartype");

        // An empty string counts the same as a missing extra, here and in initListener. Both mean
        // there is no trip number yet.
        if (ChildTripNum != null && !ChildTripNum.equals("")) {
            waitSpeciaTrainControl = new WaitSpeciaTrainControl(this, WaitSpeciaTrainControl.Type.FULL_CHILDTRIPNUM, ChildTripNum,
                    starttip, endtip, proxyType, proxyMobile, proxyName, type,bartype);
        } else {
            waitSpeciaTrainControl = new WaitSpeciaTrainControl(this, WaitSpeciaTrainControl.Type.EMPTY_CHILDTRIPNUM, ChildTripNum,
                    starttip, endtip, proxyType, proxyMobile, proxyName, type,bartype);
        }

        // type must be non-null. "1", "2" and "3" each pick a title, and any other value leaves
        // the toolbar title as it is. mToolbar must already be set by initView.
        if (type.equals("1")) {
            mToolbar.setTitle("专车");
        }

        if (type.equals("2")) {
            mToolbar.setTitle("快速拼车");
        }

        if (type.equals("3")) {
            mToolbar.setTitle("拼车圈");
        }

        // The left toolbar button goes through onBackPressed, so it also posts the cancel event.
        mToolbar.setOnToolbarClickListener(new Toolbar.ToolbarClickListener() {

            @Override
            public void leftClick() {
                onBackPressed();
            }

            @Override
            public void rightClick() {

            }
        });
    }

    @Override
    protected void initListener() {
        // 初始化搜索模块，注册事件监听
        mSearch = RoutePlanSearch.newInstance();
        // This activity receives every route result type, but only driving results are handled.
        mSearch.setOnGetRoutePlanResultListener(this);
        // One option object is kept and reused by every search. searchButtonProcess sets its
        // traffic policy and endpoints each time.
        mDrivingRoutePlanOption = new DrivingRoutePlanOption();
        // Without a trip number the route is planned immediately from the launch maps. mSearch and
        // the option must exist first, which is why this check comes after their creation. With a
        // trip number, no route is requested here.
        if (ChildTripNum == null || ChildTripNum.equals("")) {
            searchButtonProcess(starttip.get("lat"), starttip.get("lng"),
                    endtip.get("lat"), endtip.get("lng"));
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        EventBusUtils.post(new EventMessage<>(EventConst.TRIP_CANCEL, "", ""));
    }

    @Override
    public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

    }

    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
        // An ambiguous address, a null result or RESULT_NOT_FOUND all end with nothing drawn and
        // nothing logged. Any other error besides NO_ERROR logs and returns.
        if (drivingRouteResult != null && drivingRouteResult.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
            //起终点或途经点地址有岐义
            return;
        }
        if (drivingRouteResult != null
                && drivingRouteResult.error != SearchResult.ERRORNO.RESULT_NOT_FOUND) {
            if (drivingRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {
                mDrivingRouteResult = drivingRouteResult;
                // Only the first route line is used, both for mRouteLine and for the overlay. A
                // NO_ERROR result must therefore hold at least one line.
                mRouteLine = drivingRouteResult.getRouteLines().get(0);
                MyDrivingRouteOverlay overlay = new MyDrivingRouteOverlay(mBaidumap);
                mRouteOverlay = overlay;
                // The new overlay also becomes the map's marker-click handler.
                mBaidumap.setOnMarkerClickListener(overlay);
                overlay.setData(drivingRouteResult.getRouteLines().get(0));
                overlay.addToMap();
                overlay.zoomToSpan();

            } else {
                Log.d("route result", "结果数<0");
                return;
            }
        }
    }

    @Override
    public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {

    }

    @Override
    public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {

    }

    @Override
    public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {

    }

    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {

    }

    @Override
    public void onMapClick(LatLng latLng) {

        mBaidumap.hideInfoWindow();
    }

    @Override
    public void onMapPoiClick(MapPoi mapPoi) {

    }

    private class MyDrivingRouteOverlay extends DrivingRouteOverlay {
        private MyDrivingRouteOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public BitmapDescriptor getStartMarker() {
            // mUseDefaultIcon is false and never reassigned in this class, so both the start and
            // terminal markers return null.
            if (mUseDefaultIcon) {
                return BitmapDescriptorFactory.fromResource(R.drawable.ic_back);
            }
            return null;
        }

        @Override
        public BitmapDescriptor getTerminalMarker() {
            if (mUseDefaultIcon) {
                return BitmapDescriptorFactory.fromResource(R.drawable.ic_back);
            }
            return null;
        }
    }

    /**
     * Arguments are decimal strings. Null or non-numeric input throws before any request is sent,
     * but only after the map has been cleared. Example: slat "31.2" and slng "121.4" give
     * LatLng(31.2, 121.4), latitude first.
     */
    public void searchButtonProcess(String slat, String slng, String elat, String elng) {
        mRouteLine = null;
        // Clearing removes the previous route overlay, so only the new route is drawn.
        mBaidumap.clear();
        // 处理搜索按钮响应
        PlanNode stNode = PlanNode.withLocation(new LatLng(Double.parseDouble(slat), Double.parseDouble(slng)));
        PlanNode enNode = PlanNode.withLocation(new LatLng(Double.parseDouble(elat),
                Double.parseDouble(elng)));
        // 实时路况
        mDrivingRoutePlanOption.trafficPolicy(DrivingRoutePlanOption.DrivingTrafficPolicy.ROUTE_PATH_AND_TRAFFIC);
        // Results come back through onGetDrivingRouteResult, because this activity is the
        // registered listener.
        mSearch.drivingSearch((mDrivingRoutePlanOption)
                .from(stNode)
                .to(enNode));
    }

    @Override
    public void onMainThread(EventMessage message) {
        Gson gson = new Gson();
        switch (message.getCode()) {
            // Code 10001 carries a HashMap with startlat, startlng, endlat and endlng string
            // entries, and the route is re-planned from them.
            case 10001:
                HashMap<String, String> map = (HashMap<String, String>) message.getEvent();
                searchButtonProcess(map.get("startlat"),map.get("startlng"),map.get("endlat"),map.get("endlng"));
                break;
            case SocketConstant.DRIVER_INFO:
                // The event is a JSON string parsed into DriverTripBean. Its child trip number
                // opens TripActivity, and this screen finishes so that back does not return to
                // waiting.
                DriverTripBean driverTripBean = gson.fromJson((String) message.getEvent(),DriverTripBean.class);
                TripActivity.newInstance(this, driverTripBean.getChildTripNum());
                finish();
                break;
            case JPushMessageCode.waitnotify_msg:
                // A one-button notice whose exit button only dismisses it. The screen stays open.
                LeftRightConfiemDialog leftRightConfiemDialog = new LeftRightConfiemDialog(this);
                leftRightConfiemDialog.setTitle(R.string.waitnotify);
                leftRightConfiemDialog.setInfo(R.string.waitproposal);
                leftRightConfiemDialog.singleButtonExit();

                leftRightConfiemDialog.setOnExitListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        leftRightConfiemDialog.dismiss();
                    }
                });
                leftRightConfiemDialog.show();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is passed on after the base handling, and it needs waitSpeciaTrainControl to
        // be set.
        waitSpeciaTrainControl.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        waitSpeciaTrainControl.onDestroy();
    }
}
