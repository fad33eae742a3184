/*
 * Base fragment for a paged list. It works like BaseListActivity but takes its views from the
 * fragment's root view and uses getActivity as context for the cache, the keyboard and the layout
 * manager. initView looks up the list and error layout and then runs initData, which sets up the
 * adapter, the refresh and load-more triggers, the cached first screen and the first request.
 * Replies go through the StringCallback from getmHandler to setListData, which uses the shared
 * isRefreshing, isFirst and currPage to replace, prepend or append items and to set the
 * end-of-list flag.
 */
package com.ixleria.tripuser.base;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.ixleria.tripuser.R;
import com.ixleria.tripuser.bean.ListBean;
import com.ixleria.tripuser.bean.SuccessBean;
import com.ixleria.tripuser.bean.gson.AppOperator;
import com.ixleria.tripuser.cache.CacheManager;
import com.ixleria.tripuser.constant.SpConstant;
import com.ixleria.tripuser.utils.HideSoftKeyBoardUtil;
import com.ixleria.tripuser.utils.NetworkUtil;
import com.ixleria.tripuser.widget.EmptyLayout;
import com.ixleria.tripuser.widget.adapter.BaseRecyclerAdapter;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.List;

/**
 * 列表Fragment基类
 */
public abstract class BaseListFragment<T> extends BaseItemFragment implements OnItemClickListener{

    //刷新重置数据方式
    protected static final int REFRESH_SETDATA_MODE_CLEAR = 0;
    /**
     * Chosen through getRefreshSetDataMode. A refresh then prepends its page with addToStart, and
     * only the first such refresh clears the old items.
     */
    protected static final int REFRESH_SETDATA_MODE_ADD = 1;

    /**
     * CacheManager key, set from getCacheClassName, which by default is the concrete fragment's
     * class name.
     */
    protected String CACHE_NAME;

    protected LRecyclerView mRecyclerView;

    protected BaseRecyclerAdapter<T> mAdapter;
    protected LRecyclerViewAdapter mLAdapter;

    protected EmptyLayout mErrorLayout;

    /**
     * Reply callback created once in initData by getmHandler.
     */
    protected StringCallback mHandler;

    /**
     * Tells setListData whether the reply in hand answers a refresh (replace) or a load-more
     * (append).
     */
    protected boolean isRefreshing;
    /**
     * Remains true until setListData applies its first reply. At that point cached items are
     * discarded before an append or prepend.
     */
    protected boolean isFirst = true;
    /**
     * Set to true by onLoadMore and not changed anywhere else in this class.
     */
    protected boolean isMore = false;
    /**
     * One-based page for the next request. A refresh resets it to 1, and each ListBean reply sets
     * it to pageOffset + 1.
     */
    public int currPage = 1;
    private ScrollStateChangedListener scrollStateChangedListener;

    /**
     * onIdle fires when scrolling stops, and onScroll fires with the RecyclerView state constant
     * for dragging or settling.
     */
    public interface ScrollStateChangedListener{

        //空闲时执行
        void onIdle();

        //滚动时执行
        void onScroll(int state);

    }

    @Override
    protected int getLayoutId() {
        // The layout must hold the views with ids list and error_layout.
        return R.layout.fragment_list;
    }

    @Override
    protected void initView(View view, Bundle bundle) {
        mRecyclerView = view.findViewById(R.id.list);
        mErrorLayout = view.findViewById(R.id.error_layout);
        // The data setup needs both views found above, so it runs only after they are looked up.
        initData();
    }

