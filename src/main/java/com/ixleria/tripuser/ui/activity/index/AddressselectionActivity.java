/*
 * Lets the user pick a trip address. Typing in the keyword box asks the map SDK's SuggestionSearch
 * for matches in the current city, and each reply is flattened into string maps in the shared list
 * that the RecyclerView shows. When the screen opens, the same list is first filled with the
 * user's saved search records, fetched over HTTP with the stored token. Tapping a row saves it as
 * a record, returns the row map to the caller under TAG, and closes the screen. The city can be
 * changed through SelectCityActivity, which re-runs the current keyword against the new city.
 */
package com.ixleria.tripuser.ui.activity.index;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.ixleria.tripuser.R;
import com.ixleria.tripuser.base.BaseActivity;
import com.ixleria.tripuser.bean.City;
import com.ixleria.tripuser.bean.UserLineRecordBean;
import com.ixleria.tripuser.ui.fragment.main.TripFragment;
import com.ixleria.tripuser.utils.DialogUtil;
import com.ixleria.tripuser.utils.SPUtils;
import com.ixleria.tripuser.widget.adapter.BaseRecyclerAdapter;
import com.ixleria.tripuser.widget.adapter.BaseRecyclerHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddressselectionActivity extends BaseActivity implements TextWatcher, OnGetSuggestionResultListener, View.OnClickListener {
    public static String TAG = "AddressselectionActivity";
    private RecyclerView minputlist;
    /**
     * Request code used by both newInstance overloads. It is also passed to setResult as the
     * result code when code is "2", so callers see 2 in resultCode, not RESULT_OK.
     */
    private static final int REQUESTCODE = 2;
    private static final int CITY = 6;
    /**
     * Result code returned for any code other than "2". FirstUserInfoActivity forwards result
     * codes 2 and 3 to its container fragment.
     */
    private static final int END_REQUESTCODE = 3;
    private TextView finsh;
    private AutoCompleteTextView mKeywordText;
    private BaseRecyclerAdapter<HashMap<String, String>> mAdapter;
    /**
     * Rows shown by the adapter, each using the keys key, city, dis, lat and lng. The history and
     * suggestion callbacks both clear and refill it, so whichever reply arrives last decides what
     * is shown.
     */
    private List<HashMap<String, String>> list = new ArrayList<>();
    /**
     * Caller-supplied mode string. "2" and "3" are the only values checked, and it must be
     * non-null because initData and the item click call equals on it.
     */
    private String code;
    private TextView tv_city;
    private String city = "";
    /**
     * Last non-empty keyword. Clearing the box does not reset it, so a later city change
     * re-queries the last text typed.
     */
    private String key;
    private String token;

    /**
     * Starts the screen for a result from an Activity. The city goes under TripFragment.TAG and
     * scopes every suggestion query.
     */
    public static void newInstance(Activity context, String city, String code) {
        Intent intent = new Intent(context, AddressselectionActivity.class);
        intent.putExtra(TripFragment.TAG, city);
        intent.putExtra("code", code);
        context.startActivityForResult(intent, REQUESTCODE);
    }

    /**
     * Fragment variant, so the result is delivered to the fragment's onActivityResult rather than
     * the host activity's.
     */
    public static void newInstance(Fragment fragment, String city, String code) {
        Intent intent = new Intent(fragment.getActivity(), AddressselectionActivity.class);
        intent.putExtra(TripFragment.TAG, city);
        intent.putExtra("code", code);
        fragment.startActivityForResult(intent, REQUESTCODE);
    }

    private SuggestionSearch mSuggestionSearch = null;
    private AutoCompleteTextView mKeyWordsView = null;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_addressselection;
    }

    @Override
    protected void initView() {
        Intent intent = getIntent();
        city = intent.getStringExtra(TripFragment.TAG);
        code = intent.getStringExtra("code");
        minputlist = findViewById(R.id.inputlist);
        tv_city = findViewById(R.id.city);
        tv_city.setText(city);
        finsh = findViewById(R.id.finsh);
        mKeywordText = findViewById(R.id.input_edittext);
        mKeywordText.addTextChangedListener(this);
        // Created here, before any text can be typed, because onTextChanged and onActivityResult
        // call it directly.
        mSuggestionSearch = SuggestionSearch.newInstance();
        mSuggestionSearch.setOnGetSuggestionResultListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        minputlist.setLayoutManager(layoutManager);
        tv_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(new Intent(AddressselectionActivity.this, SelectCityActivity.class), CITY);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A city change comes back with RESULT_OK and request code CITY. Results under any other
        // code are ignored here.
        if (resultCode == RESULT_OK) {//选择城区之后
            if (requestCode == CITY) {
                if (data.getParcelableExtra("bean") == null) return;
                City bean = data.getParcelableExtra("bean");
                city = bean.getCityName();
                tv_city.setText(city);
                // Re-runs the last keyword against the new city so the list matches it. With no
                // keyword yet, nothing is queried.
                if (key != null && key.length() > 0) {
                    mSuggestionSearch.requestSuggestion((new SuggestionSearchOption())
                            .keyword(key)
                            .city(city));
                }
            }
        }
    }

    @Override
    protected void initData() {
        // Code "3" switches the input hint to the drop-off prompt. Other codes keep the hint from
        // the layout.
        if (code.equals("3")) {
            mKeywordText.setHint("您在哪下车");
        }
        mAdapter = new BaseRecyclerAdapter<HashMap<String, String>>(this, list, R.layout.item_layout) {
            @Override
            public void convert(final BaseRecyclerHolder holder, HashMap<String, String> item, int position, boolean isScrolling) {
                holder.setText(R.id.poi_field_id, item.get("key"));
                String address = "";
                // Suggestion rows carry a city, but history rows from getUserLine have none, so
                // only dis shows for them. The literal text "null" is skipped too. For example,
                // city "A" and dis "B" give "AB".
                if (!TextUtils.isEmpty(item.get("city")) && !item.get("city").equals("null")) {//过滤null空值
                    address = address + item.get("city");
                }
                address = address + item.get("dis");
                holder.setText(R.id.poi_value_id, address);
            }
        };
        mAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View itemView, int position) {
                // Saves the tapped row as a search record without waiting for the reply, then
                // returns the row map serialized under TAG.
                HashMap<String, String> data = list.get(position);
                postPoint(list.get(position));
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable(TAG, data);
                intent.putExtras(bundle);
                // Code "2" answers with result code 2 and anything else with 3. The setResult
                // value here is a request-code constant, not RESULT_OK.
                if (code.equals("2")) {
                    setResult(REQUESTCODE, intent);
                } else {
                    setResult(END_REQUESTCODE, intent);
                }
                finish();
            }
        });
        minputlist.setAdapter(mAdapter);
        // Fills the list with saved records before the user types anything.
        getUserLine();
    }

    @Override
    protected void initListener() {
        finsh.setOnClickListener(this);
    }

    @Override
    protected void initImmersionBar() {
//        初始化沉浸式状态栏
        ImmersionBar.with(this).navigationBarColor(R.color.white)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true)
                .fitsSystemWindows(true)
                .init();
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.finsh:
                finish();
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // An empty box sends no request and leaves both the current list and key unchanged.
        if (charSequence.length() <= 0) {
            return;
        }
        key = charSequence.toString();
        /**
         * 使用建议搜索服务获取建议列表，结果在onGetSuggestionResult()中更新
         */
        mSuggestionSearch.requestSuggestion((new SuggestionSearchOption())
                .keyword(charSequence.toString())
                .city(city));
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public void onGetSuggestionResult(SuggestionResult suggestionResult) {
        // Cleared first so that a null reply shows an empty list instead of stale rows.
        list.clear();
        if (suggestionResult == null || suggestionResult.getAllSuggestions() == null) {
            mAdapter.notifyDataSetChanged();
            return;
        }
        for (SuggestionResult.SuggestionInfo info : suggestionResult.getAllSuggestions()) {
            // Entries missing key, district or city are dropped. Coordinates are added only when a
            // point exists, so lat and lng may be absent from a row.
            if (info.getKey() != null && info.getDistrict() != null && info.getCity() != null) {
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("key", info.getKey());
                hashMap.put("city", info.getCity());
                hashMap.put("dis", info.getDistrict());
                if (info.getPt() != null) {
                    hashMap.put("lat", info.getPt().latitude + "");
                    hashMap.put("lng", info.getPt().longitude + "");
                }
                list.add(hashMap);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Posts the chosen row as a search record with the stored token. The reply is only logged.
     */
    private void postPoint(HashMap<String, String> hashMap) {
        token = (String) SPUtils.getParam(this, "token", "");
        Map<String, String> map = new HashMap<>();
        map.put("location", hashMap.get("key"));
        map.put("longitude", hashMap.get("lng"));
        map.put("latitude", hashMap.get("lat"));
        // A missing city counts as empty, so a history row with dis "B" is saved with
        // locationDetail "B".
        map.put("locationDetail", (hashMap.get("city") == null ? "" : hashMap.get("city")) + hashMap.get("dis"));
        String json = new Gson().toJson(map);
        OkGo.<String>post("https://api.tripbackend.example/user/user/searchRecord/save")
                .tag(this)
                .headers("token", token)
                .upJson(json)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        Log.e("result", response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }
                });
    }

    /**
     * Loads saved search records into the list. A progress dialog stays up until either callback
     * dismisses it.
     */
    private void getUserLine() {
        DialogUtil.showProgressDialog(this);
        token = (String) SPUtils.getParam(this, "token", "");
        OkGo.<String>get("https://api.tripbackend.example/user/user/searchRecord/list")
                .tag(this)
                .headers("token", token)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        DialogUtil.dismissDialog();
                        // The list is cleared even when errorCode is non-zero, so a failed lookup
                        // leaves it empty.
                        list.clear();
                        Log.e("result", response.body());
                        UserLineRecordBean bean = new Gson().fromJson(response.body(), UserLineRecordBean.class);
                        if (bean.getErrorCode() == 0) {
                            List<UserLineRecordBean.ResultBean> resultBeans = new ArrayList<>();
                            resultBeans.addAll(bean.getResult());
                            for (int i = 0; i < resultBeans.size(); i++) {
                                // History rows get no "city" key; the adapter and postPoint both
                                // allow for that.
                                HashMap<String, String> map = new HashMap<>();
                                map.put("key", resultBeans.get(i).getLocation());
                                map.put("lat", resultBeans.get(i).getLatitude());
                                map.put("lng", resultBeans.get(i).getLongitude());
                                map.put("dis", resultBeans.get(i).getLocationDetail());
                                list.add(map);
                            }
                        }
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        DialogUtil.dismissDialog();
                    }
                });
    }
}
