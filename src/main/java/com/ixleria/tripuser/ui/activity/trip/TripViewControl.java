/*
 * Chooses which trip panel the activity shows as a ride moves through pickup, journey, payment,
 * evaluation and trip info. It finds the driver-info, evaluation and info views by id, builds the
 * payment view itself, and routes their callbacks back into setType: driver confirm leads to
 * JPURNEY, payment success to EVALUATE, evaluation success or close to INFO, and the info view's
 * evaluate button to EVALUATE. setType stores the trip numbers and vehicle type that every panel
 * and popup shares. switchType then reports the new Type and toggles visibility. The host must
 * forward onActivityResult and onDestroy.
 */
package com.ixleria.tripuser.ui.activity.trip;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.ixleria.tripuser.R;
import com.ixleria.tripuser.base.BaseActivity;
import com.ixleria.tripuser.ui.activity.pay.TripPaymentView;
import com.ixleria.tripuser.ui.activity.trip.activity.CallPoliceActivity;
import com.ixleria.tripuser.ui.activity.trip.view.TirpEvaluateView;
import com.ixleria.tripuser.ui.activity.trip.view.TripDriverInfoView;
import com.ixleria.tripuser.ui.activity.trip.view.TripHelpCenterView;
import com.ixleria.tripuser.ui.activity.trip.view.TripInfoView;
import com.ixleria.tripuser.ui.activity.trip.view.TripMoreView;
import com.ixleria.tripuser.utils.SPUtils;

/**
 * 行程控制器
 */

public class TripViewControl {

    private BaseActivity act;
    private ImageView iv_one_touch_alarm;
    boolean flag = true;
    private int vehicleType;

    private TripMoreView tripMoreView;
    private TripHelpCenterView tripHelpCenterView;

    private String token;

    public void setToEvaluateFlag(boolean b) {
        view_ti.setToEvaluateFlag(true);
    }

    /**
     * The constructor only stores the initial stage, so no panel changes until setType or
     * switchType is called.
     */
    public enum Type {
        NULL,
        PICK_UP,
        JPURNEY,
        PAYMENT,
        EVALUATE,
        INFO,
        CANCEL
    }

    private Type type;

    private TripDriverInfoView view_tdi;
    private TripPaymentView view_tp;
    private TirpEvaluateView view_te;
    private TripInfoView view_ti;
    /**
     * The trip numbers and vehicle type are replaced on every setType call. The panel callbacks
     * pass them back into setType unchanged.
     */
    private String parenTripNum;
    private String childTripNum;

    /**
     * The activity's layout must already be inflated. initViews looks its panels up by id, and a
     * missing one fails as soon as a listener is attached to it.
     */
    public TripViewControl(BaseActivity baseActivity, Type type) {
        act = baseActivity;
        this.type = type;
        initViews();
        initData();

    }

