/*
 * Shows a social user's profile: a header with nickname, avatar, follow, fan and like counts, a
 * score and a follow button, above a list of that user's clock-in posts. initData splits the
 * "account" extra into a one-character type prefix and an id, builds the list adapter with the
 * header attached, then calls getUserInfo. getUserInfo posts the id, type and stored token, then
 * fills mList and the header from the reply. follow, unFollow and addOrCancel each post one change
 * and, on success, call getUserInfo again so the page shows the server's state. The fields
 * account, type, isfollow, Nickname and bean are shared between network callbacks and click
 * handlers, so clicks made before the first load finishes see their initial values.
 */
package com.ixleria.tripuser.ui.activity.friend;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.bumptech.glide.Glide;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.ixleria.tripuser.R;
import com.ixleria.tripuser.base.BaseActivity;
import com.ixleria.tripuser.bean.NewsImage;
import com.ixleria.tripuser.bean.PhotoInfo;
import com.ixleria.tripuser.bean.SocialusersBean;
import com.ixleria.tripuser.bean.SuccessBean;
import com.ixleria.tripuser.ui.activity.photo.PhotoActivity;
import com.ixleria.tripuser.ui.activity.photo.PhotoViewPagerActivity;
import com.ixleria.tripuser.utils.DialogUtil;
import com.ixleria.tripuser.utils.SPUtils;
import com.ixleria.tripuser.widget.MultiImageView;
import com.ixleria.tripuser.widget.Toolbar;
import com.ixleria.tripuser.widget.adapter.BaseRecyclerAdapter;
import com.ixleria.tripuser.widget.adapter.BaseRecyclerHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own click listener for the header views; onClick tells them apart by view id.
 */
