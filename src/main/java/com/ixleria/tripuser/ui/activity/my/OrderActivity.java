/*
 * Shows the signed-in user's paged order list and opens a page for a tapped order based on its
 * trip and order status. initData reads the saved token and creates the backing list, then hands
 * off to the base class. requestData posts the page number and page size as JSON with the token
 * header, and passes the response to the inherited mHandler. getType gives the generic type used
 * to parse that response. The adapter fills each row with the order kind, a status label, the
 * route, the amount and the creation time.
 */
package com.ixleria.tripuser.ui.activity.my;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.barlibrary.ImmersionBar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;
import com.ixleria.tripuser.R;
import com.ixleria.tripuser.base.BaseListActivity;
import com.ixleria.tripuser.bean.ListBean;
import com.ixleria.tripuser.bean.OrderBean;
import com.ixleria.tripuser.bean.SuccessBean;
import com.ixleria.tripuser.constant.SpConstant;
import com.ixleria.tripuser.ui.activity.message.TeamMessagesActivity;
import com.ixleria.tripuser.ui.activity.my.order.CancelOrderActivity;
import com.ixleria.tripuser.ui.activity.trip.TripActivity;
import com.ixleria.tripuser.ui.activity.trip.WaitSpecialTrainTripActivity;
import com.ixleria.tripuser.utils.SPUtils;
import com.ixleria.tripuser.widget.adapter.BaseRecyclerAdapter;
import com.ixleria.tripuser.widget.adapter.BaseRecyclerHolder;
import com.netease.nim.uikit.impl.customization.DefaultTeamSessionCustomization;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @Description: 订单页面
 */
public class OrderActivity extends BaseListActivity<OrderBean.ResultBean.DatasBean> {
    /**
     * Backing list for the adapter built in getBaseRecyclerAdapter; it stays null until initData
     * runs.
     */
    private List<OrderBean.ResultBean.DatasBean> list;
    /**
     * Sent as the "token" header on every page request.
     */
    private String token;

    @Override
    protected void initView() {
        super.initView();
    }

    @Override
    protected void initData() {
        // Falls back to an empty string when no token is saved, so the header is still sent, just
        // empty.
        token = (String) SPUtils.getParam(this, "token", "");
        list = new ArrayList<>();
        // The token and list are set before delegating, so both already exist during the base
        // class's setup.
        super.initData();
    }


