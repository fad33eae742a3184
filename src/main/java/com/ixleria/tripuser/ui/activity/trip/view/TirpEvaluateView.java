/*
 * Shows a trip rating panel. Once setData stores the parent and child trip numbers, it fetches the
 * list of star levels, each with a slogan and a set of tags, and shows the last level's slogan and
 * tags by default. Moving the rating bar picks the matching level and rebuilds the tag flow
 * layout, and tag clicks toggle tag ids in a shared map. The send button posts the chosen level's
 * id and slogan, the comma-joined tag ids and the trip numbers, then tells the listener on
 * success; the close icon only notifies the listener.
 */
package com.ixleria.tripuser.ui.activity.trip.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.example.library.AutoFlowLayout;
import com.example.library.FlowAdapter;
import com.example.xlhratingbar_lib.XLHRatingBar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.ixleria.tripuser.R;
import com.ixleria.tripuser.base.BaseActivity;
import com.ixleria.tripuser.bean.CommentBanner;
import com.ixleria.tripuser.bean.CommentStars;
import com.ixleria.tripuser.bean.SuccessBean;
import com.ixleria.tripuser.bean.gson.AppOperator;
import com.ixleria.tripuser.utils.DialogUtil;
import com.ixleria.tripuser.utils.SPUtils;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Handles its own close and send taps through onClick, wired to those two views in initViews.
 */
public class TirpEvaluateView extends LinearLayout implements View.OnClickListener {

    /**
     * Read from SPUtils under "token" in initData and sent as a header on both requests; it is an
     * empty string if nothing is stored.
     */
    private String token;
    /**
     * One-based star level, used as index stars - 1 into commentStarsList when sending. It is set
     * to the list size after loading and to the rating bar's rounded-up value on each change.
     */
    private int stars = 5;
    private Context context;
    private ImageView iv_close;
    private XLHRatingBar xlhr_main_star;
    private TextView tv_evaluate;
    private AutoFlowLayout afl_cotent;
    private Button btn_send;
    private String parenTripNum;
    private String childTripNum;
    private OnTirpEvaluateViewListener onTirpEvaluateViewListener;
    /**
     * Star levels from the server, where index i - 1 stands for i stars. It is null until
     * getEvaluateInfo succeeds, and both the rating listener and the send button do nothing while
     * it is null.
     */
    private List<CommentStars> commentStarsList;
    /**
     * Selected tags, keyed by tag id with the description as value. It is cleared whenever the tag
     * set is rebuilt, so selections never carry over between star levels.
     */
    private Map<Integer, String> map;

    public TirpEvaluateView(Context context) {
        super(context);
        init(context);
    }

