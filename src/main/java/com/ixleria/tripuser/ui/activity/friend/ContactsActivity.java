/*
 * Lists the users the current user follows, and opens a one-to-one chat when an entry is tapped.
 * initData starts the follow-list request and then builds the adapter over mList. The response
 * appends its entries to mList and notifies the adapter. A tap turns the entry's byUserId into a
 * chat account id and passes it to NimUIKit.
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
import com.ixleria.tripuser.bean.ContactsBean;
import com.ixleria.tripuser.utils.DialogUtil;
import com.ixleria.tripuser.widget.Toolbar;
import com.ixleria.tripuser.widget.adapter.BaseRecyclerAdapter;
import com.ixleria.tripuser.widget.adapter.BaseRecyclerHolder;
import com.netease.nim.uikit.api.NimUIKit;

import java.util.ArrayList;
import java.util.List;

public class ContactsActivity extends BaseActivity {
    private RecyclerView mRecyclerView;
    private List<ContactsBean.ResultBean> mList = new ArrayList<>();
    private BaseRecyclerAdapter<ContactsBean.ResultBean> beanBaseRecyclerAdapter;
    private Toolbar mToolbar;
    private String Nickname;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_contacts;
    }

    @Override
    protected void initView() {
        mToolbar =  findViewById(R.id.toolbar);
        mRecyclerView = findViewById(R.id.list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(ContactsActivity.this));

    }

    @Override
    protected void initData() {
        // Asynchronous. OkGo delivers the response on the main thread after initData returns, so
        // the adapter built below exists by the time onSuccess notifies it.
        getFollowInfo();
        beanBaseRecyclerAdapter = new BaseRecyclerAdapter<ContactsBean.ResultBean>(ContactsActivity.this,mList,R.layout.item_contacts){
            @Override
            public void convert(BaseRecyclerHolder helper, ContactsBean.ResultBean item, int position, boolean isScrolling) {
                // Each row shows only the followed user's name and avatar URL.
                helper.setText(R.id.name,item.getName());
                helper.setImageByUrl(R.id.user_logo,item.getAvatar());


            }
        };
        mRecyclerView.setAdapter(beanBaseRecyclerAdapter);
        beanBaseRecyclerAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position) {

                // Chat account ids are byUserId with a "p" prefix; for example, byUserId 42 gives
                // "p42".
                String accid = "p"+mList.get(position).getByUserId();
                NimUIKit.startP2PSession(ContactsActivity.this, accid);
            }
        });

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
    private void getFollowInfo() {
        DialogUtil.showProgressDialog(this);
        OkGo.<String>get("https://api.tripapp.example/comment/auth/social/attention/list")//
                .tag(this)//
                .headers("token", getToken())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Log.e("result", response.body());
                        DialogUtil.dismissDialog();
                        ContactsBean contactsBean = new Gson().fromJson(response.body(), ContactsBean.class);
                        if (contactsBean.getErrorCode() == 0) {
                            // A null result leaves the list empty and shows no message.
                            if (contactsBean.getResult() != null) {

                              // Appends without clearing, so a second load would repeat every
                              // contact.
                              mList.addAll(contactsBean.getResult());
                              beanBaseRecyclerAdapter.notifyDataSetChanged();

                            }
                        } else {
                            showLongToast(contactsBean.getErrorMsg());

                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // On a network failure only the dialog is closed, and the list stays
                        // empty.
                        DialogUtil.dismissDialog();
                    }
                });
    }
}