    @Override
    public void onItemClick(View view, int position) {
        super.onItemClick(view, position);
        // Open the page matching the trip status of the clicked order
        switch (mAdapter.get(position).getTripStatus()){
            case 10:
                // orderType 3, labelled 拼友圈 in the list, opens the team chat keyed by the group id
                // as a string instead of a trip page.
                if (mAdapter.get(position).getOrderType()==3) {
                    TeamMessagesActivity.start(this, mAdapter.get(position).getGroupId()+"", mAdapter.get(position).getChildTripNum(), new DefaultTeamSessionCustomization(), null,null);
                } else {
                    WaitSpecialTrainTripActivity.newInstance(OrderActivity.this, mAdapter.get(position).getChildTripNum(), null, null, null, null, null, mAdapter.get(position).getOrderType() + "", null);

                }
                break;
            case 20:
            case 30:
            case 40:
                if (mAdapter.get(position).getOrderType()==3) {
                    TeamMessagesActivity.start(this, mAdapter.get(position).getGroupId()+"", mAdapter.get(position).getChildTripNum(), new DefaultTeamSessionCustomization(), null,null);
                } else {
                    TripActivity.newInstance(OrderActivity.this, mAdapter.get(position).getChildTripNum());
                }
                break;
            case 60:
                // Order statuses 1 and 2 both open the trip page. Any other value, such as 3
                // (shown as 已退款), opens the cancellation page.
                if (mAdapter.get(position).getOrderStatus() == 1) {
                    TripActivity.newInstance(OrderActivity.this, mAdapter.get(position).getChildTripNum());
                } else if (mAdapter.get(position).getOrderStatus() == 2) {
                    TripActivity.newInstance(OrderActivity.this, mAdapter.get(position).getChildTripNum());
                } else {
                    Intent intent = new Intent(OrderActivity.this, CancelOrderActivity.class);
                    // Numeric fields are joined with "" so they travel as String extras. The child
                    // trip number is passed unchanged.
                    intent.putExtra("parent", "" + mAdapter.get(position).getParentTripNum());
                    intent.putExtra("child", mAdapter.get(position).getChildTripNum());
                    intent.putExtra("cancelType", "" + mAdapter.get(position).getCancelType());
                    intent.putExtra("orderCancelTime", "" + mAdapter.get(position).getOrderCancelTime());
                    intent.putExtra("CreateTime", "" + mAdapter.get(position).getCreateTime());
                    startActivity(intent);
                }
                break;
            case 50:
                // The same cancellation extras as for finished orders, sent for every order with
                // trip status 50.
                Intent intent = new Intent(OrderActivity.this, CancelOrderActivity.class);
                intent.putExtra("parent", "" + mAdapter.get(position).getParentTripNum());
                intent.putExtra("child", mAdapter.get(position).getChildTripNum());
                intent.putExtra("cancelType", "" + mAdapter.get(position).getCancelType());
                intent.putExtra("orderCancelTime", "" + mAdapter.get(position).getOrderCancelTime());
                intent.putExtra("CreateTime", "" + mAdapter.get(position).getCreateTime());
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void initListener() {
        super.initListener();
    }

    @Override
    protected void requestData() {
        HashMap<String, String> map = new HashMap<>();
        // currPage comes from the base class. Page size is the fixed PAGE_SIZE constant.
        map.put("pageNow", currPage + "");
        map.put("pageSize", SpConstant.PAGE_SIZE + "");
        Gson gson = new Gson();
        String json = gson.toJson(map);
        // Tagged with this activity so the request can be found or cancelled by that tag.
        PostRequest request = OkGo.<SuccessBean<ListBean<OrderBean.ResultBean.DatasBean>>>post("https://api.service.example/order/auth/order/queryChildOrderList").tag(this);
        request.upJson(json).headers("token", token).execute(mHandler);
    }

    @Override
    protected BaseRecyclerAdapter<OrderBean.ResultBean.DatasBean> getBaseRecyclerAdapter() {
        return new BaseRecyclerAdapter<OrderBean.ResultBean.DatasBean>(this, list, R.layout.item_order) {
            @Override
            public void convert(BaseRecyclerHolder holder, OrderBean.ResultBean.DatasBean item, int position, boolean isScrolling) {

                // Order types outside 1–4 set no name text.
                switch (item.getOrderType()) {
                    case 1:
                        holder.setText(R.id.name, "专车");
                        break;
                    case 2:
                        holder.setText(R.id.name, "拼车");
                        break;
                    case 3:
                        holder.setText(R.id.name, "拼友圈");
                        break;
                    case 4:
                        holder.setText(R.id.name, "代叫");
                        break;
                }
                TextView type = holder.getView(R.id.type);
                // A trip status of 50 takes priority over the order status, so a cancelled order
                // is always labelled 已取消 in grey.
                if (item.getTripStatus() == 50) {
                    holder.setText(R.id.type, "已取消");
                    type.setTextColor(Color.parseColor("#6D6D6D"));
                } else {
                    // Orange marks the unpaid state. Completed and refunded orders use grey, and
                    // other values set no label.
                    switch (item.getOrderStatus()) {
                        case 1:
                            holder.setText(R.id.type, "未支付");
                            type.setTextColor(Color.parseColor("#FF9823"));
                            break;
                        case 2:
                            holder.setText(R.id.type, "已完成");
                            type.setTextColor(Color.parseColor("#6D6D6D"));
                            break;
                        case 3:
                            holder.setText(R.id.type, "已退款");
                            type.setTextColor(Color.parseColor("#6D6D6D"));
                            break;
                    }
                }
                holder.setText(R.id.start, item.getStartLocal());
                holder.setText(R.id.end, item.getEndLocal());
                // Amounts are in cents. For example, 1250 becomes 1250 / 100 = 12.5, shown as
                // "12.5元".
                holder.setText(R.id.money, (float) item.getActuallyMoney() / 100 + "元");
                // createTime is in epoch milliseconds and is formatted in the device's default
                // time zone, e.g. "2023年05月01号 08:30".
                holder.setText(R.id.date, new SimpleDateFormat("yyyy年MM月dd号 HH:mm").format(new Long(item.getCreateTime())));
            }
        };
    }

    @Override
    protected Type getType() {
        // The anonymous subclass keeps the full nested generic type, so Gson can build the typed
        // list inside the response.
        return new TypeToken<SuccessBean<ListBean<OrderBean.ResultBean.DatasBean>>>() {
        }.getType();
    }

    @Override
    protected void initImmersionBar() {
        // The status bar is light with dark icons and the navigation bar is white.
        // fitsSystemWindows keeps content below the status bar.
        ImmersionBar.with(this).navigationBarColor(R.color.white).
                statusBarColor("#F8F8F8").statusBarDarkFont(true).fitsSystemWindows(true).init();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order;
    }
}
