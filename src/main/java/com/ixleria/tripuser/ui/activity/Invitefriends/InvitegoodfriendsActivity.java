/*
 * Shows an invite screen made of a list whose header holds an invite button; tapping the button
 * fetches an invite link from the backend and writes the returned url into the header's share_url
 * text. initView must inflate the header before the adapter chain is built, because the button is
 * looked up inside the header after it is added. getWxShare shows a progress dialog, and both the
 * success and error callbacks dismiss it.
 */
package com.ixleria.tripuser.ui.activity.Invitefriends;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.ixleria.tripuser.R;
import com.ixleria.tripuser.base.BaseActivity;
import com.ixleria.tripuser.bean.WxShareBean;
import com.ixleria.tripuser.utils.DialogUtil;
import com.ixleria.tripuser.utils.SPUtils;
import com.ixleria.tripuser.widget.Toolbar;
import com.ixleria.tripuser.widget.adapter.BaseRecyclerAdapter;
import com.ixleria.tripuser.widget.adapter.BaseRecyclerHolder;

import java.util.ArrayList;
import java.util.List;

public class InvitegoodfriendsActivity extends BaseActivity {

    private Toolbar mToolbar;
    private Button mFriend;
    private LRecyclerView mLRecyclerView;
    private LRecyclerViewAdapter mDataAdapter;
    private BaseRecyclerAdapter<String> mBaseRecyclerAdapter;
    private View header;
    private String token;

    @Override
    public int getLayoutId() {
        return R.layout.activity_invitegoodfriend;
    }

    @Override
    public void initView() {
        // The content view is passed as parent with attachToRoot false, so the header gets proper
        // layout params but is attached only through addHeaderView.
        header = LayoutInflater.from(InvitegoodfriendsActivity.this).inflate(R.layout.headview_invitegoodfriend, findViewById(android.R.id.content), false);
        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setOnToolbarClickListener(new Toolbar.ToolbarClickListener() {
            @Override
            public void leftClick() {
                finish();
            }

            @Override
            public void rightClick() {

            }
        });
        mLRecyclerView = findViewById(R.id.list);
        mLRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // A single placeholder row makes the list draw one head_moeny item under the header;
        // convert binds nothing, so the string itself never appears.
        List<String> arr=new ArrayList<>();
        arr.add("test");
        mBaseRecyclerAdapter=new BaseRecyclerAdapter<String>(this,arr,R.layout.head_moeny) {
            @Override
            public void convert(BaseRecyclerHolder holder, String item, int position, boolean isScrolling) {

            }
        };
        mDataAdapter = new LRecyclerViewAdapter(mBaseRecyclerAdapter);
        mLRecyclerView.setAdapter(mDataAdapter);
        mDataAdapter.addHeaderView(header);
        // The button lives in the header layout, so it is found on the header view, not the
        // activity.
        mFriend = header.findViewById(R.id.btn_friend);
        mFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getWxShare();
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
    }

    private void getWxShare(){
        DialogUtil.showProgressDialog(this);
        // The token is re-read from shared preferences on every tap, with an empty string as the
        // default, and sent as the "token" header.
        token = (String) SPUtils.getParam(this, "token", "");

        OkGo.<String>get("https://api.trip-backend.example/im/auth/invite/passenger").tag(this).headers("token", token)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        DialogUtil.dismissDialog();
                        Log.e("result",response.body());
                        Gson gson=new Gson();
                        WxShareBean wxShareBean=gson.fromJson(response.body(),WxShareBean.class);
                        // An errorCode of 0 counts as success; any other value shows the server's
                        // errorMsg as a long toast and leaves the header text unchanged.
                        if (wxShareBean.getErrorCode() == 0) {
                            String url =wxShareBean.getResult().getUrl();
                            ((TextView) header.findViewById(R.id.share_url)).setText(url);

                        }else{
                            showLongToast(wxShareBean.getErrorMsg());
                        }
                    }
                    @Override
                    public void onError(Response<String> response) {
                        // On a network or HTTP failure, only the dialog is closed and no message
                        // is shown.
                        super.onError(response);
                        DialogUtil.dismissDialog();
                    }
                });
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    protected void initImmersionBar() {
        ImmersionBar.with(this)
                .navigationBarColor(R.color.white)
                .statusBarColor("#F8F8F8")
                .statusBarDarkFont(true)
                .fitsSystemWindows(true)
                .init();
    }
}
