/*
 * Lists the user's notice messages in pages, marks unread ones with a dot, and opens
 * MessageInfoActivity for a tapped item. initData sets paging to page 1 of 20 items, builds the
 * list with initList and loads the first page. Pull-to-refresh reloads page 1 and load-more asks
 * for the next page. getList posts the page request, then replaces listBeans on page 1 or appends
 * to it otherwise, and uses the page size to decide whether load-more stays enabled. listBeans,
 * pageNow and the two adapters are shared between the listeners and the network callback.
 */
package com.ixleria.tripuser.ui.activity.my;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.ixleria.tripuser.R;
import com.ixleria.tripuser.base.BaseActivity;
import com.ixleria.tripuser.bean.Message;
import com.ixleria.tripuser.bean.SuccessListBean;
import com.ixleria.tripuser.bean.gson.AppOperator;
import com.ixleria.tripuser.widget.Toolbar;
import com.ixleria.tripuser.widget.adapter.BaseRecyclerAdapter;
import com.ixleria.tripuser.widget.adapter.BaseRecyclerHolder;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NoticeMessageActivity extends BaseActivity {

    private LRecyclerView rv_list;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private List<Message> listBeans;
    private BaseRecyclerAdapter adapter;
    private Toolbar toolbar;
    private double totalWithdrawal;
    /**
     * Page number of the latest request; the refresh and load-more listeners change it before
     * calling getList.
     */
    private int pageNow;
    /**
     * Items per page, and also the threshold for deciding whether another page may exist.
     */
    private int pageSize;


    @Override
    protected void initView() {
        toolbar = findViewById(R.id.toolbar);
        rv_list = findViewById(R.id.list);
    }

    @Override
    protected void initData() {
        pageNow = 1;
        pageSize = 20;
        // initList must run before getList, since it creates listBeans and the adapters that the
        // response callback writes to.
        initList();
        getList(pageNow, pageSize);
    }

    @Override
    protected void initListener() {
        toolbar.setOnToolbarClickListener(new Toolbar.ToolbarClickListener() {
            @Override
            public void leftClick() {
                onBackPressed();
            }

            @Override
            public void rightClick() {

            }
        });
    }

    private void initList() {
        listBeans = new ArrayList<>();
        adapter = new BaseRecyclerAdapter<Message>(this, listBeans, R.layout.item_notice_message) {
            @Override
            public void convert(BaseRecyclerHolder rbuilder, Message item, int position, boolean isScrolling) {
                // isLook 0 marks an unread message and shows the dot; any other value hides it
                // with INVISIBLE, which keeps the dot's space in the row.
                if (item.getIsLook() == 0) {
                    rbuilder.getView(R.id.iv_tips).setVisibility(View.VISIBLE);
                } else {
                    rbuilder.getView(R.id.iv_tips).setVisibility(View.INVISIBLE);
                }
                rbuilder.setText(R.id.tv_title, item.getMessageTitle());
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd  HH:mm");
                String time = simpleDateFormat.format(new Long(item.getCreateTime()));
                rbuilder.setText(R.id.tv_time, time);
                rbuilder.setText(R.id.tv_info, item.getMessageContent());
            }
        };
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        rv_list.setAdapter(mLRecyclerViewAdapter);
        rv_list.setLayoutManager(new LinearLayoutManager(this));
        // Load-more starts off and is switched on only after a page comes back full.
        rv_list.setLoadMoreEnabled(false);
        rv_list.setPullRefreshEnabled(true);
        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The item is marked read locally first so its dot is gone when the list redraws;
                // the detail screen reports the read to the server.
                listBeans.get(position).setIsLook(1);
                MessageInfoActivity.newInstance(NoticeMessageActivity.this, listBeans.get(position));
                mLRecyclerViewAdapter.notifyDataSetChanged();
            }
        });
        rv_list.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts at page 1, which makes getList clear the list before adding the
                // new page.
                pageNow = 1;
                getList(pageNow, pageSize);
            }
        });
        rv_list.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // pageNow is advanced before the request, so it names the page being asked for.
                pageNow = pageNow + 1;
                getList(pageNow, pageSize);
            }
        });
    }

    /**
     * The parameters shadow the fields of the same name, and the request and the page-1 check use
     * these values. Page 2 sends {"pageNow":"2","pageSize":"20","userType":"1"}.
     */
    private void getList(int pageNow, int pageSize) {
        Map<String, String> params = new HashMap<>();
        Gson gson = new Gson();
        params.put("pageNow", String.valueOf(pageNow));
        params.put("pageSize", String.valueOf(pageSize));
        params.put("userType", "1");
        String json = gson.toJson(params);
        OkGo.<String>post("https://api.rideapp.example/im/im/push/message/list")
                .tag(this)
                .upJson(json)
                .headers("token", getToken())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // Ends the refresh or load-more indicator, passing the item count from
                        // before this page is added.
                        rv_list.refreshComplete(listBeans.size());
                        SuccessListBean<Message> mResponseDataSuccess = null;
                        // A body that fails to parse is logged and leaves the list unchanged.
                        try {
                            Type type = new TypeToken<SuccessListBean<Message>>() {
                            }.getType();
                            mResponseDataSuccess = AppOperator.createGson().fromJson(response.body(), type);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (mResponseDataSuccess == null) {
                            return;
                        }
                        if (mResponseDataSuccess.getErrorCode() == 0) {
                            if (mResponseDataSuccess.getResult().getDatas() != null) {
                                // A full page means more pages may follow
                                if (mResponseDataSuccess.getResult().getDatas().size() >= pageSize) {
                                    // With pageSize 20, a page of 20 items enables load-more and a
                                    // page of 13 disables it.
                                    rv_list.setLoadMoreEnabled(true);
                                } else {
                                    rv_list.setLoadMoreEnabled(false);
                                }
                                // Page 1 replaces the list, so a refresh drops the earlier items;
                                // later pages append.
                                if (pageNow == 1) {
                                    listBeans.clear();
                                }
                                listBeans.addAll(mResponseDataSuccess.getResult().getDatas());
                                adapter.notifyDataSetChanged();
                                // Both adapters are notified; the wrapper is the one attached to
                                // the view.
                                mLRecyclerViewAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // A non-zero errorCode shows errorMsg as a toast and leaves the list
                            // as it was.
                            showToast(mResponseDataSuccess.getErrorMsg());
                        }
                    }
                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // A failed request still has to stop the refresh or load-more indicator,
                        // or it would keep spinning.
                        rv_list.refreshComplete(listBeans.size());
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_notice_message;
    }
}
