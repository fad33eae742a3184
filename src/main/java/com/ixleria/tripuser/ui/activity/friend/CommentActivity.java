/*
 * Shows one post, passed in through the intent, as the header of an expandable comment list, loads
 * the post's comments, and lets the user post a new comment. initData reads the post and fills the
 * header. It then starts two requests: one for the current user's profile and one for the first
 * page of comments. Tapping a comment group stores that comment's parent id and changes the input
 * hint. The send button posts the typed text with that id. After a successful post, a local entry
 * built from the cached profile is appended to the list, and nothing is reloaded from the server.
 */
package com.ixleria.tripuser.ui.activity.friend;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.ixleria.tripuser.R;
import com.ixleria.tripuser.base.BaseActivity;
import com.ixleria.tripuser.bean.CommentDetailsBean;
import com.ixleria.tripuser.bean.NewsImage;
import com.ixleria.tripuser.bean.PhotoInfo;
import com.ixleria.tripuser.bean.SocialusersBean;
import com.ixleria.tripuser.bean.SuccessBean;
import com.ixleria.tripuser.bean.UserInfoBean;
import com.ixleria.tripuser.ui.activity.photo.PhotoViewPagerActivity;
import com.ixleria.tripuser.utils.DialogUtil;
import com.ixleria.tripuser.utils.SPUtils;
import com.ixleria.tripuser.utils.SoftInputUtil;
import com.ixleria.tripuser.widget.MultiImageView;
import com.ixleria.tripuser.widget.Toolbar;
import com.ixleria.tripuser.widget.adapter.CommentExpandAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommentActivity extends BaseActivity implements View.OnClickListener{
    private Toolbar mToolbar;
    private View head;
    ExpandableListView expandableListView;
    CommentExpandAdapter commentExpandAdapter;
    /**
     * Backs the adapter, and each element is one group. Comments loaded from the server and
     * comments the user posts are both appended here, in arrival order.
     */
    private List<CommentDetailsBean.ResultBean.DatasBean> mList = new ArrayList<>();
    private TextView send;
    private EditText sendText;
    private String token;
    TextView addres;
    TextView content;
    MultiImageView multiImagView;
    SocialusersBean.ResultBean.ClockListBean clockListBean;  //从userInfoActivity传过来的话题实体信息
    /**
     * Set only when the profile request succeeds and has a non-null nickname. Until then it is
     * null, and comments posted in the meantime are shown with no head image or nickname.
     */
    private UserInfoBean mUserInfoBean;
    TextView time;
    /**
     * Null until a comment group is tapped, so a send before any tap passes null. After a send it
     * is not reset, so it keeps the last tapped group's id.
     */
    private String parentId;   //层级ID
    @Override
    protected int getLayoutId() {
        return R.layout.activity_comment;
    }

    @Override
    protected void initView() {
        // Inflated with the content view as parent only to get layout params, not attached.
        // initData later adds it to the list as the header.
        head = LayoutInflater.from(CommentActivity.this).inflate(R.layout.item_comment, findViewById(android.R.id.content), false);
        mToolbar = findViewById(R.id.toolbar);
        addres = head.findViewById(R.id.addrs);
        content = head.findViewById(R.id.content);
        time = head.findViewById(R.id.time);
        multiImagView = head.findViewById(R.id.multiImagView);
        expandableListView = findViewById(R.id.detail_page_lv_comment);
        commentExpandAdapter = new CommentExpandAdapter(this, mList);
        send = findViewById(R.id.send);
        sendText = findViewById(R.id.send_text);
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {   //回复指定的评论
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Only stored for the next send. Tapping another group overwrites it.
                parentId =mList.get(groupPosition).getParentId()+"";
                sendText.setHint("评论："+mList.get(groupPosition).getUserNickname());//编辑框提示改为被回复的用户
                return true;//消费点击，不折叠分组
            }
        });
    }

    @Override
    protected void initData() {
        getUserInfo();
        // The post must be in the intent under UserInfoActivity.TAG, because everything below
        // dereferences it without a null check.
        clockListBean = (SocialusersBean.ResultBean.ClockListBean) getIntent().getSerializableExtra(UserInfoActivity.TAG);
        //设置时间格式
        String strTime = new SimpleDateFormat("yyyy年MM月dd号 HH:mm").format(new Long(clockListBean.getCreateTime()));
        time.setText(strTime);
        content.setText(clockListBean.getClockContent());
        addres.setText(clockListBean.getLocation());
        List<PhotoInfo> list = new ArrayList<>();
        List<NewsImage> allImg = new ArrayList<>();
        // Each image URL becomes a NewsImage with a fixed 200 by 200 size; the size does not come
        // from the image itself.
        for (int i = 0; i <clockListBean.getClockImgList().size() ; i++) {
            NewsImage newsImage = new NewsImage();
            newsImage.setHeight(200);
            newsImage.setWidth(200);
            newsImage.setUrl(clockListBean.getClockImgList().get(i));
            allImg.add(newsImage);
        }
        // Only the size test can fail here, because allImg was just created. A post with no images
        // never calls setList.
        if (allImg != null && allImg.size() > 0) {
            for (NewsImage image : allImg) {
                PhotoInfo info = new PhotoInfo();
                info.setUrl(image.getUrl());
                list.add(info);
            }
            multiImagView.setList(list);

        }
        multiImagView.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                // Passes the raw URL list and the tapped index, so the pager opens on the tapped
                // picture.
                PhotoViewPagerActivity.show(CommentActivity.this, clockListBean.getClockImgList(), pos);
            }
        });


        expandableListView.setAdapter(commentExpandAdapter);
        expandableListView.addHeaderView(head);
        // Started after the adapter is set, so the callback's notifyDataSetChanged reaches an
        // attached adapter.
        getCommentData();

    }


    private void getCommentData(){
        DialogUtil.showProgressDialog(this);
        // The token is read from preferences on every request, and an empty string is sent if none
        // is stored.
        token = (String) SPUtils.getParam(CommentActivity.this, "token", "");
        Map<String, String> map = new HashMap<>();
        // Only the first page of 20 comments is requested; later pages are never loaded here.
        map.put("pageNow", "1");
        map.put("pageSize", "20");
        map.put("topicId", clockListBean.getId()+"");
        map.put("topicUserId", clockListBean.getUserId()+"");
        String json = new Gson().toJson(map);
        OkGo.<String>post("https://api.tripapp.example/comment/commentMessage/queryPage")//
                .tag(this)//
                .upJson(json)
                .headers("token", token)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        DialogUtil.dismissDialog();
                        Log.e("result", response.body());
                        CommentDetailsBean commentDetailsBean = new Gson().fromJson(response.body(), CommentDetailsBean.class);
                        if (commentDetailsBean.getErrorCode() == 0) {
                            // Appends without clearing, so running this again would duplicate
                            // entries. Every loaded group is then expanded so its replies show
                            // without a tap.
                            mList.addAll(commentDetailsBean.getResult().getDatas());
                            commentExpandAdapter.notifyDataSetChanged();
                            for (int i=0; i<mList.size(); i++) {
                                expandableListView.expandGroup(i);
                            }
                        } else {
                            showLongToast(commentDetailsBean.getErrorMsg());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // On a network failure only the dialog is closed, and the list stays as it
                        // was.
                        DialogUtil.dismissDialog();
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
        send.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send:
                // Sends with whatever parentId the last group tap left, or null if no group was
                // tapped.
                add(parentId);
                break;
            default:
                break;
        }
    }

    private void add(String parentId){
        // Only an empty box is rejected; text made only of spaces is still sent.
        if (sendText.getText().toString().length() == 0) {
            showLongToast("评论数据不能为空");
            return;
        }
        DialogUtil.showProgressDialog(this);
        token = (String) SPUtils.getParam(CommentActivity.this, "token", "");
        Map<String, String> map = new HashMap<>();
        map.put("content", sendText.getText().toString()+"");
        map.put("parentId", parentId);
        map.put("topicId", clockListBean.getId()+"");//朋友圈即topicid
        map.put("topicUserType", clockListBean.getUserType()+"");//topic用户类型
        map.put("topicUserId", clockListBean.getUserId()+"");//即topicUserId
        String json = new Gson().toJson(map);
        OkGo.<String>post("https://api.tripapp.example/comment/commentMessage/add")//
                .tag(this)//
                .upJson(json)
                .headers("token", token)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        DialogUtil.dismissDialog();
                        Log.e("result", response.body());
                        SuccessBean successBean = new Gson().fromJson(response.body(), SuccessBean.class);
                        // The box is cleared only on success, so after a failed send the text
                        // stays for another try.
                        if (successBean.getErrorCode() == 0) {

                            // The new entry is built locally from the box text and the cached
                            // profile instead of refetching. It has no parent id set, and its
                            // group is not expanded here.
                            CommentDetailsBean.ResultBean.DatasBean bean = new CommentDetailsBean.ResultBean.DatasBean();
                            bean.setContent(sendText.getText().toString());
                            bean.setUserHeadImg(mUserInfoBean == null ? null : mUserInfoBean.getResult().getHead());
                            // The time comes from the device clock, not from the server.
                            bean.setCreateTime(System.currentTimeMillis());
                            bean.setUserNickname(mUserInfoBean == null ? null : mUserInfoBean.getResult().getNickName());
                            addTheCommentData(bean);
                            sendText.setText("");
                            SoftInputUtil.hideSoftInput(CommentActivity.this, sendText);
                        } else {
                            showLongToast(successBean.getErrorMsg());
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
     * Appends one comment as a new last group and refreshes the list. A null argument throws
     * instead of adding an empty row.
     */
    public void addTheCommentData(CommentDetailsBean.ResultBean.DatasBean datasBean) {
        if(datasBean == null) {
            throw new IllegalArgumentException("评论数据为空!");
        }
        mList.add(datasBean);
        commentExpandAdapter.notifyDataSetChanged();
    }

    private void getUserInfo() {
        token = (String) SPUtils.getParam(CommentActivity.this, "token", "");
        DialogUtil.showProgressDialog(this);
        OkGo.<String>get("https://api.tripapp.example/user/auth/user/info")//
                .tag(this)//
                .headers("token", token)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        DialogUtil.dismissDialog();
                        Log.e("result", response.body());
                        UserInfoBean userInfoBean = new Gson().fromJson(response.body(), UserInfoBean.class);
                        if (userInfoBean.getErrorCode() == 0) {
                            // A profile with no nickname is ignored, and mUserInfoBean keeps its
                            // earlier value.
                            if (userInfoBean.getResult().getNickName() != null) {
                                mUserInfoBean = userInfoBean;
                            }
                        } else {
                            showLongToast(userInfoBean.getErrorMsg());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // A failed profile request leaves mUserInfoBean as it was, which is null
                        // on first load.
                        DialogUtil.dismissDialog();
                    }
                });
    }
}
