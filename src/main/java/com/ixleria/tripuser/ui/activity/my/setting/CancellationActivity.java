/*
 * Lets a passenger cancel their account. On start, initData fetches the user profile to put the
 * bound mobile number into the warning text, and tapping confirm posts the cancel request with the
 * stored token. Both requests show the shared progress dialog and dismiss it in their success and
 * error callbacks, and both are tagged with this activity so OkGo can group them. After the server
 * reports errorCode 0 for cancellation, the push alias is deleted, the saved token is blanked and
 * the login choice screen is opened, in that order.
 */
package com.ixleria.tripuser.ui.activity.my.setting;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.ixleria.tripuser.R;
import com.ixleria.tripuser.base.BaseActivity;
import com.ixleria.tripuser.bean.SuccessBean;
import com.ixleria.tripuser.bean.TagAliasBean;
import com.ixleria.tripuser.bean.UserInfoBean;
import com.ixleria.tripuser.jpush.TagAliasOperatorHelper;
import com.ixleria.tripuser.ui.activity.login.LoginChoiceActivity;
import com.ixleria.tripuser.utils.DialogUtil;
import com.ixleria.tripuser.utils.SPUtils;
import com.ixleria.tripuser.widget.Toolbar;

public class CancellationActivity extends BaseActivity {
  public static void newInstance(Activity context) {
      context.startActivity(new Intent(context, CancellationActivity.class));
  }

    private Toolbar mToolbar;
    /**
     * Warning text, replaced once the profile request succeeds.
     */
    private TextView example;
    private Button mConfirm;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_cancellation;
    }

    @Override
    protected void initView() {
       mToolbar=findViewById(R.id.toolbar);
       example=findViewById(R.id.example);
       mConfirm=findViewById(R.id.btn_confirm);
       mConfirm.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               Cancellation();
           }
       });
    }

    /**
     * Posts with no body, so the token header alone identifies the account. A non-zero errorCode
     * only shows the server message and leaves the token and alias untouched, so the user stays
     * signed in.
     */
    private void Cancellation(){
        DialogUtil.showProgressDialog(this);
        OkGo.<String>post("https://api.ride.example/user/auth/user/cancelPassenger")
                .tag(this)
                .headers("token", getToken())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        DialogUtil.dismissDialog();
                        Log.e("result", response.body());
                        SuccessBean bean=new Gson().fromJson(response.body(),SuccessBean.class);
                        if (bean.getErrorCode()==0){
                            // Builds an alias delete request for the push helper, which is issued
                            // before the token is cleared.
                            TagAliasBean tagAliasBean = new TagAliasBean();
                            tagAliasBean.setAlias("");                  //设置别名
                            tagAliasBean.setAction(TagAliasOperatorHelper.ACTION_DELETE);
                            tagAliasBean.setAliasAction(true);
                            TagAliasOperatorHelper.getInstance().handleAction(CancellationActivity.this.getApplicationContext(), 2, tagAliasBean);
                            // Overwrites the saved token with an empty string before opening the
                            // login choice screen; this activity itself is not finished here.
                            SPUtils.setParam(CancellationActivity.this,"token","");
                            LoginChoiceActivity.newInstance(CancellationActivity.this);
                        }else{
                            Toast.makeText(CancellationActivity.this,bean.getErrorMsg(),Toast.LENGTH_LONG).show();
                        }

                    }

                    @Override
                    public void onError(Response<String> response) {
                        // Network or HTTP failures get no toast and only close the dialog, so the
                        // confirm button can be tapped again.
                        super.onError(response);

                        DialogUtil.dismissDialog();
                    }
                });
    }

    @Override
    protected void initData() {
       getUserInfo();
    }

    @Override
    protected void initListener() {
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
     * Fetches the profile only to fill the warning. On errorCode 0 the text is replaced only when
     * nickName is non-null, and it then shows the mobile field; with a null nickname the layout's
     * own text stays.
     */
    private void getUserInfo() {
        DialogUtil.showProgressDialog(this);

        OkGo.<String>get("https://api.ride.example/user/auth/user/info")
                .tag(this)
                .headers("token", getToken())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        DialogUtil.dismissDialog();
                        Log.e("result", response.body());

                        UserInfoBean bean = new Gson().fromJson(response.body(), UserInfoBean.class);
                        if (bean.getErrorCode() == 0) {

                            if (bean.getResult().getNickName() !=null){
                                // For a mobile of 13800000000 the message begins
                                // 注销13800000000所绑定的手机号, with a line break partway through.
                                example.setText("注销"+bean.getResult().getMobile()+"所绑定的手机号，则您在APP中留存\n的信息均将被清除且无法找回，请谨慎操作");

                            }

                        } else {
                            Toast.makeText(CancellationActivity.this, bean.getErrorMsg(), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        DialogUtil.dismissDialog();
                    }
                });
    }
}