public class UserInfoActivity extends BaseActivity implements View.OnClickListener {
    private LRecyclerView mLRecyclerView;
    private Toolbar mToolbar;
    private View head;
    /**
     * mAdapter renders mList; mLRecyclerViewAdapter wraps it to add the header, so changes to
     * mList are announced to both.
     */
    private BaseRecyclerAdapter<SocialusersBean.ResultBean.ClockListBean> mAdapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    /**
     * The single list behind the rows; the item click handler and addOrCancel index into it by
     * position.
     */
    private List<SocialusersBean.ResultBean.ClockListBean> mList = new ArrayList<>();
    private TextView mName;
    private ImageView mHeadView;
    private TextView follow;
    private TextView fans;
    private TextView fabulous;
    private String token;
    private String account;
    /**
     * Holds "1" or "2", derived from the account prefix in initData, and is sent as userType or
     * passed on to other screens.
     */
    private String type;
    public static String TAG = "UserInfoActivity";
    private Button btn_follow;
    /**
     * Set only from a successful getUserInfo reply; onClick reads it to choose between unFollow
     * and follow.
     */
    private boolean isfollow;
    private TextView mNumber;
    /**
     * Reassigned on every row bind, so it ends up holding the last bound row's view; each row's
     * listener uses the item and position captured in its closure, not this field.
     */
    private LinearLayout addOrCancel;
    private String Nickname;
    /**
     * Stays null until the first successful getUserInfo reply, which is why the avatar click
     * checks it.
     */
    private SocialusersBean bean;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_userinfo;
    }

    @Override
    protected void initView() {
        // Inflated against the content view only to get layout parameters, without attaching; it
        // is added to the list as a header in initData.
        head = LayoutInflater.from(this).inflate(R.layout.item_userinfohead, findViewById(android.R.id.content), false);
        mToolbar = findViewById(R.id.toolbar);
        mLRecyclerView = findViewById(R.id.list);
        mLRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        mName = head.findViewById(R.id.user_name);
        mHeadView = head.findViewById(R.id.user_logo);
        follow = head.findViewById(R.id.follow_text);
        fans = head.findViewById(R.id.fans_text);
        fabulous = head.findViewById(R.id.fabulous_text);
        btn_follow = head.findViewById(R.id.btn_follow);
        mNumber = head.findViewById(R.id.number);
    }

    @Override
    protected void initData() {
        account = getIntent().getStringExtra("account");
        // The first character selects the type and the rest is the id, e.g. "p123" gives type "1"
        // and account "123", while "u45" gives type "2" and account "45"; a missing extra or an
        // empty string throws here.
        if (account.substring(0, 1).equals("p")) {
            type = "1";
        } else {
            type = "2";
        }
        account = account.substring(1, account.length());
        mAdapter = new BaseRecyclerAdapter<SocialusersBean.ResultBean.ClockListBean>(this, mList, R.layout.item_userinfo) {
            @Override
            public void convert(BaseRecyclerHolder holder, final SocialusersBean.ResultBean.ClockListBean item, final int position, boolean isScrolling) {
                holder.setText(R.id.addrs, item.getLocation());
                holder.setText(R.id.content, item.getClockContent());
                // createTime is read as epoch milliseconds and formatted in the device's default
                // time zone.
                holder.setText(R.id.time, new SimpleDateFormat("yyyy年MM月dd号 HH:mm").format(new Long(item.getCreateTime())));
                holder.setText(R.id.good_number, "" + item.getGiveNum());
                holder.setText(R.id.comment_number, "" + item.getCommentNum());

                MultiImageView multiImageView = holder.getView(R.id.multiImagView);
                ArrayList<PhotoInfo> photoInfos = new ArrayList<>();
                List<NewsImage> allImg = new ArrayList<>();
                // Each image URL becomes a NewsImage with a fixed 200 by 200 size, but only the
                // URL is copied into the PhotoInfo list that the view displays.
                for (int i = 0; i < item.getClockImgList().size(); i++) {
                    NewsImage image = new NewsImage();
                    image.setHeight(200);
                    image.setWidth(200);
                    image.setUrl(item.getClockImgList().get(i));
                    allImg.add(image);
                }
                // With no images the view is emptied, so a recycled row does not keep showing the
                // previous post's pictures.
                if (allImg.size() > 0) {
                    for (NewsImage image : allImg) {
                        PhotoInfo pic = new PhotoInfo();
                        pic.setUrl(image.getUrl());
                        photoInfos.add(pic);
                    }
                    multiImageView.setList(photoInfos);
                } else {
                    multiImageView.removeAllViews();
                }
                multiImageView.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Here position is the tapped image's index within this post, shadowing
                        // the row position; the viewer opens at that image.
                        PhotoViewPagerActivity.show(UserInfoActivity.this, item.getClockImgList(), position);
                    }
                });
                ImageView good_icon = holder.getView(R.id.good_icon);
                // A give value of 0 selects good_true_icon; any other value selects
                // good_flase_icon.
                if (item.getGive() == 0) {
                    Glide.with(UserInfoActivity.this).load(R.drawable.good_true_icon).into(good_icon);
                } else {
                    Glide.with(UserInfoActivity.this).load(R.drawable.good_flase_icon).into(good_icon);
                }
                addOrCancel = holder.getView(R.id.add_orcancel);
                addOrCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The ids are turned into strings by concatenation; position is the row
                        // position that convert received, which addOrCancel later uses to index
                        // mList.
                        addOrCancel("" + item.getUserType(), "" + item.getId(), "" + item.getUserId(), position);
                    }
                });
            }
        };
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mAdapter);
        mLRecyclerView.setAdapter(mLRecyclerViewAdapter);
        // Pull-to-refresh is off, so the list only reloads through getUserInfo.
        mLRecyclerView.setPullRefreshEnabled(false);
        mLRecyclerViewAdapter.addHeaderView(head);
        mLRecyclerViewAdapter.setOnItemClickListener(new com.github.jdsjlzx.interfaces.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(UserInfoActivity.this, CommentActivity.class);
                // The tapped post is sent under the key TAG; this overload of putExtra only
                // compiles if ClockListBean is Serializable or Parcelable.
                intent.putExtra(TAG, mList.get(position));
                startActivity(intent);
            }
        });
        getUserInfo();
    }

    private void getUserInfo() {
        DialogUtil.showProgressDialog(this);
        // The token is read again from preferences for each request, with an empty string as the
        // default.
        token = (String) SPUtils.getParam(this, "token", "");
        Map<String, String> map = new HashMap<>();
        map.put("userId", account);
        map.put("userType", type);
        // Only the first page of 20 posts is requested; nothing here loads further pages.
        map.put("pageNow", "1");
        map.put("pageSize", "20");
        String json = new Gson().toJson(map);
        OkGo.<String>post("https://api.backend.example/comment/commentClock/index")
                .tag(this)
                .upJson(json)
                .headers("token", token)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        DialogUtil.dismissDialog();
                        // This local bean shadows the field; the field is only replaced when the
                        // reply has a result.
                        SocialusersBean bean = new Gson().fromJson(response.body(), SocialusersBean.class);
                        if (bean.getErrorCode() == 0) {
                            if (bean.getResult() != null) {
                                UserInfoActivity.this.bean = bean;
                                Nickname = bean.getResult().getUserNickname();
                                // Clearing first makes the reply replace the rows instead of
                                // adding to them.
                                mList.clear();
                                mList.addAll(bean.getResult().getClockList());
                                mAdapter.notifyDataSetChanged();
                                mLRecyclerViewAdapter.notifyDataSetChanged();
                                mName.setText(bean.getResult().getUserNickname());
                                Glide.with(UserInfoActivity.this).load(bean.getResult().getUserHeadImg()).into(mHeadView);
                                follow.setText(bean.getResult().getAttentionNum() + " 关注");
                                fans.setText(bean.getResult().getFansNum() + "粉丝");
                                fabulous.setText(bean.getResult().getGiveNum() + "获赞");
                                mNumber.setText(bean.getResult().getScore() + "分");
                                // The label and isfollow are set together so the next button tap
                                // sends the opposite request.
                                if (bean.getResult().isAttention()) {
                                    isfollow = true;
                                    btn_follow.setText("已关注");
                                } else {
                                    isfollow = false;
                                    btn_follow.setText("关注");
                                }
                                // The button is hidden for the user's own profile; nothing here
                                // makes it visible again.
                                if (bean.getResult().isSelf()) {
                                    btn_follow.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            // A non-zero error code only shows the message; the header and list
                            // keep their previous contents.
                            showLongToast(bean.getErrorMsg());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // A network error only closes the progress dialog; the screen keeps its
                        // previous data.
                        DialogUtil.dismissDialog();
                    }
                });
    }

    /**
     * onClick has already switched the label to the followed text; these callbacks keep it on
     * success or switch it back on failure.
     */
    private void follow() {
        DialogUtil.showProgressDialog(this);
        token = (String) SPUtils.getParam(this, "token", "");
        Map<String, String> map = new HashMap<>();
        map.put("byUserId", account);
        map.put("userType", type);
        String json = new Gson().toJson(map);
        OkGo.<String>post("https://api.backend.example/comment/auth/social/attention/sub")
                .tag(this)
                .upJson(json)
                .headers("token", token)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        DialogUtil.dismissDialog();
                        Log.e("result", response.body());
                        SuccessBean bean = new Gson().fromJson(response.body(), SuccessBean.class);
                        if (bean.getErrorCode() == 0) {
                            btn_follow.setText("已关注");
                            // isfollow is not changed here; the reload sets it from the server's
                            // attention flag.
                            getUserInfo();
                        } else {
                            // Restores the unfollowed label that onClick replaced.
                            btn_follow.setText("关注");
                            showLongToast(bean.getErrorMsg());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        DialogUtil.dismissDialog();
                        btn_follow.setText("关注");
                    }
                });
    }

    /**
     * Mirrors follow against the unsub endpoint, sending the same byUserId and userType body, with
     * the labels reversed.
     */
    private void unFollow() {
        DialogUtil.showProgressDialog(this);
        token = (String) SPUtils.getParam(this, "token", "");
        Map<String, String> map = new HashMap<>();
        map.put("byUserId", account);
        map.put("userType", type);
        String json = new Gson().toJson(map);
        OkGo.<String>post("https://api.backend.example/comment/auth/social/attention/unsub")
                .tag(this)
                .upJson(json)
                .headers("token", token)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        DialogUtil.dismissDialog();
                        Log.e("result", response.body());
                        SuccessBean bean = new Gson().fromJson(response.body(), SuccessBean.class);
                        if (bean.getErrorCode() == 0) {
                            btn_follow.setText("关注");
                            // As in follow, the reload is what updates isfollow.
                            getUserInfo();
                        } else {
                            btn_follow.setText("已关注");
                            showLongToast(bean.getErrorMsg());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        DialogUtil.dismissDialog();
                        btn_follow.setText("已关注");
                    }
                });
    }

    @Override
    protected void initListener() {
        // Left closes the screen; right opens the complaint screen with the prefix-stripped
        // account and the derived type.
        mToolbar.setOnToolbarClickListener(new Toolbar.ToolbarClickListener() {
            @Override
            public void leftClick() {
                finish();
            }

            @Override
            public void rightClick() {
                Intent intent = new Intent(UserInfoActivity.this, ComplaintUserActivity.class);
                intent.putExtra("account", account);
                intent.putExtra("type", type);
                startActivity(intent);
            }
        });
        follow.setOnClickListener(this);
        fans.setOnClickListener(this);
        btn_follow.setOnClickListener(this);
        mHeadView.setOnClickListener(this);
    }

    //更改状态
    private void addOrCancel(String userType, String topicId, String topicUserId, final int position) {
        // Sends the post's author type, post id and author id, toggling the current user's like on
        // that post.
        DialogUtil.showProgressDialog(this);
        token = (String) SPUtils.getParam(this, "token", "");
        Map<String, String> map = new HashMap<>();
        map.put("topicUserType", userType);
        map.put("topicId", topicId);
        map.put("topicUserId", topicUserId);
        String json = new Gson().toJson(map);
        OkGo.<String>post("https://api.backend.example/comment/commentGive/addOrCancel")
                .tag(this)
                .upJson(json)
                .headers("token", token)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        DialogUtil.dismissDialog();
                        Log.e("result", response.body());
                        SuccessBean bean = new Gson().fromJson(response.body(), SuccessBean.class);
                        if (bean.getErrorCode() == 0) {
                            // On success the cached give value flips between 1 and 2, e.g. 1
                            // becomes 2, and any value other than 1 becomes 1.
                            if (mList.get(position).getGive() == 1) {
                                mList.get(position).setGive(2);
                            } else {
                                mList.get(position).setGive(1);
                            }
                            // The list is then emptied and reloaded, so the row shown after the
                            // reload takes its give value from the server reply.
                            mList.clear();
                            mAdapter.notifyDataSetChanged();
                            mLRecyclerViewAdapter.notifyDataSetChanged();
                            getUserInfo();
                        } else {
                            showLongToast(bean.getErrorMsg());
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        DialogUtil.dismissDialog();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Cases match the ids of the header views registered in initListener.
        switch (v.getId()) {
            case R.id.fans_text:
                Intent intent = new Intent(this, FansActivity.class);
                intent.putExtra("account", account);
                intent.putExtra("type", type);
                // Nickname is null until getUserInfo has succeeded.
                intent.putExtra("name", Nickname);
                startActivity(intent);
                break;
            case R.id.follow_text:
                Intent intent1 = new Intent(this, FollowActivity.class);
                intent1.putExtra("account", account);
                intent1.putExtra("type", type);
                intent1.putExtra("name", Nickname);
                startActivity(intent1);
                break;
            case R.id.btn_follow:
                // The label changes at once, before the reply; follow and unFollow revert it on
                // failure.
                if (isfollow) {
                    btn_follow.setText("关注");
                    unFollow();
                } else {
                    btn_follow.setText("已关注");
                    follow();
                }
                break;
            case R.id.user_logo:
                // Before any data has loaded the photo screen gets an empty URL; a null head image
                // URL becomes the text "null" through the concatenation.
                if (bean != null && bean.getResult() != null) {
                    Intent intent2 = new Intent();
                    intent2.putExtra("imgUrl", bean.getResult().getUserHeadImg() + "");
                    intent2.setClass(this, PhotoActivity.class);
                    startActivity(intent2);
                } else {
                    Intent intent2 = new Intent();
                    intent2.putExtra("imgUrl", "");
                    intent2.setClass(this, PhotoActivity.class);
                    startActivity(intent2);
                }
                break;
        }
    }

    /**
     * The account passed in must carry its type prefix, since initData strips the first character.
     */
    public static void start(Context context, String account) {
        Intent intent = new Intent();
        intent.setClass(context, UserInfoActivity.class);
        intent.putExtra("account", account);
        // With FLAG_ACTIVITY_SINGLE_TOP, an instance already on top of the task receives the
        // intent instead of a new one being created.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }
}
