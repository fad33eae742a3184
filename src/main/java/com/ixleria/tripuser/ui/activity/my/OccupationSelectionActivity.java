/*
 * Offers a fixed list of fifteen industry categories and returns the tapped one to the screen that
 * started it. initData fills the list and attaches an adapter whose click listener puts the chosen
 * label in the "occupation" extra, sets the result code SpConstant.OCCUPATION_OK and finishes. The
 * caller has to start this screen for a result to receive that label. The toolbar's left button
 * finishes without setting a result.
 */
package com.ixleria.tripuser.ui.activity.my;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixleria.tripuser.R;
import com.ixleria.tripuser.base.BaseActivity;
import com.ixleria.tripuser.constant.SpConstant;
import com.ixleria.tripuser.widget.Toolbar;
import com.ixleria.tripuser.widget.adapter.BaseRecyclerAdapter;
import com.ixleria.tripuser.widget.adapter.BaseRecyclerHolder;

import java.util.ArrayList;
import java.util.List;

public class OccupationSelectionActivity extends BaseActivity {

    private Toolbar mToolbar;
    private RecyclerView mList;
    /**
     * Labels in display order; a click position indexes straight into it, since this plain
     * RecyclerView has no header rows.
     */
    private List<String> list = new ArrayList<>();
    private BaseRecyclerAdapter<String> adapter;

    @Override
    protected void initView() {
        mList = findViewById(R.id.list);
        mList.setLayoutManager(new LinearLayoutManager(this));
        mToolbar = findViewById(R.id.toolbar);
        // The toolbar listener is set here, so initListener has nothing left to do.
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

        list.add("农、林、牧、渔业");
        list.add("采矿业");
        list.add("制造业");
        list.add("电力、燃气及水的生产和供应业");
        list.add("建筑业");
        list.add("交通运输、仓储和邮政业");
        list.add("信息传输、计算机服务和软件业");
        list.add("批发和零售业");
        list.add("住宿和餐饮业");
        list.add("金融业");
        list.add("房地产业");
        list.add("租赁和商务服务业");
        list.add("科学研究、技术服务和地质勘查业");
        list.add("水利、环境和公共设施管理业");
        list.add("居民服务和其他服务业");
        adapter = new BaseRecyclerAdapter<String>(this, list, R.layout.item_occupation) {
            @Override
            public void convert(BaseRecyclerHolder rbuilder, String item, int position, boolean isScrolling) {
                rbuilder.setText(R.id.title, item);
            }
        };
        mList.setAdapter(adapter);
        // The click listener comes from BaseRecyclerAdapter rather than the RecyclerView; a tap
        // sends the label back and closes the screen at once.
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View itemView, int position) {
                Intent intent = new Intent();
                intent.putExtra("occupation", list.get(position));
                // A caller must check for SpConstant.OCCUPATION_OK, the code set here, before
                // reading the "occupation" extra.
                setResult(SpConstant.OCCUPATION_OK, intent);
                finish();
            }
        });


    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_occupationselection;
    }

    @Override
    protected void initListener() {

    }
}
