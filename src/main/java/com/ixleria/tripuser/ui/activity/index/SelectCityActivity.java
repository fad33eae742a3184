/*
 * Lists the cities fetched from the server and returns the tapped one to the caller. The list
 * starts empty and the adapter is bound to it in initView; the request in initData fills it later,
 * so the screen stays blank until the answer arrives.
 */
package com.ixleria.tripuser.ui.activity.index;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixleria.tripuser.R;
import com.ixleria.tripuser.base.BaseActivity;
import com.ixleria.tripuser.bean.City;
import com.ixleria.tripuser.bean.SuccessBean;
import com.ixleria.tripuser.widget.Toolbar;
import com.ixleria.tripuser.widget.adapter.BaseRecyclerAdapter;
import com.ixleria.tripuser.widget.adapter.BaseRecyclerHolder;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * The cities the service runs in; the one tapped goes back as the Parcelable "bean".
 */
public class SelectCityActivity extends BaseActivity {

    /**
     * Shared with the adapter by reference; the adapter draws from it and the click handler
     * indexes it, so both see the same order.
     */
    private final List<City> cities = new ArrayList<>();
    private BaseRecyclerAdapter<City> mAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_city;
    }

    @Override
    protected void initView() {
        RecyclerView list = findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new BaseRecyclerAdapter<City>(this, cities, R.layout.item_index) {
            @Override
            public void convert(BaseRecyclerHolder holder, City item, int position, boolean isScrolling) {
                holder.setText(R.id.addrs, item.getCityName());
            }
        };
        mAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position) {
                // The position indexes the same list the adapter shows, so the returned City is
                // the one on the tapped row.
                setResult(RESULT_OK, new Intent().putExtra("bean", cities.get(position)));
                finish();
            }
        });
        list.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        OkGo.<String>get("https://api.tripuser.example/line/auth/line/queryEnabledCitys").tag(this)
                .headers("token", getToken()).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                SuccessBean<List<City>> bean = new Gson().fromJson(response.body(),
                        new TypeToken<SuccessBean<List<City>>>() { }.getType());
                // An errorCode of 0 means success; a success with a null result adds nothing and
                // shows no message, and an empty body, which Gson parses to null, shows nothing
                // either.
                if (bean != null && bean.getErrorCode() == 0 && bean.getResult() != null) {
                    // Appends to the shared list, then redraws every row.
                    cities.addAll(bean.getResult());
                    mAdapter.notifyDataSetChanged();
                } else if (bean != null) {
                    showToast(bean.getErrorMsg());
                }
            }
        });
    }

    @Override
    protected void initListener() {
        ((Toolbar) findViewById(R.id.toolbar)).setOnToolbarClickListener(new Toolbar.ToolbarClickListener() {
            @Override
            public void leftClick() {
                // Leaving by the back arrow sets no result, so the caller receives
                // RESULT_CANCELED.
                finish();
            }

            @Override
            public void rightClick() {
            }
        });
    }
}