    public TirpEvaluateView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TirpEvaluateView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * All three constructors end here. The layout must be inflated into this view before initViews
     * can find its children, and context must be saved before initData reads the token.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_trip_evaluate, this);
        this.context = context;
        initViews();
        initData();
    }

    private void initViews() {
        iv_close = findViewById(R.id.iv_close);
        xlhr_main_star = findViewById(R.id.xlhr_main_star);
        tv_evaluate = findViewById(R.id.tv_evaluate);
        afl_cotent = findViewById(R.id.afl_cotent);
        btn_send = findViewById(R.id.btn_send);
        iv_close.setOnClickListener(this);
        btn_send.setOnClickListener(this);
    }

    private void initData() {
        token = (String) SPUtils.getParam(context, "token", "");
        xlhr_main_star.setOnRatingChangeListener(new XLHRatingBar.OnRatingChangeListener() {
            @Override
            public void onChange(float rating, int star) {
                // Rounds the rating up to a whole star: 3.5 gives i = 3, then 4 because 3.5 > 3,
                // while 4.0 stays 4.
                int i = (int) rating;
                if (rating > i) {
                    i++;
                }
                // Ignores changes before the levels arrive and ratings outside 1..size, for
                // example a rating of 0, or 5 stars when only 4 levels came back.
                if (commentStarsList == null || i < 1 || i > commentStarsList.size()) {
                    return;
                }
                stars = i;
                tv_evaluate.setText(commentStarsList.get(i - 1).getSlogan());
                setAfl(commentStarsList.get(i - 1).getLabelVoList());
            }
        });

        map = new HashMap<>();

        // Lets several tags be selected at once; the click listener set in setAfl tracks them in
        // map.
        afl_cotent.setMultiChecked(true);
    }

    /**
     * Replaces the tag flow with one item per CommentBanner in list, inflating special_item and
     * showing its description. The click listener and the adapter both index into this same list
     * by position.
     */
    private void setAfl(List<CommentBanner> list) {
        afl_cotent.clearViews();
        map.clear();
        afl_cotent.setOnItemClickListener(new AutoFlowLayout.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                // Toggles the clicked tag: the first click adds its id and description, and a
                // second click on the same tag removes it.
                if (map.get(list.get(position).getId()) == null) {
                    map.put(list.get(position).getId(), list.get(position).getDescription());
                } else {
                    map.remove(list.get(position).getId());
                }
            }
        });
        FlowAdapter iAdapter = new FlowAdapter(list) {

            @Override
            public View getView(int position) {
                // Casts the view's context to BaseActivity; any other context makes this cast
                // fail.
                View ll = ((BaseActivity) context).getLayoutInflater().inflate(R.layout.special_item, null);
                TextView tv = ll.findViewById(R.id.tv_attr_tag);
                tv.setText(list.get(position).getDescription());

                return ll;
            }

        };
        afl_cotent.setAdapter(iAdapter);
    }

    /**
     * Joins the selected tag ids with commas, so ids 3 and 7 give "3,7" in HashMap iteration
     * order. With nothing selected it returns an empty string.
     */
    public String getTlabelIds() {
        StringBuffer stringBuffer = new StringBuffer();
        for (Map.Entry<Integer,String> entry:map.entrySet()){
            stringBuffer.append(entry.getKey());
            stringBuffer.append(",");
        }
        // Drops the trailing comma, which exists only when at least one id was appended.
        if (stringBuffer.toString().length() > 0) {
            stringBuffer.deleteCharAt(stringBuffer.length() - 1);
        }
        return stringBuffer.toString();
    }

    /**
     * Entry point for the host: stores the trip numbers that send uses later and starts loading
     * the star levels.
     */
    public void setData(String parenTripNum, String childTripNum) {
        this.parenTripNum = parenTripNum;
        this.childTripNum = childTripNum;
        getEvaluateInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send:
                // Does nothing until the levels have loaded; otherwise it sends the level at
                // position stars - 1, with that level's slogan as the comment content.
                if (commentStarsList != null) {
                    send(parenTripNum, childTripNum, commentStarsList.get(stars - 1).getId(), commentStarsList.get(stars - 1).getSlogan(), getTlabelIds());
                }
                break;
            case R.id.iv_close:
                if (onTirpEvaluateViewListener != null) {
                    onTirpEvaluateViewListener.onClose();
                }
                break;
        }
    }

    /**
     * Posts userType "1" as JSON with the token header and shows a progress dialog, which both
     * callbacks dismiss.
     */
    public void getEvaluateInfo() {
        Map<String, String> info = new HashMap<>();
        info.put("userType", "1");
        DialogUtil.showProgressDialog(context);
        String json = new Gson().toJson(info);
        OkGo.<String>post("https://api.rideapp.example/user/auth/star/level/all")//
                .tag(this)//
                .headers("token", token)
                .upJson(json)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        DialogUtil.dismissDialog();
                        Log.e("result", response.body());
                        SuccessBean<List<CommentStars>> successBean = null;
                        // If Gson cannot parse the body, successBean stays null and the callback
                        // returns with no message.
                        try {
                            Type type = new TypeToken<SuccessBean<List<CommentStars>>>() {
                            }.getType();
                            successBean = AppOperator.createGson().fromJson(response.body(), type);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (successBean == null) {
                            return;
                        }
                        if (successBean.isSuccess() && successBean.getResult() != null) {
                            commentStarsList = successBean.getResult();
                            // Defaults to the highest level: with 5 levels, stars becomes 5 and
                            // the fifth level's slogan and tags are shown.
                            stars = commentStarsList.size();
                            tv_evaluate.setText(commentStarsList.get(commentStarsList.size() - 1).getSlogan());
                            setAfl(commentStarsList.get(commentStarsList.size() - 1).getLabelVoList());
                        } else {
                            ((BaseActivity) context).showToast(successBean.getErrorMsg());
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
     * Sends every field as a string in a JSON map, with starLevelId converted via + "". An
     * errorCode of 0 in the reply counts as success, shows a toast and calls onEvaluationSuccess;
     * any other code shows the server's error message.
     */
    public void send(String parenTripNum, String childTripNum, int starLevelId, String content, String tlabelIds) {
        Map<String, String> info = new HashMap<>();
        info.put("content", content);
        info.put("labelIds", tlabelIds);
        info.put("parentTripNum", parenTripNum);
        info.put("childTripNum", childTripNum);
        info.put("starLevelId", starLevelId + "");
        DialogUtil.showProgressDialog(context);
        String json = new Gson().toJson(info);
        OkGo.<String>post("https://api.rideapp.example/user/auth/user/evaluated/passenger/save")//
                .tag(this)//
                .headers("token", token)
                .upJson(json)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        DialogUtil.dismissDialog();
                        Log.e("result", response.body());
                        SuccessBean successBean = new Gson().fromJson(response.body(), SuccessBean.class);
                        if (successBean.getErrorCode() == 0) {
                            ((BaseActivity) context).showToast("评价成功");
                            if (onTirpEvaluateViewListener != null) {
                                onTirpEvaluateViewListener.onEvaluationSuccess();
                            }
                        } else {
                            ((BaseActivity) context).showToast(successBean.getErrorMsg());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        DialogUtil.dismissDialog();
                    }
                });
    }

    public void setOnEvaluateListener(TirpEvaluateView.OnTirpEvaluateViewListener listener) {
        onTirpEvaluateViewListener = listener;
    }

    /**
     * Callbacks for the host: onEvaluationSuccess runs after a successful send, and onClose runs
     * when the close icon is tapped.
     */
    public interface OnTirpEvaluateViewListener {
        void onEvaluationSuccess();

        void onClose();
    }

}
