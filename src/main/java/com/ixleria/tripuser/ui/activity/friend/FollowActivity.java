/*
 * Shows the users a given account follows and lets the viewer follow or unfollow each of them.
 * initData reads account, type and name from the Intent, and getFollowInfo posts the first two to
 * the attentionList endpoint and appends the result to mList. The adapter labels each row's button
 * from its attentionType. A tap calls follow, which picks sub or unsub from that type and, after a
 * successful reply, clears mList and fetches it again, so the list is rebuilt from the server
 * after each change.
 */
package com.ixleria.tripuser.ui.activity.friend;

import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.ixleria.tripuser.R;
import com.ixleria.tripuser.base.BaseActivity;
import com.ixleria.tripuser.bean.FllowBean;
import com.ixleria.tripuser.bean.SuccessBean;
import com.ixleria.tripuser.utils.DialogUtil;
import com.ixleria.tripuser.utils.SPUtils;
import com.ixleria.tripuser.widget.Toolbar;
import com.ixleria.tripuser.widget.adapter.BaseRecyclerAdapter;
import com.ixleria.tripuser.widget.adapter.BaseRecyclerHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FollowActivity extends BaseActivity {

    private Toolbar mToolbar;
    private RecyclerView mRecyclerView;
    /**
     * This is the list handed to the adapter. getFollowInfo appends to it, so follow clears it
     * before each reload to avoid duplicate rows.
     */
    private List<FllowBean.ResultBean> mList=new ArrayList<>();
    private BaseRecyclerAdapter<FllowBean.ResultBean> beanBaseRecyclerAdapter;
    private String account;
    private String type;
    /**
     * This is read again from preferences before each request instead of being cached.
     */
    private String token;
    private String Nickname;


    @Override
    protected void initView() {
        mToolbar=findViewById(R.id.toolbar);
        mRecyclerView=findViewById(R.id.list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_follow;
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

    @Override
    protected void initData() {
        account=getIntent().getStringExtra("account");
        type=getIntent().getStringExtra("type");
        Nickname=getIntent().getStringExtra("name");
        // A missing "name" extra leaves Nickname null, and the title then reads "null的关注".
        mToolbar.setTitle(Nickname+"的关注");
        // The request is sent before the adapter exists, yet onSuccess uses
        // beanBaseRecyclerAdapter, so the adapter must be assigned before the response is handled.
        getFollowInfo();
        beanBaseRecyclerAdapter=new BaseRecyclerAdapter<FllowBean.ResultBean>(this,mList,R.layout.item_follow) {
            @Override
            public void convert(BaseRecyclerHolder holder, FllowBean.ResultBean item, int position, boolean isScrolling) {
                holder.setText(R.id.name,item.getNickName());
                holder.setText(R.id.number,item.getMobile());
                holder.setImageByUrl(R.id.user_logo,item.getHead());
                // Only 0 and 1 get their own labels. Every other value, including 3, shows "关注"
                // with the btn_follow_false background, and no row's button is hidden here.
                if (item.getAttentionType()==0){
                    holder.setText(R.id.follow,"取消关注");
                    holder.getView(R.id.follow).setBackgroundResource(R.drawable.btn_follow_true);
                }else if (item.getAttentionType()==1){
                    holder.setText(R.id.follow,"相互关注");
                    holder.getView(R.id.follow).setBackgroundResource(R.drawable.btn_follow_false);
                }else {
                    holder.setText(R.id.follow,"关注");
                    holder.getView(R.id.follow).setBackgroundResource(R.drawable.btn_follow_false);
                }
                holder.getView(R.id.follow).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // userId and userType go in as strings (userId 42 becomes "42"), while
                        // attentionType stays an int so follow can choose the endpoint.
                        follow(item.getUserId()+"",item.getUserType()+"",item.getAttentionType());
                    }
                });
            }
        };

        mRecyclerView.setAdapter(beanBaseRecyclerAdapter);

    }

    private void getFollowInfo(){
        DialogUtil.showProgressDialog(this);
        token= (String) SPUtils.getParam(this,"token","");

        Map<String,String> map=new HashMap<>();
        map.put("userId",account);
        map.put("userType",type);

        String json=new Gson().toJson(map);
        // The body is {"userId":account,"userType":type}, and any "result" rows in the reply are
        // appended to mList.
        OkGo.<String>post("https://api.travelapp.example/comment/auth/social/attention/attentionList")
                .tag(this)
                .upJson(json)
                .headers("token",token)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        DialogUtil.dismissDialog();
                        Log.e("result",response.body());
                        FllowBean bean=new Gson().fromJson(response.body(),FllowBean.class);
                        // An errorCode of 0 is success, and a null result then changes nothing.
                        // Any other code shows errorMsg in a long toast.
                        if (bean.getErrorCode()==0){
                            if (bean.getResult()!=null) {
                                // The rows are appended, not replaced, so a second call without
                                // clearing mList would duplicate every row.
                                mList.addAll(bean.getResult());
                                beanBaseRecyclerAdapter.notifyDataSetChanged();
                            }
                        }else {
                            showLongToast(bean.getErrorMsg());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // Apart from the superclass handling, only the progress dialog is closed,
                        // and mList keeps whatever it held.
                        super.onError(response);
                        DialogUtil.dismissDialog();
                    }
                });

    }

    // Follows the given user when the button reads "关注" (type 2 or more), else unfollows; then reloads the list
    private void follow( String userId,String userType,int attentionType){
        DialogUtil.showProgressDialog(this);
        token= (String) SPUtils.getParam(this,"token","");

        Map<String,String> map=new HashMap<>();
        map.put("byUserId",userId);
        map.put("userType",userType);

        String json=new Gson().toJson(map);
        // For example, a row of type 1 posts to ".../attention/unsub" and a row of type 3 to
        // ".../attention/sub". Negative values also go to unsub.
        OkGo.<String>post("https://api.travelapp.example/comment/auth/social/attention/" + (attentionType >= 2 ? "sub" : "unsub"))
                .tag(this)
                .upJson(json)
                .headers("token",token)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        DialogUtil.dismissDialog();
                        Log.e("result",response.body());
                       SuccessBean bean=new Gson().fromJson(response.body(), SuccessBean.class);
                        if (bean.getErrorCode()==0){
                            // Emptying the list and notifying first, then refetching, makes the
                            // tapped row's new label come from the server. A non-zero errorCode
                            // leaves the list as it was and shows nothing.
                            mList.clear();
                            beanBaseRecyclerAdapter.notifyDataSetChanged();
                            getFollowInfo();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // Errors only close the dialog, so the list and the tapped row keep their
                        // previous state.
                        super.onError(response);
                        DialogUtil.dismissDialog();
                    }
                });
    }

}
