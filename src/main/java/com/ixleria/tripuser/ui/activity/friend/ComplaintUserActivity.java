/*
 * Lets the user report another user by choosing one of four reasons and pressing the report
 * button. Tapping a reason row sets reportType to that row's number from 1 to 4, checks only that
 * row's box and enables the button, which starts out disabled. The button posts the reason
 * together with the target user's id and type, taken from the intent extras, and closes the screen
 * once the server accepts the report.
 */
package com.ixleria.tripuser.ui.activity.friend;

import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.ixleria.tripuser.R;
import com.ixleria.tripuser.base.BaseActivity;
import com.ixleria.tripuser.bean.SuccessBean;
import com.ixleria.tripuser.utils.DialogUtil;
import com.ixleria.tripuser.utils.SPUtils;
import com.ixleria.tripuser.widget.Toolbar;

import java.util.HashMap;
import java.util.Map;

public class ComplaintUserActivity extends BaseActivity implements View.OnClickListener{
    private RelativeLayout typeone;
    private RelativeLayout typetwo;
    private RelativeLayout typethree;
    private RelativeLayout typefour;
    CheckBox checkBoxone;
    CheckBox checkBoxtwo;
    CheckBox checkBoxthree;
    CheckBox checkBoxfour;
    private Button btncomplaint;
    /**
     * 0 means no reason is chosen yet. It changes only when a row is tapped, and the button stays
     * disabled until then, so a sent report carries 1 to 4.
     */
    int reportType = 0;
    private Toolbar mToolbar;
    private String token;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_complaintuser;
    }

    @Override
    protected void initView() {
        typeone = findViewById(R.id.type_layout_one);
        typetwo = findViewById(R.id.type_layout_two);
        typethree = findViewById(R.id.type_layout_three);
        typefour = findViewById(R.id.type_layout_four);
        checkBoxone = findViewById(R.id.check_one);
        checkBoxtwo = findViewById(R.id.check_two);
        checkBoxthree = findViewById(R.id.check_three);
        checkBoxfour = findViewById(R.id.check_four);
        btncomplaint = findViewById(R.id.btn_complaint);
        mToolbar = findViewById(R.id.toolbar);
        // Disabled until a reason row is tapped, which keeps reportType 0 from being sent.
        btncomplaint.setEnabled(false);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        typeone.setOnClickListener(this);
        typetwo.setOnClickListener(this);
        typethree.setOnClickListener(this);
        typefour.setOnClickListener(this);
        btncomplaint.setOnClickListener(this);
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.type_layout_one:
                // The boxes are set by hand so that exactly one is checked; tapping the same row
                // again leaves it checked.
                reportType = 1;
                checkBoxone.setChecked(true);
                checkBoxtwo.setChecked(false);
                checkBoxthree.setChecked(false);
                checkBoxfour.setChecked(false);
                btncomplaint.setEnabled(true);
                break;
            case R.id.type_layout_two:
                // Same pattern as the first row: clear the other boxes, check this one, enable the
                // button.
                checkBoxone.setChecked(false);
                checkBoxtwo.setChecked(true);
                checkBoxthree.setChecked(false);
                checkBoxfour.setChecked(false);
                btncomplaint.setEnabled(true);
                reportType = 2;
                break;
            case R.id.type_layout_three:
                reportType = 3;
                checkBoxone.setChecked(false);
                checkBoxtwo.setChecked(false);
                checkBoxthree.setChecked(true);
                checkBoxfour.setChecked(false);
                btncomplaint.setEnabled(true);
                break;
            case R.id.type_layout_four:
                reportType = 4;
                checkBoxone.setChecked(false);
                checkBoxtwo.setChecked(false);
                checkBoxthree.setChecked(false);
                checkBoxfour.setChecked(true);
                btncomplaint.setEnabled(true);
                break;
            case R.id.btn_complaint:
                // Sends the last chosen reason; choosing another row before pressing replaces it.
                ComplaintUser(reportType);
                break;
            default:
                break;
        }
    }

    private void ComplaintUser(int reportType){
        DialogUtil.showProgressDialog(this);
        // The token is read from preferences at send time, and an empty string is used if none is
        // stored.
        token = (String) SPUtils.getParam(ComplaintUserActivity.this, "token", "");
        Map<String, String> map = new HashMap<>();
        map.put("reportType", reportType+"");
        // The target user's id and type come from the extras "account" and "type". A missing extra
        // puts null into the map.
        map.put("byUserId", getIntent().getStringExtra("account"));
        map.put("userType", getIntent().getStringExtra("type"));
        String json = new Gson().toJson(map);
        OkGo.<String>post("https://api.tripapp.example/comment/auth/social/attention/save")//
                .tag(this)//
                .upJson(json)
                .headers("token", token)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        DialogUtil.dismissDialog();
                        Log.e("result", response.body());
                        SuccessBean successBean = new Gson().fromJson(response.body(), SuccessBean.class);
                        // On success a thank-you toast is shown and the screen closes. On an error
                        // code only the server message is shown, and the choice stays selected.
                        if (successBean.getErrorCode() == 0) {
                            showLongToast("举报成功，感谢您对我们的支持");
                            finish();
                        } else {
                            showLongToast(successBean.getErrorMsg());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // A network failure only closes the dialog, so the user can press the
                        // button again.
                        DialogUtil.dismissDialog();
                    }
                });
    }
}
