/*
 * Shows the locally stored user's VIP purchase records in a vertical list. The records are fetched
 * through UserListPresenter, which reports back via onVipOrdersLoaded. The activity attaches
 * itself to the presenter in onCreate and detaches in onDestroy, so callbacks only reach a live
 * view. Loaded orders replace the contents of the records list, which the adapter shares by
 * reference, so a refresh only needs notifyDataSetChanged.
 */
package com.peldalor.video.main.ui.vip;

import android.content.ClipboardManager;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.zenrarel.module.common.device.ToastUtils;
import com.zenrarel.module.common.widget.recycler.adapter.BaseRecyclerAdapter;
import com.peldalor.video.main.R;
import com.peldalor.video.main.adapter.OrderAdapter;
import com.peldalor.video.main.base.BackBaseActivity;
import com.peldalor.video.main.callback.VipOrderCallback;
import com.peldalor.video.main.dao.LocalDatabase;
import com.peldalor.video.main.entity.VipOrder;
import com.peldalor.video.main.entity.db_entity.UserEntity;
import com.peldalor.video.main.presenter.UserListPresenter;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.internal.CustomAdapt;

public class BuyRecordActivity extends BackBaseActivity implements VipOrderCallback, CustomAdapt {

    private RecyclerView recyclerView;
    private LinearLayout emptyLayout;
    private UserListPresenter presenter;
    /**
     * Shared with the adapter, so it is changed in place and never reassigned; otherwise the
     * adapter would keep showing the old list.
     */
    private List<VipOrder> records = new ArrayList<>();
    private OrderAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_buy_record;
    }

    @Override
    public void initView() {
        emptyLayout = findViewById(R.id.lin_data);
        recyclerView = findViewById(R.id.recyclerView);
        // recyclerView is assigned here and then used in onCreate after super.onCreate, so
        // initView must have run by that point.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

    }

    @Override
    public void initListener() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new UserListPresenter();
        presenter.attachView(this);

        // With no stored user nothing is requested, the list stays empty and the empty view keeps
        // the visibility the layout gives it.
        UserEntity user = LocalDatabase.findUser();
        if (user != null)
            presenter.loadUserList(user.getUser_id());

        adapter = new OrderAdapter(context, records, R.layout.item_buy_record);
        recyclerView.setAdapter(adapter);
        // Tapping a record copies its order number to the clipboard
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<VipOrder>() {
            @Override
            public void onItemClick(View itemView, int viewType, int position, final VipOrder item) {
                ClipboardManager cm = (ClipboardManager) context.getSystemService(CLIPBOARD_SERVICE);
                cm.setText(item.getOrderTyp());
                ToastUtils.showShortFormatNow("订单号已复制...");
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null)
            presenter.detachView();
    }

    @Override
    public boolean isBaseOnWidth() {
        // Returning false together with 640 makes AutoSize scale this screen against a 640dp
        // design height instead of a width.
        return false;
    }

    @Override
    public float getSizeInDp() {
        return 640;
    }

    @Override
    public void onVipOrdersLoaded(List<VipOrder> orders) {
        // A null or empty result shows the empty view but leaves any records already on screen in
        // place.
        if (null != orders && orders.size() > 0) {
            emptyLayout.setVisibility(View.GONE);
            records.clear();
            records.addAll(orders);
            adapter.notifyDataSetChanged();
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }
}
