/*
 * Form to choose a new trip destination and send it to the server. Tapping the address field
 * starts AddressselectionActivity for a result. The host passes the result to onActivityResult(),
 * which stores the coordinates and a label and writes the label into the field. confirm() posts
 * the stored place with both trip numbers. On errorCode 0 it passes the place to
 * OnTripRouteChangeViewListener, which also receives the back tap. Until a place is picked the
 * coordinates are 0 and endLocal is null.
 */
package com.ixleria.tripuser.ui.activity.trip.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.ixleria.tripuser.R;
import com.ixleria.tripuser.base.BaseActivity;
import com.ixleria.tripuser.bean.SuccessBean;
import com.ixleria.tripuser.constant.SpConstant;
import com.ixleria.tripuser.ui.activity.index.AddressselectionActivity;
import com.ixleria.tripuser.ui.fragment.main.TripFragment;
import com.ixleria.tripuser.utils.DialogUtil;
import com.ixleria.tripuser.utils.SPUtils;

import java.util.HashMap;
import java.util.Map;

public class TripRouteChangeView extends LinearLayout implements View.OnClickListener {

    private EditText et_new_addres;
    private ImageView iv_return;
    private Button btn_confirm;
    private Context context;
    private OnTripRouteChangeViewListener onTripRouteChangeViewListener;
    private String token;
    private String parenTripNum;
    private String childTripNum;
    /**
     * Request code for the address picker; onActivityResult() accepts only results that carry it.
     */
    static final int ROUTE_CHANGE_CODE = 12222;
    private double endLongitude;
    private double endLatitude;
    private String endLocal;


    /**
     * The numbers are only stored here, for confirm() to send; the layout constructors leave them
     * null unless the setters are used.
     */
    public TripRouteChangeView(Context context, String child, String parent) {
        super(context);
        parenTripNum = parent;
        childTripNum = child;
        init(context);
    }

    public TripRouteChangeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TripRouteChangeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_trip_route_change, this);
        this.context = context;
        initViews();
        initData();
    }

    private void initViews() {

        et_new_addres = findViewById(R.id.et_new_addres);
        btn_confirm = findViewById(R.id.btn_confirm);
        iv_return = findViewById(R.id.iv_return);

        iv_return.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);
        // Tapping the address field opens the picker instead of relying on typing.
        et_new_addres.setOnClickListener(this);
    }

    private void initData() {
        token = (String) SPUtils.getParam(context, "token", "");
    }

    /**
     * These setters can change the numbers that the next confirm() sends.
     */
    public void setChildTripNum(String childTripNum) {
        this.childTripNum = childTripNum;
    }

    public void setParenTripNum(String parenTripNum) {
        this.parenTripNum = parenTripNum;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_return:
                if (onTripRouteChangeViewListener != null) {
                    onTripRouteChangeViewListener.onReturn();
                }
                break;
            case R.id.et_new_addres:
                editAddres();
                break;
            case R.id.btn_confirm:
                confirm();
                break;
        }
    }

    public double getEndLongitude() {
        return endLongitude;
    }

    /**
     * confirm() sends whatever coordinates are stored here, but it only proceeds when endLocal
     * matches the field text.
     */
    public void setEndLongitude(double endLongitude) {
        this.endLongitude = endLongitude;
    }

    public double getEndLatitude() {
        return endLatitude;
    }

    public void setEndLatitude(double endLatitude) {
        this.endLatitude = endLatitude;
    }

    public String getEndLocal() {
        return endLocal;
    }

    public void setEndLocal(String endLocal) {
        this.endLocal = endLocal;
    }

    /**
     * 编辑地址
     */
    public void editAddres() {
        // The picker is expected to answer with result code 3, the same value passed here as
        // "code".
        Intent intent = new Intent(context, AddressselectionActivity.class);
        intent.putExtra(TripFragment.TAG, SpConstant.CITY);
        intent.putExtra("code", "3");
        ((BaseActivity)context).startActivityForResult(intent, ROUTE_CHANGE_CODE);
    }

    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data){

        // A result is used only when both codes match; a cancelled pick or any other result leaves
        // the stored place unchanged.
        if(resultCode==3&&requestCode==ROUTE_CHANGE_CODE){
            HashMap<String,String> place= (HashMap<String, String>) data.getSerializableExtra(AddressselectionActivity.TAG);
            // parseDouble throws NumberFormatException if lat or lng is not numeric.
            endLatitude = Double.parseDouble(place.get("lat"));
            endLongitude = Double.parseDouble(place.get("lng"));
            // The two parts are joined with no separator, e.g. dis "Haidian" and key "Station"
            // give "HaidianStation".
            endLocal = place.get("dis") + place.get("key");
            // Writing the same string into the field lets confirm()'s equality check pass until
            // the user edits the text.
            et_new_addres.setText(endLocal);
        }
    }

    /**
     * 行程变更
     */
    public void confirm() {
        // The text must be the place last picked: a typed address has no coordinates to send.
        if (TextUtils.isEmpty(et_new_addres.getText().toString().trim())
                || !et_new_addres.getText().toString().equals(endLocal)) {
            ((BaseActivity)context).showToast(R.string.input_new_addres);
            return;
        }
        // The progress dialog opens before the request, and both callbacks close it.
        DialogUtil.showProgressDialog(context);
        Map<String, String> map = new HashMap<>();
        map.put("parenTripNum", parenTripNum);
        map.put("childTripNum", childTripNum);
        // The doubles are sent as strings, e.g. 116.4 becomes "116.4".
        map.put("endLongitude", endLongitude + "");//目的地经度
        map.put("endLatitude", endLatitude + "");//目的地纬度
        map.put("endLocal", endLocal);//目的地
        Gson gson = new Gson();
        final String res = gson.toJson(map);
        OkGo.<String>post("https://api.trip-service.example/line/auth/user/line/alert/end")
                .tag(this)
                .headers("token", token)
                .upJson(res)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        DialogUtil.dismissDialog();
                        Log.e("result", response.body());
                        SuccessBean successBean = new Gson().fromJson(response.body(), SuccessBean.class);
                        // On success the toast appears before the listener runs; in TripMoreView
                        // that listener closes both dialogs.
                        if (successBean.getErrorCode() == 0) {
                            ((BaseActivity)context).showToast(R.string.destination_change_succeeded);
                            if (onTripRouteChangeViewListener != null) {
                                onTripRouteChangeViewListener.onConfirm(endLongitude, endLatitude, endLocal);
                            }
                        } else {
                            ((BaseActivity)context).showToast(successBean.getErrorMsg());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        DialogUtil.dismissDialog();
                    }
                });
    }


    public void setOnTripRouteChangeViewListener(OnTripRouteChangeViewListener onTripRouteChangeViewListener) {
        this.onTripRouteChangeViewListener = onTripRouteChangeViewListener;
    }

    /**
     * onReturn reports the back tap and onConfirm reports a destination the server has accepted.
     */
    public interface OnTripRouteChangeViewListener {
        void onReturn();

        void onConfirm(double longitude, double latitude, String local);
    }

}