    /***
     * 初始化数据
     */
    private void initData() {
        CACHE_NAME = getCacheClassName();
        mAdapter = getBaseRecyclerAdapter();
        // The RecyclerView is given this wrapper rather than mAdapter, so clicks and change
        // notifications pass through it.
        mLAdapter = new LRecyclerViewAdapter(mAdapter);
        mRecyclerView.setLayoutManager(getLayoutManager());
        mRecyclerView.setAdapter(mLAdapter);
        mLAdapter.setOnItemClickListener(this);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if(scrollStateChangedListener!=null){
                    if(newState==RecyclerView.SCROLL_STATE_IDLE){
                        scrollStateChangedListener.onIdle();
                    }else{
                        scrollStateChangedListener.onScroll(newState);
                    }
                }

                // 拖动列表时隐藏输入法键盘
                if (RecyclerView.SCROLL_STATE_DRAGGING ==  newState
                        && getActivity()!=null && getActivity().getCurrentFocus() != null){
                    HideSoftKeyBoardUtil.hideSoftKeyBoard(getActivity());
                }
            }
        });

        mHandler = getmHandler();

        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                //刷新
                BaseListFragment.this.onRefresh();
            }
        });

        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                //加载
                BaseListFragment.this.onLoadMore();
            }
        });

        // With an empty view, the list starts hidden behind a loading state. Without one, it is
        // shown from the start below.
        boolean isNeedEmptyView = isNeedEmptyView();
        if (isNeedEmptyView) {
            mErrorLayout.setErrorType(EmptyLayout.Type.NETWORK_LOADING);
            mRecyclerView.setVisibility(View.GONE);
        } else {
            mErrorLayout.setErrorType(EmptyLayout.Type.HIDE_LAYOUT);
        }


        List<T> cacheList = null;
        if (isNeedCache()) {
            // getCacheClass is null by default, so caching subclasses supply T's class for the
            // JSON to be read back.
            cacheList = CacheManager.readListJson(getActivity(),
                    CACHE_NAME, getCacheClass());
        }
        if (cacheList != null && cacheList.size() > 0) {
            mAdapter.addAll(cacheList);
            mLAdapter.notifyDataSetChanged();
            mErrorLayout.setErrorType(EmptyLayout.Type.HIDE_LAYOUT);
            mRecyclerView.setVisibility(View.VISIBLE);
            if (isNeedRefresh()) {
                // The posted refresh runs after initData finishes and goes through the refresh
                // listener, which calls onRefresh.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        mRecyclerView.refresh();
                    }
                });
            }
        } else {
            if (!isNeedEmptyView) {
                mRecyclerView.setVisibility(View.VISIBLE);
            }
            // With nothing cached, the first page is requested at once. With refresh disabled, the
            // loading state is simply hidden.
            if (isNeedRefresh()) {
                onRefresh();
            } else {
                mErrorLayout.setErrorType(EmptyLayout.Type.HIDE_LAYOUT);
            }
        }
    }

    /**
     * 下拉刷新
     */
    protected void onRefresh() {
        // Always starts again from page 1. isRefreshing makes the next reply replace the list.
        isRefreshing = true;
        currPage = 1;
        requestData();
    }

    /**
     * 上拉加载更多
     */
    public void onLoadMore() {
        isMore = true;
        // currPage is kept, so requestData fetches the page after the last one a ListBean reply
        // reported.
        isRefreshing = false;
        requestData();
    }

    protected boolean isNeedCache() {
        return true;
    }

    protected void addBannerCache(List<T> list) {
        // Saves just the refreshed page received, under CACHE_NAME.
        CacheManager.saveToJson(getActivity(), CACHE_NAME, list);
    }

    protected boolean isNeedSuccessTip() {
        return false;
    }

    protected boolean isNeedRefresh() {
        return true;
    }

    protected boolean isNeedEmptyView() {
        return true;
    }

    /**
     * 请求网络数据
     */
    protected abstract void requestData();

    /**
     * 解析数据
     */
    protected Class<T> getCacheClass() {
        return null;
    }

    protected abstract BaseRecyclerAdapter<T> getBaseRecyclerAdapter();

    /**
     * 重置数据方式，分为清空重置和向首部添加
     */
    protected int getRefreshSetDataMode() {
        return REFRESH_SETDATA_MODE_CLEAR;
    }

    protected RecyclerView.LayoutManager getLayoutManager(){
        return new LinearLayoutManager(getActivity());
    }

    public StringCallback getmHandler() {
        return new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                SuccessBean mSuccessBean = null;
                try {
                    Type type = getType();
                    Gson mGson = AppOperator.createGson();
                    // Any exception, such as a body that does not match getType or a missing body,
                    // leaves mSuccessBean null, and the reply is then handled by onRequestError.
                    mSuccessBean = mGson.fromJson(response.body().toString(), type);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // errorCode 0 is success. The refresh header is completed here and again in
                // onRequestFinish.
                if (mSuccessBean != null && mSuccessBean.getErrorCode() == 0) {
                    mRecyclerView.refreshComplete(mAdapter.getItemCount());
                    if (mSuccessBean != null && mSuccessBean.getResult() != null) {
                        // A bare List is used only on refresh. A ListBean carries paging data. A
                        // ListBean with null datas is shown as a failure only when the list is
                        // empty.
                        if(mSuccessBean.getResult() instanceof List){
                            setListData((List<T>) mSuccessBean.getResult());
                            onRequestSuccess();
                        }else if(((ListBean<T>)mSuccessBean.getResult()).getDatas()!=null){
                            setListData( ( ListBean<T>) mSuccessBean.getResult());
                            onRequestSuccess((ListBean<T>)  mSuccessBean.getResult());
                        }else{
                            onRequestSuccessError();
                        }
                    } else {
                        onRequestSuccessError();
                    }
                } else {
                    onRequestError();
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                onRequestError();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                onRequestFinish();
            }

            @Override
            public void onCacheSuccess(Response<String> response) {
                super.onCacheSuccess(response);
            }

            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
            }
        };
    }

    /**
     * Gson Type used to parse the whole reply into a SuccessBean.
     */
    protected abstract Type getType();

    /**
     * 服务器返回数据（失败）
     */
    public void onRequestSuccessError() {

        // The error view replaces only an empty list, so existing items survive a bad reply.
        if (mAdapter.getItemCount() <= 0) {

            mErrorLayout.setErrorType(EmptyLayout.Type.NETWORK_ERROR);
        }
    }

    /**
     * 网络请求成功调用
     */
    @SuppressWarnings("unused")
    protected void onRequestSuccess() {

        // On an empty result, NODATA is shown only when an empty view is wanted. Otherwise the
        // list is made visible again after initData may have hidden it.
        if (mAdapter.getItemCount() <= 0) {
            mErrorLayout
                    .setErrorType(isNeedEmptyView() ? EmptyLayout.Type.NODATA
                            : EmptyLayout.Type.HIDE_LAYOUT);
        } else {
            mErrorLayout.setErrorType(EmptyLayout.Type.HIDE_LAYOUT);
            mRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Paged-success hook. By default it ignores the paging data and defers to onRequestSuccess().
     */
    protected void onRequestSuccess(ListBean<T>  newslist) {

        onRequestSuccess();
    }

    /**
     * 网络请求完毕后调用
     */
    protected void onRequestFinish() {
        // Called for every request outcome, so the refresh and load-more indicators never stay
        // spinning.
        mRecyclerView.refreshComplete(mAdapter.getItemCount());
    }

    /**
     * 网络请求失败后调用
     */
    protected void onRequestError() {

        // NETWORK_NO is set after NETWORK_ERROR so it takes priority when the device is offline
        // and the list is empty.
        if (mAdapter.getItemCount() <= 0 && isNeedEmptyView()) {
            mErrorLayout.setErrorType(EmptyLayout.Type.NETWORK_ERROR);
        }

        if (mAdapter.getItemCount() <= 0 && !NetworkUtil.isConnected() && isNeedEmptyView()) {
            mErrorLayout.setErrorType(EmptyLayout.Type.NETWORK_NO);
        }

    }

    protected void setListData(List<T> newSetList) {
        // Only a refresh uses a bare list, replacing every item. Load-more replies of this shape
        // change nothing.
        if (isRefreshing && newSetList != null) {
            mAdapter.clear();
            mAdapter.addAll(newSetList);
            mLAdapter.notifyDataSetChanged();
        }
    }

    protected void setListData(ListBean<T> newslist) {

        // Refresh with data. In clear mode, currPage becomes pageOffset + 1 (offset 0 gives 1) and
        // the items are replaced. In add mode the page goes to the top and currPage stays at 1.
        // The received page is cached in both modes.
        if (isRefreshing && newslist != null && newslist.getDatas()!=null) {
            //刷新数据
            if (getRefreshSetDataMode() == REFRESH_SETDATA_MODE_CLEAR) {
                //清空重置
                currPage = newslist.getPageOffset()+1;
                mAdapter.clear();
                mAdapter.addAll(newslist.getDatas());
                isFirst = false;
            } else{
                //向首部添加
                if (isFirst) {
                    isFirst = false;
                    mAdapter.clear();
                }
                mAdapter.addToStart(newslist.getDatas());
            }

            if (isNeedCache()) {
                addBannerCache(newslist.getDatas());
            }
        }else{
            // Append path for load-more. The first applied reply clears cached items, so the page
            // does not follow stale entries.
            if (isFirst) {
                mAdapter.clear();
                isFirst = false;
            }
            currPage = newslist.getPageOffset()+1;
            mAdapter.addAll(newslist.getDatas());
        }
        // Fewer than PAGE_SIZE items, or a null datas, means the server has no further page, so
        // load-more is disabled.
        if(newslist.getDatas()!=null&&newslist.getDatas().size()>=SpConstant.PAGE_SIZE){
            mRecyclerView.setNoMore(false);
        }else{
            mRecyclerView.setNoMore(true);
        }

        mLAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(View itemView, int position) {
    }



    protected String getCacheClassName() {
        // Default cache key. Override it to keep separate caches for instances of one fragment
        // class.
        return getClass().getName();
    }

    public Date getSystemTime(){
        return new Date();
    }

    public void setOnScrollStateChangedListener(ScrollStateChangedListener listener){
        // Replaces any earlier listener. Passing null turns the callbacks off.
        scrollStateChangedListener=listener;
    }

    public ScrollStateChangedListener getScrollStateChangedListener(){
        return scrollStateChangedListener;
    }
}
