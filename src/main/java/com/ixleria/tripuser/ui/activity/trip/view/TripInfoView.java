/*
 * Shows the details of a finished trip: the fare breakdown, the passenger's evaluation and the
 * driver info. setDataStart stores the parent and child trip numbers and the vehicle type, sets up
 * the embedded driver view, and posts both numbers with the stored token to the details endpoint.
 * On success the response is kept in orderDetails and drawn by setUi. The owner receives
 * evaluation and help-center requests through OnTripInfoViewListener, and must forward
 * onActivityResult so the trip reloads after the post screen returns. toEvaluateFlag lets one load
 * go straight to evaluation, without drawing, when the trip is unevaluated.
 */
package com.ixleria.tripuser.ui.activity.trip.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.example.library.AutoFlowLayout;
import com.example.library.FlowAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.ixleria.tripuser.R;
import com.ixleria.tripuser.base.BaseActivity;
import com.ixleria.tripuser.bean.CommentBanner;
import com.ixleria.tripuser.bean.DetailsExpenses;
import com.ixleria.tripuser.bean.OrderDetails;
import com.ixleria.tripuser.bean.SuccessBean;
import com.ixleria.tripuser.bean.gson.AppOperator;
import com.ixleria.tripuser.ui.activity.friend.AddcircleActivity;
import com.ixleria.tripuser.utils.AmountUtils;
import com.ixleria.tripuser.utils.DensityUtil;
import com.ixleria.tripuser.utils.DialogUtil;
import com.ixleria.tripuser.utils.SPUtils;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TripInfoView extends LinearLayout implements View.OnClickListener {
    private Context context;
    private String token;
    /**
     * Request code for the post screen started by addcircle; onActivityResult reloads only when
     * this code comes back with RESULT_OK.
     */
    public static final int ADD_CIRCLE_CODE = 39047;
    private String parenTripNum;
    private String childTripNum;
    private int vehicleType;
    private OnTripInfoViewListener onTripInfoViewListener;

    /**
     * 控件
     */
    private TextView tv_total_mileage;
    private TextView tv_total_mileage_price;
    private TextView tv_total_time;
    private TextView tv_total_time_price;
    private TextView tv_addition;
    private TextView tv_addition_price;
    private TextView tv_coupon_price;
    private TripDriverInfoView tdiv_info;
    private TextView tv_evaluate;
    private LinearLayout ll_evaluate_order;
    private TextView btn_go_evaluate;
    private Button btn_return_journey;
    private Button btn_addcircle;
    private TextView tv_order_money;
    private TextView tv_money_example;
    private TextView tv_money_discount;
    private AutoFlowLayout afl_order;
    private TextView tv_icon;
    private LinearLayout ll_expenses;
    /**
     * One-shot switch read in tripDetails: when it is set and the loaded trip is unevaluated, the
     * listener's onGoEvaluation runs instead of setUi, and the flag is cleared.
     */
    private boolean toEvaluateFlag = false;

    public boolean isToEvaluateFlag() {
        return toEvaluateFlag;
    }

    public void setToEvaluateFlag(boolean toEvaluateFlag) {
        this.toEvaluateFlag = toEvaluateFlag;
    }


    /**
     * 数据
     */
    private OrderDetails orderDetails;

    private int height;
    private boolean flag = false;

    public TripInfoView(Context context) {
        super(context);
        init(context);
    }

    public TripInfoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TripInfoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_trip_info, this);
        this.context = context;
        initViews();
        initData();
    }

    @SuppressLint("WrongViewCast")
    private void initViews() {
        tv_total_mileage = findViewById(R.id.tv_total_mileage);
        tv_total_mileage_price = findViewById(R.id.tv_total_mileage_price);
        tv_total_time = findViewById(R.id.tv_total_time);
        tv_total_time_price = findViewById(R.id.tv_total_time_price);
        tv_addition = findViewById(R.id.tv_addition);
        tv_addition_price = findViewById(R.id.tv_addition_price);
        tv_coupon_price = findViewById(R.id.tv_coupon_price);

        tdiv_info = findViewById(R.id.tdiv_info);

        tv_evaluate = findViewById(R.id.tv_evaluate);
        ll_evaluate_order = findViewById(R.id.ll_evaluate_order);
        btn_go_evaluate = findViewById(R.id.btn_go_evaluate);
        btn_return_journey = findViewById(R.id.btn_return_journey);
        btn_addcircle = findViewById(R.id.btn_addcircle);
        tv_order_money = findViewById(R.id.tv_order_money);
        tv_money_example = findViewById(R.id.tv_money_example);
        tv_money_discount = findViewById(R.id.tv_money_discount);
        afl_order = findViewById(R.id.afl_order);
        tv_icon = findViewById(R.id.tv_icon);
        ll_expenses = findViewById(R.id.ll_expenses);
        tv_icon.setOnClickListener(this);
        btn_addcircle.setOnClickListener(this);
        btn_return_journey.setOnClickListener(this);
        btn_go_evaluate.setOnClickListener(this);

        // The driver view's "more" action is passed to the owner as a help-center request; nothing
        // happens until a listener is set.
        tdiv_info.setOnTripDriverInfoViewListener(new TripDriverInfoView.OnTripDriverInfoViewListener() {
            @Override
            public void onMore() {
                if (onTripInfoViewListener != null) onTripInfoViewListener.onHelpCenter();
            }

            @Override
            public void onConfirm() {

            }
        });
    }

    /**
     * The token is read from preferences only here, at construction, with "" when none is stored,
     * so a token saved after this view is created is never sent by its requests.
     */
    private void initData() {
        token = (String) SPUtils.getParam(context, "token", "");
    }

    /**
     * 不同进入此页面的方式
     *
     * @param parenTripNum 主行程
     * @param childTripNum 子行程
     * @param type 车型
     */
    public void setDataStart(String parenTripNum, String childTripNum, int type) {
        // Fields are stored before the request because setUi reads vehicleType and
        // onActivityResult reuses both trip numbers. Note that tripDetails takes the child number
        // first.
        this.parenTripNum = parenTripNum;
        this.childTripNum = childTripNum;
        this.vehicleType = type;
        tdiv_info.setType(TripDriverInfoView.Type.INFO, parenTripNum, childTripNum);
        tripDetails(childTripNum, parenTripNum);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_go_evaluate:
                goEvaluate();
                break;
            case R.id.btn_addcircle:
                addcircle();
                break;
            case R.id.btn_return_journey:
                returnJourney();
                break;
            case R.id.iv_icon:
                gatherAndUnfold();
                break;
            case R.id.tv_icon:
                // Toggles the expense breakdown. A visible list is hidden and the label changes to
                // the expand text with a down indicator. Otherwise the list is shown with the
                // collapse text and an up indicator. The icon padding is 5dp converted to pixels.
                if (ll_expenses.getVisibility() == View.VISIBLE) {
                    tv_icon.setText("展开详情");
                    tv_icon.setCompoundDrawablesWithIntrinsicBounds(null, null, DensityUtil.getDrawable(context.getResources(), R.drawable.disclosure_indicator), null);
                    tv_icon.setCompoundDrawablePadding(DensityUtil.dp2px(context, 5));
                    ll_expenses.setVisibility(GONE);
                } else {
                    tv_icon.setText("收起");
                    tv_icon.setCompoundDrawablesWithIntrinsicBounds(null, null, DensityUtil.getDrawable(context.getResources(), R.drawable.disclosure_indicator_up), null);
                    tv_icon.setCompoundDrawablePadding(DensityUtil.dp2px(context, 5));
                    ll_expenses.setVisibility(VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    private void gatherAndUnfold() {
    }

    private void returnJourney() {
    }

    /**
     * Draws orderDetails when a load has succeeded; with nothing loaded it only hides the expense
     * toggle. The evaluation block changes only when the response carries evaluation info, and the
     * fee rows only when it carries pay details, so missing parts keep what the views showed
     * before.
     */
    public void setUi() {
        if (orderDetails != null) {
            if (orderDetails.getLineEvaluateInfoResponse() != null) {
                // An evaluated trip (value 1) hides the button and shows the comment quoted in
                // bold orange through Html.fromHtml, with its labels as tags. Any other value
                // shows the not-yet-commented text and hides the tag area.
                if (orderDetails.getIsEvaluated() == 1) {
                    btn_go_evaluate.setVisibility(View.GONE);
                    afl_order.setVisibility(View.VISIBLE);
                    String root = context.getString(R.string.experience_of_this_peer) + "<font color=\"#FF8700\"><b>\"" + orderDetails.getLineEvaluateInfoResponse().getContent() + "\"</b></font>";
                    tv_evaluate.setText(Html.fromHtml(root));
                    setAfl(aflString2List(orderDetails.getLineEvaluateInfoResponse().getLabelStrList()));
                } else {
                    btn_go_evaluate.setVisibility(View.VISIBLE);
                    tv_evaluate.setText(R.string.you_haven_commented_yet);
                    afl_order.setVisibility(View.GONE);
                }
                if (orderDetails.getSiginStatus() == 2) {
                    btn_addcircle.setVisibility(View.GONE);
                } else {
                    btn_addcircle.setVisibility(View.GONE);
                }
            }
            // The expense toggle is offered only for vehicle type 1, the type passed to
            // setDataStart.
            if (vehicleType == 1) {
                tv_icon.setVisibility(VISIBLE);
            } else {
                tv_icon.setVisibility(GONE);
            }
            DetailsExpenses detailsExpenses = orderDetails.getLinePayDetailsTripNumResponse();
            if(detailsExpenses!=null) {
                // Every amount from the response goes through AmountUtils.changeF2Y before it is
                // displayed.
                tv_order_money.setText("" + AmountUtils.changeF2Y(detailsExpenses.getOrderTotalPrice()));
                // The total mileage is divided by 100 and then by 10; for example, 12000 becomes
                // 12.0 in the mileage label.
                BigDecimal miles = BigDecimal.valueOf(detailsExpenses.getTotalMileage() / 100).divide(new BigDecimal(10));
                tv_money_discount.setText(String.format(context.getString(R.string.already_preferential), "" + AmountUtils.changeF2Y(detailsExpenses.getCouponPrice())));
                tv_total_mileage.setText(String.format(context.getString(R.string.mileage_fee), "" + miles.doubleValue()));
                tv_total_mileage_price.setText(String.format(context.getString(R.string.how_much), "" + AmountUtils.changeF2Y(detailsExpenses.getTotalMileagePrice())));
                tv_total_time.setText(String.format(context.getString(R.string.duration_fee), "" + detailsExpenses.getTotalTime()));
                tv_total_time_price.setText(String.format(context.getString(R.string.how_much), "" + AmountUtils.changeF2Y(detailsExpenses.getTotalTimePrice())));
                // A null addition fills the label's placeholder with an empty string, not the text
                // "null".
                if (detailsExpenses.getAddition() == null) {
                    tv_addition.setText(String.format(context.getString(R.string.additional_fee), ""));
                } else {
                    tv_addition.setText(String.format(context.getString(R.string.additional_fee), "" + detailsExpenses.getAddition()));
                }
                tv_addition_price.setText(String.format(context.getString(R.string.how_much), "" + AmountUtils.changeF2Y(detailsExpenses.getAdditionPrice())));
                tv_coupon_price.setText(String.format(context.getString(R.string.deduction_fee), "" + AmountUtils.changeF2Y(detailsExpenses.getCouponPrice())));
            }
        } else {
            tv_icon.setVisibility(GONE);
        }
    }


    /**
     * Wraps each label string in a CommentBanner, keeping their order; a null input yields an
     * empty list, never null.
     */
    public List<CommentBanner> aflString2List(List<String> data) {
        List<CommentBanner> bannerList = new ArrayList<>();
        if (data != null) {
            for (String info : data) {
                CommentBanner commentBanner = new CommentBanner(info);
                bannerList.add(commentBanner);
            }

        }
        return bannerList;
    }

    /**
     * Old tags are cleared first so repeated setUi calls don't add a second set. Each tag is
     * inflated through the host BaseActivity's inflater, and its touch listener returns true, so
     * touches on tags are consumed.
     */
    private void setAfl(List<CommentBanner> list) {
        afl_order.clearViews();
        if (list == null) list = new ArrayList<>();
        final List<CommentBanner> finalList = list;
        afl_order.setAdapter(new FlowAdapter(list) {
            @Override
            public View getView(int position) {
                final View view = ((BaseActivity) context).getLayoutInflater().inflate(R.layout.special_item, null);
                TextView tv_attr_tag = view.findViewById(R.id.tv_attr_tag);
                tv_attr_tag.setText(finalList.get(position).getDescription());
                view.setOnTouchListener(new OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return true;
                    }
                });
                return view;
            }


        });
    }

    /**
     * 添加动态
     */
    private void addcircle() {
        // Sends the child trip number as tripNum and starts the screen through the context cast to
        // Activity. The result therefore arrives at the host activity, which must pass it to
        // onActivityResult.
        Intent intent = new Intent(context, AddcircleActivity.class);
        intent.putExtra("tripNum", childTripNum);
        ((Activity) context).startActivityForResult(intent, ADD_CIRCLE_CODE);
    }

    /**
     * Repeats the setDataStart refresh with the stored trip numbers; any other request code, or a
     * result that isn't RESULT_OK, is ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == ADD_CIRCLE_CODE) {
            tdiv_info.setType(TripDriverInfoView.Type.INFO, parenTripNum, childTripNum);
            tripDetails(childTripNum, parenTripNum);
        }
    }

    private void goEvaluate() {
        if (onTripInfoViewListener != null) onTripInfoViewListener.onGoEvaluation();
    }

    public interface OnTripInfoViewListener {
        void onGoEvaluation();
        void onHelpCenter();
    }

    /**
     * Despite its name, this registers the listener for both the evaluation and the help-center
     * callbacks; only one listener is kept.
     */
    public void setOnGoEvaluateListener(OnTripInfoViewListener onTripInfoViewListener) {
        this.onTripInfoViewListener = onTripInfoViewListener;
    }

    /**
     * 详情
     */
    public void tripDetails(String childTripNum, String parenTripNum) {
        // Shows a progress dialog that both onSuccess and onError dismiss. The body is a JSON
        // object holding both trip numbers, the stored token goes in a header, and tag(this) marks
        // the request with this view.
        DialogUtil.showProgressDialog(context);
        Map<String, String> map = new HashMap<>();
        map.put("parenTripNum", parenTripNum);
        map.put("childTripNum", childTripNum);
        String string = new Gson().toJson(map);
        OkGo.<String>post("https://api.trip.example/line/auth/user/line/trip/details")
                .tag(this)//
                .headers("token", token)//
                .upJson(string)
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(Response<String> response) {

                        DialogUtil.dismissDialog();
                        Log.e("result", response.body());
                        // A parse error is caught and leaves baseBean null, which ends handling
                        // with no UI change and no toast.
                        SuccessBean<OrderDetails> baseBean = null;
                        try {
                            Type type = new TypeToken<SuccessBean<OrderDetails>>() {
                            }.getType();
                            baseBean = AppOperator.createGson().fromJson(response.body(), type);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (baseBean == null) {
                            return;
                        }
                        // If the success flag is false or the result is missing, the server's
                        // error message is shown as a toast through the host BaseActivity. On
                        // success, the flag check decides between calling onGoEvaluation and
                        // drawing the details.
                        if (baseBean.isSuccess() && baseBean.getResult() != null) {
                            orderDetails = baseBean.getResult();
                            // When the flag redirects to evaluation, setUi is skipped for this
                            // load, so the views keep their previous content.
                            if (toEvaluateFlag
                                    && orderDetails.getLineEvaluateInfoResponse() != null
                                    && orderDetails.getIsEvaluated() == 0) {
                                toEvaluateFlag = false;
                                if (onTripInfoViewListener != null)
                                    onTripInfoViewListener.onGoEvaluation();
                            } else {
                                setUi();
                            }
                        } else {
                            ((BaseActivity) context).showToast(baseBean.getErrorMsg());
                        }
                    }
                    @Override
                    public void onError(Response<String> response) {
                        // A network error only closes the progress dialog; orderDetails and the
                        // views keep their previous state.
                        super.onError(response);
                        DialogUtil.dismissDialog();
                    }
                });
    }
}
