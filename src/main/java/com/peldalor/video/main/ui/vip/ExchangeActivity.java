/*
 * Lets the stored user redeem an exchange code and lists their earlier code records, with
 * AccountPresenter making the requests and answering through the UserCallback methods. onCreate
 * attaches the presenter, asks for the stored user's records and wires up the adapter. The button
 * listener checks the typed code and then submits it together with the user id. A returned user is
 * saved locally and a dialog is built with 1, or with 0 when the user is null. Records arrive
 * separately in onProductsLoaded and replace the contents of the shared exchanges list in place.
 */
package com.peldalor.video.main.ui.vip;

import android.content.ClipboardManager;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zenrarel.module.common.device.StringUtils;
import com.zenrarel.module.common.device.ToastUtils;
import com.zenrarel.module.common.widget.recycler.adapter.BaseRecyclerAdapter;
import com.peldalor.video.main.R;
import com.peldalor.video.main.adapter.ExchangeRecordAdapter;
import com.peldalor.video.main.base.BackBaseActivity;
import com.peldalor.video.main.callback.UserCallback;
import com.peldalor.video.main.dao.LocalDatabase;
import com.peldalor.video.main.dialog.ExchangeVipDialog;
import com.peldalor.video.main.entity.CodeRecord;
import com.peldalor.video.main.entity.db_entity.UserEntity;
import com.peldalor.video.main.presenter.AccountPresenter;

import java.util.ArrayList;
import java.util.List;

public class ExchangeActivity extends BackBaseActivity implements UserCallback {

    private RecyclerView recyclerView;
    private LinearLayout emptyLayout;
    private Button exchangeButton;
    private EditText codeInput;
    private AccountPresenter presenter;
    /**
     * Shared with the adapter by reference, so it is refilled with clear and addAll rather than
     * reassigned.
     */
    private List<CodeRecord> exchanges = new ArrayList<>();
    private ExchangeRecordAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_exchange;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new AccountPresenter();
        presenter.attachView(this);

        UserEntity user = LocalDatabase.findUser();
        // Without a stored user no records are requested, and the list stays empty.
        if (user != null)
            presenter.loadUserTags(user.getUser_id());

        adapter = new ExchangeRecordAdapter(context, exchanges, R.layout.item_exchange);
        recyclerView.setAdapter(adapter);
        // Tapping a record copies its exchange code to the clipboard
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<CodeRecord>() {
            @Override
            public void onItemClick(View itemView, int viewType, int position, final CodeRecord item) {
                ClipboardManager cm = (ClipboardManager) context.getSystemService(CLIPBOARD_SERVICE);
                cm.setText(item.getCode());
                ToastUtils.showShortFormatNow("兑换码已复制...");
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
        // Together with 640 this sizes the screen against a 640dp design height; unlike
        // BuyRecordActivity, this class does not itself declare CustomAdapt.
        return false;
    }

    @Override
    public float getSizeInDp() {
        return 640;
    }

    @Override
    public void initView() {
        codeInput = findViewById(R.id.et_exchange_code);
        exchangeButton = findViewById(R.id.btn_exchange);
        emptyLayout = findViewById(R.id.lin_data);
        recyclerView = findViewById(R.id.recyclerView);
        // recyclerView has to be set here before onCreate calls setAdapter on it.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));


    }

    @Override
    public void initListener() {
        exchangeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = codeInput.getText().toString();
                // Only StringUtils.isEmpty is checked, and the code is sent exactly as typed with
                // no trimming.
                if (StringUtils.isEmpty(code)) {
                    ToastUtils.showShortFormatNow("兑换码输入错误...");
                    return;
                }
                // The user is looked up again on each tap instead of being cached; with no stored
                // user a valid code is silently not sent.
                UserEntity user = LocalDatabase.findUser();
                if (user != null)
                    presenter.verifyCode(user.getUser_id(), code);
            }
        });
    }

    @Override
    public void onUserLoaded(UserEntity user) {
        if (null != user) {
            // Replacing the stored user means later LocalDatabase.findUser calls see the updated
            // account.
            LocalDatabase.replaceUser(user);
            // The dialog gets 1 for a returned user and 0 for null, and both cases use the same
            // 292 by 266 size.
            ExchangeVipDialog.newInstance(1).setSize(292, 266).show(getSupportFragmentManager());
        } else {
            ExchangeVipDialog.newInstance(0).setSize(292, 266).show(getSupportFragmentManager());
        }
    }

    @Override
    public void onProductsLoaded(List<CodeRecord> codes) {
        // Unlike BuyRecordActivity, a null or empty result leaves both the list and the empty view
        // unchanged.
        if (null != codes && codes.size() > 0) {
            emptyLayout.setVisibility(View.GONE);
            exchanges.clear();
            exchanges.addAll(codes);
            adapter.notifyDataSetChanged();
        }
    }
}