    private void initViews() {
        // The payment view is built here, not found in the layout, and switchType never changes
        // its visibility. It is driven only through setDataStart.
        view_tp = new TripPaymentView(act);
        view_ti = act.findViewById(R.id.view_ti);
        view_tdi = act.findViewById(R.id.view_tdi);
        view_te = act.findViewById(R.id.view_te);
        iv_one_touch_alarm = act.findViewById(R.id.iv_one_touch_alarm);
        // The alarm icon opens CallPoliceActivity whatever the current stage.
        iv_one_touch_alarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(act, CallPoliceActivity.class);
                act.startActivity(intent);
            }
        });
        view_te.setOnEvaluateListener(new TirpEvaluateView.OnTirpEvaluateViewListener() {
            @Override
            public void onEvaluationSuccess() {
                setType(Type.INFO, parenTripNum, childTripNum, vehicleType);
            }

            @Override
            public void onClose() {
                setType(Type.INFO, parenTripNum, childTripNum, vehicleType);
            }
        });
        view_ti.setOnGoEvaluateListener(new TripInfoView.OnTripInfoViewListener() {
            @Override
            public void onGoEvaluation() {
                setType(Type.EVALUATE, parenTripNum, childTripNum, vehicleType);
            }

            @Override
            public void onHelpCenter() {
                showTripHelpCenterView();
            }
        });
        view_tdi.setOnTripDriverInfoViewListener(new TripDriverInfoView.OnTripDriverInfoViewListener() {
            @Override
            public void onConfirm() {
                // The stage is switched before the listener is notified, so onType has already
                // reported JPURNEY when onConfirm arrives.
                setType(Type.JPURNEY, parenTripNum, childTripNum, vehicleType);
                if (onTripViewControlListener != null)
                    onTripViewControlListener.onConfirm();
            }

            @Override
            public void onMore() {
                showTripMoreView();
            }
        });
        view_tp.setOnTripPaymentViewListener(new TripPaymentView.OnTripPaymentViewListener() {
            @Override
            public void onClose() {
                // Closing the payment view finishes the whole host activity.
                act.finish();
            }

            @Override
            public void onSuccess() {
                setType(Type.EVALUATE, parenTripNum, childTripNum, vehicleType);
            }
        });
    }

    private OnTripViewControlListener onTripViewControlListener;

    private void initData() {
        // Read once at construction. It falls back to an empty string when no token is stored.
        token = (String) SPUtils.getParam(act, "token", "");
    }

    public Type getType() {
        return this.type;
    }

    /**
     * Example: setType(Type.INFO, "P1", "C1", 1) stores the values, then shows only the info
     * panel, loaded with P1, C1 and vehicle type 1.
     */
    public void setType(Type type, String parenTripNum, String childTripNum, int vehicleType) {
        this.parenTripNum = parenTripNum;
        this.childTripNum = childTripNum;
        this.type = type;
        this.vehicleType = vehicleType;
        switchType();
    }

    public void switchType() {
        // The listener hears about the new type before any panel is updated.
        if (onTripViewControlListener != null)
            onTripViewControlListener.onType(type);
        // CANCEL has no case, so it changes no panel. type must be non-null, or the enum switch
        // throws.
        switch (type) {
            case NULL:
                view_tdi.setVisibility(View.GONE);
                view_te.setVisibility(View.GONE);
                view_ti.setVisibility(View.GONE);
                break;
            case PICK_UP:
                view_tdi.setType(TripDriverInfoView.Type.PICK_UP, parenTripNum, childTripNum);
                view_tdi.setVisibility(View.VISIBLE);
                view_te.setVisibility(View.GONE);
                view_ti.setVisibility(View.GONE);

                break;
            case JPURNEY:
                view_tdi.setType(TripDriverInfoView.Type.JPURNEY, parenTripNum, childTripNum);
                view_tdi.setVisibility(View.VISIBLE);
                view_te.setVisibility(View.GONE);
                view_ti.setVisibility(View.GONE);
                break;
            case PAYMENT:
                // Payment starts from the child trip number alone. All three layout panels are
                // hidden because the payment view is separate from them.
                view_tp.setDataStart(childTripNum, true, true);
                view_tdi.setVisibility(View.GONE);
                view_te.setVisibility(View.GONE);
                view_ti.setVisibility(View.GONE);
                break;
            case EVALUATE:
                view_te.setData(parenTripNum, childTripNum);
                view_tdi.setVisibility(View.GONE);
                view_te.setVisibility(View.VISIBLE);
                view_ti.setVisibility(View.GONE);
                break;
            case INFO:
                view_ti.setDataStart(parenTripNum, childTripNum, vehicleType);
                view_tdi.setVisibility(View.GONE);
                view_te.setVisibility(View.GONE);
                view_ti.setVisibility(View.VISIBLE);
                break;
        }

    }


    /**
     * The more view gets results only after it has been shown at least once. The help center view
     * gets none.
     */
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        view_tp.onActivityResult(requestCode, resultCode, data);
        view_ti.onActivityResult(requestCode, resultCode, data);
        if (tripMoreView != null)
            tripMoreView.onActivityResult(requestCode, resultCode, data);
    }

    public void showTripMoreView() {
        // Each call builds a new TripMoreView, so the field keeps only the latest one for result
        // forwarding and dismissal.
        tripMoreView = new TripMoreView(act, childTripNum, parenTripNum);
        tripMoreView.setVehicleType(vehicleType);
        tripMoreView.setOnTripMoreViewViewListener(new TripMoreView.OnTripMoreViewViewListener() {
            @Override
            public void onConfirm(double lng, double lat, String address) {
                if (onTripViewControlListener != null)
                    onTripViewControlListener.onConfirm(lng, lat, address);
            }
        });
        // vehicleType 1 selects SPECIAL_TRAIN. Any other value, 0 included, selects OTHER.
        if (vehicleType == 1) {
            tripMoreView.setType(TripMoreView.Type.SPECIAL_TRAIN);
        } else {
            tripMoreView.setType(TripMoreView.Type.OTHER);
        }
        // The flag is true only in the NULL and PICK_UP stages.
        if (type == Type.NULL || type == Type.PICK_UP) {
            tripMoreView.setFlag(true);
        } else {
            tripMoreView.setFlag(false);
        }
        tripMoreView.show();
    }

    public void showTripHelpCenterView() {
        tripHelpCenterView = new TripHelpCenterView(act);
        tripHelpCenterView.show();
    }


    /**
     * The popups are dismissed inside the view_tp check. initViews always sets view_tp, so after
     * construction they are reached.
     */
    public void onDestroy() {
        if (view_tp != null) {
            view_tp.onDestroy();
            if (tripMoreView != null)
                tripMoreView.dismiss();
            if (tripHelpCenterView != null)
                tripHelpCenterView.dismiss();
        }
    }

    public OnTripViewControlListener getOnTripViewControlListener() {
        return onTripViewControlListener;
    }

    public void setOnTripViewControlListener(OnTripViewControlListener onTripViewControlListener) {
        this.onTripViewControlListener = onTripViewControlListener;
    }

    /**
     * Callbacks to the host: onType on every stage switch, onConfirm() after the driver panel
     * confirms, and onConfirm(lng, lat, address) when TripMoreView confirms a location.
     */
    public interface OnTripViewControlListener {
        void onConfirm();

        void onConfirm(double lng, double lat, String address);

        void onEnd();

        void onType(Type type);
    }
}
