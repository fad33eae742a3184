/*
 * Fragment that shows a banner carousel and the carpooling friend circle, with shortcuts to notice
 * messages and to publishing a schedule. initView wires the views and click handlers, starts the
 * banner request and then attaches the list adapter to mList. Both network calls are JSON POSTs
 * that carry the token header; each shows a progress dialog first and dismisses it on success or
 * error. The circle request repeats on every onResume and onMyShow. Its reply decides whether
 * mList holds one circle or the ll_release_schedule prompt is shown instead.
 */
package com.ixleria.tripuser.ui.fragment.main;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.ixleria.tripuser.R;
import com.ixleria.tripuser.base.BaseFragment;
import com.ixleria.tripuser.bean.BannerBean;
import com.ixleria.tripuser.bean.CarpoolingFriendListBean;
import com.ixleria.tripuser.bean.EventMessage.EventMessage;
import com.ixleria.tripuser.constant.EventConst;
import com.ixleria.tripuser.constant.SpConstant;
import com.ixleria.tripuser.ui.activity.message.TeamMessagesActivity;
import com.ixleria.tripuser.ui.activity.my.NoticeMessageActivity;
import com.ixleria.tripuser.ui.activity.my.X5WebActivity;
import com.ixleria.tripuser.utils.DialogUtil;
import com.ixleria.tripuser.utils.eventbus.EventBusUtils;
import com.ixleria.tripuser.widget.adapter.BaseRecyclerAdapter;
import com.ixleria.tripuser.widget.adapter.BaseRecyclerHolder;
import com.netease.nim.uikit.impl.customization.DefaultTeamSessionCustomization;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CarpoolingFriendFragment extends BaseFragment {
    private RecyclerView mLRecyclerView;
    private BaseRecyclerAdapter<CarpoolingFriendListBean.ResultBean> mAdapter;
    private BGABanner mContentBanner;
    private ImageView message_imageview;
    private LinearLayout ll_release_schedule;
    private Button btn_release_schedule;
    /**
     * Backs the adapter directly. The circle request clears and refills this same list before
     * notifying, so it must not be swapped for a new list.
     */
    private List<CarpoolingFriendListBean.ResultBean> mList = new ArrayList<>();
    List<String> bannerlist = new ArrayList<>();


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_carpoolingfriend;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        mLRecyclerView = view.findViewById(R.id.list);
        message_imageview = view.findViewById(R.id.message_imageview);
        ll_release_schedule = view.findViewById(R.id.ll_release_schedule);
        btn_release_schedule = view.findViewById(R.id.btn_release_schedule);
        mLRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mContentBanner = view.findViewById(R.id.banner_fresco_demo_content);

        mContentBanner.setDelegate(new BGABanner.Delegate<CardView, BannerBean.ResultBean>() {
            @Override
            public void onBannerItemClick(BGABanner banner, CardView itemView, BannerBean.ResultBean model, int position) {
                // Type 2 opens X5WebActivity with the banner's name as title and its link as url.
                // Type 1 and any other value do nothing on click.
                switch (model.getBannerType()){
                    case 1:

                        break;
                    case 2:
                        Intent intent=new Intent(getActivity(), X5WebActivity.class);
                        intent.putExtra("title",model.getBannerName());
                        intent.putExtra("url",model.getImageLinkUrl());
                        startActivity(intent);
                        break;
                }
            }
        });

        mContentBanner.setAdapter(new BGABanner.Adapter<CardView, BannerBean.ResultBean>() {
            @Override
            public void fillBannerItem(BGABanner banner, CardView itemView, BannerBean.ResultBean model, int position) {
                ImageView ivBanner = itemView.findViewById(R.id.sdv_item_fresco_content);
                // Glide loads the banner image by URL into the card's sdv_item_fresco_content,
                // with the activity as its lifecycle owner.
                Glide.with(getActivity()).load(model.getImageUrl()).into(ivBanner);
            }
        });

        message_imageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), NoticeMessageActivity.class));

            }
        });
        btn_release_schedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Publishing is not started here. The event, with empty extras, is posted on the
                // event bus for whichever subscriber handles CIRCLE_MAKING_RELEASE_JUMP.
                EventMessage eventMessage=new EventMessage(EventConst.CIRCLE_MAKING_RELEASE_JUMP,"","");
                EventBusUtils.post(eventMessage);
            }
        });
        // mAdapter must exist before any circle reply arrives, because that reply calls
        // notifyDataSetChanged on it.
        initData();
        initAdapter();
    }

    private void initAdapter() {
        mAdapter = new BaseRecyclerAdapter<CarpoolingFriendListBean.ResultBean>(getActivity(), mList, R.layout.item_carpoolingfriend) {
            @Override
            public void convert(BaseRecyclerHolder holder, CarpoolingFriendListBean.ResultBean item, int position, boolean isScrolling) {
                holder.setImageByUrl(R.id.head_image,item.getCreatorIcon());
                // The name line joins nickname and passenger count; for example, nickname A with 3
                // passengers shows A∙3人.
                holder.setText(R.id.name,item.getCreatorNickname()+"∙"+item.getCirclePassengerCount()+"人");
                holder.setText(R.id.start,item.getStartPointName());
                holder.setText(R.id.end,item.getEndPointName());
                // The bean's static helper derives the status label from status, bargain status
                // and passenger count.
                holder.setText(R.id.type,CarpoolingFriendListBean.ResultBean.getTypeStringTitle(getActivity(),item.getStatus(),item.getBargainStatus(),item.getCirclePassengerCount()));
            }
        };
        mLRecyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView viewGroup, View view, int position) {
                // Opens the team chat for the tapped circle. The group id is turned into a string
                // by concatenation, and the child trip number is passed as is.
                TeamMessagesActivity.start(getActivity(), mList.get(position).getGroupId()+"", mList.get(position).getChildTripNum(), new DefaultTeamSessionCustomization(),null,null);

            }
        });
    }


    private void initData() {
        getBannerData();

    }
    private void getBannerData() {
        DialogUtil.showProgressDialog(getActivity());
        // Gson serializes this raw HashMap into a JSON object holding areaCode from
        // SpConstant.CITY_CODE and businessType "0".
        HashMap hashMap = new HashMap<>();
        hashMap.put("areaCode",SpConstant.CITY_CODE);
        hashMap.put("businessType","0");
        String postjson = new Gson().toJson(hashMap);
        OkGo.<String>post("https://api.carpool.example/marketing/noauth/banner/get")
                .tag(this)
                .headers("token", getToken())
                .upJson(postjson)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        DialogUtil.dismissDialog();
                        Log.e("result", response.body());
                        BannerBean bannerBean=new Gson().fromJson(response.body(), BannerBean.class);
                        // Banner data is replaced only when errorCode is 0 and the result list is
                        // non-null. Otherwise the carousel keeps whatever it showed before.
                        if (bannerBean.getResult()!=null&&bannerBean.getErrorCode()==0){
                            List<BannerBean.ResultBean> bannerBeans=new ArrayList<>();
                            // Copies the result into a new list before handing it to the banner,
                            // together with the item_banner layout used for each page.
                            bannerBeans.addAll(bannerBean.getResult());
                            mContentBanner.setData(R.layout.item_banner,bannerBeans,null);
                        }

                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // An error only closes the progress dialog: no message is shown and the
                        // banner stays unchanged.
                        DialogUtil.dismissDialog();
                    }
                });

    }

    @Override
    public void onMyShow() {
        // Runs the same request as onResume, so both this callback and a resume trigger a refresh,
        // each with its own progress dialog.
        getCarpoolingFriendList();
    }

    @Override
    public void onResume() {
        super.onResume();
        getCarpoolingFriendList();
    }

    private void getCarpoolingFriendList() {
        DialogUtil.showProgressDialog(getActivity());
        HashMap hashMap = new HashMap<>();
        // The map is empty, so the body is the JSON object {}, and the request carries no
        // parameter besides the token header.
        String postjson = new Gson().toJson(hashMap);
        OkGo.<String>post("https://api.carpool.example/circle/auth/friend/circle/passenger/info")
                .tag(this)
                .headers("token", getToken())
                .upJson(postjson)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        DialogUtil.dismissDialog();
                        Log.e("result", response.body());
                        CarpoolingFriendListBean listBean=new Gson().fromJson(response.body(), CarpoolingFriendListBean.class);
                        CarpoolingFriendListBean.ResultBean resultBean=listBean.getResult();
                        // The outcome depends on errorCode. Code 0 with a result hides
                        // ll_release_schedule and makes mList that single circle. Code 0 without a
                        // result shows the prompt but leaves mList as it was. Code 1099 shows the
                        // prompt and empties the list. Any other code only toasts errorMsg.
                        if (listBean.getErrorCode()==0){
                            if (listBean.getResult()!=null){
                                ll_release_schedule.setVisibility(View.GONE);
                                mList.clear();
                                // The result is one ResultBean, not a list, so after this branch
                                // mList holds exactly one entry.
                                mList.add(resultBean);
                                mAdapter.notifyDataSetChanged();
                            }else {
                                ll_release_schedule.setVisibility(View.VISIBLE);
                            }
                        }else if (listBean.getErrorCode()==1099){
                            ll_release_schedule.setVisibility(View.VISIBLE);
                            mList.clear();
                            mAdapter.notifyDataSetChanged();
                        }
                        else {
                            Toast.makeText(getActivity(),listBean.getErrorMsg(),Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // As with the banner, a failed request only dismisses the progress dialog
                        // and leaves the list and the prompt untouched.
                        DialogUtil.dismissDialog();
                    }
                });
    }

}
