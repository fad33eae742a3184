/*
 * Shows a carousel of promotional banners fetched from the server, plus two icons that open the
 * contacts screen and the notice message screen. initView first gives the BGABanner a click
 * delegate and an item adapter, then starts the POST request. When the response arrives, setData
 * hands the list to the banner, which fills each page through that adapter. A tap on a banner is
 * routed by its banner type, and only type 2 opens an in-app web page.
 */
package com.ixleria.tripuser.ui.fragment.main;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.ixleria.tripuser.R;
import com.ixleria.tripuser.base.BaseFragment;
import com.ixleria.tripuser.bean.BannerBean;
import com.ixleria.tripuser.constant.SpConstant;
import com.ixleria.tripuser.ui.activity.friend.ContactsActivity;
import com.ixleria.tripuser.ui.activity.my.NoticeMessageActivity;
import com.ixleria.tripuser.ui.activity.my.X5WebActivity;
import com.netease.nim.uikit.business.recent.RecentContactsFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FriendFragment extends BaseFragment implements View.OnClickListener {
    private ImageView message_imageview;
    private BGABanner mContentBanner;
    private RecentContactsFragment recentContactsFragment;
    private ImageView mContacts;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_firend;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        message_imageview=view.findViewById(R.id.message_imageview);
        mContentBanner = view.findViewById(R.id.banner_fresco_demo_content);
        mContacts=view.findViewById(R.id.contacts_imageview);
        // Only bannerType 2 does anything: it opens X5WebActivity with the banner name as the
        // "title" extra and its link as the "url" extra. Type 1 and any other value leave the tap
        // with no effect.
        mContentBanner.setDelegate(new BGABanner.Delegate<CardView, BannerBean.ResultBean>() {
            @Override
            public void onBannerItemClick(BGABanner banner, CardView cardView, BannerBean.ResultBean model, int position) {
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
        // Called for each page the banner shows; the CardView is the root of the item_banner
        // layout passed to setData, and Glide loads the model's image into it.
        mContentBanner.setAdapter(new BGABanner.Adapter<CardView, BannerBean.ResultBean>() {
            @Override
            public void fillBannerItem(BGABanner banner, CardView cardView, BannerBean.ResultBean model, int position) {
                ImageView  ivBanner = cardView.findViewById(R.id.sdv_item_fresco_content);
                Glide.with(getActivity()).load(model.getImageUrl()).into(ivBanner);
            }
        });
        mContacts.setOnClickListener(this);
        message_imageview.setOnClickListener(this);
        // Runs after the delegate and adapter are set, so the asynchronous response always finds
        // the banner ready to render and handle clicks.
        getBannerData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        updataData();
        super.onResume();

    }


    private void updataData() {

    }

    /**
     * Both icons share this listener; the switch tells them apart by view id, and any other id is
     * ignored.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.contacts_imageview:
                startActivity(new Intent(getActivity(), ContactsActivity.class));
                break;
            case R.id.message_imageview:
                startActivity(new Intent(getActivity(),NoticeMessageActivity.class));
                break;
        }
    }
    /**
     * Posts a JSON body with the stored city code and a fixed businessType of "2", sending the
     * user token as a header. The request is tagged with this fragment so OkGo can cancel it by
     * tag.
     */
    private void getBannerData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("areaCode", SpConstant.CITY_CODE);
        map.put("businessType", "2");
        final String url = "https://api.rideapp.example/marketing/noauth/banner/get";
        String json = new Gson().toJson(map);
        OkGo.<String>post(url)
                .tag(this)
                .headers("token", getToken())
                .upJson(json)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Log.e("result", response.body());
                        Gson gson = new Gson();
                        BannerBean bannerBean = gson.fromJson(response.body(), BannerBean.class);
                        // The banner is updated only when the result list is non-null and
                        // errorCode is 0; otherwise it keeps whatever it showed before.
                        if (bannerBean.getResult() != null) {
                            if (bannerBean.getErrorCode() == 0) {
                                // The results are copied into a new list, so the banner does not
                                // share the parsed bean's own list object.
                                List<BannerBean.ResultBean> data = new ArrayList<>();
                                data.addAll(bannerBean.getResult());
                                mContentBanner.setData(R.layout.item_banner, data, null);
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);

                    }
                });

    }

}
