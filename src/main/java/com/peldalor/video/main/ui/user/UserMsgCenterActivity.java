/*
 * Lists stored messages in a vertical RecyclerView, or shows an empty-state layout when there are
 * none. The messages are loaded once in onCreate. Tapping one marks it read in LocalDatabase,
 * hides that row's unread dot directly on the view, and opens a dialog with the message.
 * Implementing CustomAdapt makes AndroidAutoSize scale this screen against a 360 dp design width.
 */
package com.peldalor.video.main.ui.user;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenrarel.module.common.widget.recycler.adapter.BaseRecyclerAdapter;
import com.peldalor.video.main.R;
import com.peldalor.video.main.adapter.MsgAdapter;
import com.peldalor.video.main.base.BackBaseActivity;
import com.peldalor.video.main.dao.LocalDatabase;
import com.peldalor.video.main.dialog.MsgCenterNotDialog;
import com.peldalor.video.main.entity.db_entity.MsgEntity;
import com.peldalor.video.main.utils.EventLogger;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.internal.CustomAdapt;

/**
 * 消息中心
 */
public class UserMsgCenterActivity extends BackBaseActivity implements CustomAdapt {

  private RecyclerView msgList;
  private LinearLayout msgEmptyLayout;
  /**
   * Shared with MsgAdapter and filled before the adapter is built. A later reload would need to
   * notify the adapter.
   */
  private List<MsgEntity> msgs = new ArrayList<>();
  private MsgAdapter msgAdapter;

  @Override
  public int getLayoutId() {
    return R.layout.activity_user_msg_center;
  }

  @Override
  public void initView() {
    msgEmptyLayout = findViewById(com.peldalor.video.mi.R.id.lin_msg);
    msgList = findViewById(R.id.recyclerView);
    msgList.setLayoutManager(new LinearLayoutManager(context));
  }

  @Override
  public void initListener() {
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    EventLogger.positionMessageCenter();

    List<MsgEntity> data = LocalDatabase.findAllMsg();
    // A null or empty result shows the empty layout and gives the adapter the still-empty list.
    if (data != null && data.size() > 0) {
      msgEmptyLayout.setVisibility(View.GONE);
      msgs.clear();
      msgs.addAll(data);
    } else {
      msgEmptyLayout.setVisibility(View.VISIBLE);
    }
    msgAdapter = new MsgAdapter(context, msgs, R.layout.item_user_msg_center);
    msgList.setAdapter(msgAdapter);
    msgAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<MsgEntity>() {
      @Override
      public void onItemClick(View v, int viewType, int position, MsgEntity msg) {
        // The database records the read state, and the next line updates only the tapped row's
        // view, with no data reload.
        LocalDatabase.markMsgRead(msg.getMsg_id());

        ImageView imageView = v.findViewById(R.id.iv_hd);
        imageView.setVisibility(View.GONE);

        // The dialog is sized 317 by 350 through setSize and attached to this activity's fragment
        // manager.
        MsgCenterNotDialog.newInstance(msg).setSize(317, 350).showDialog(getSupportFragmentManager());
      }
    });
  }

  @Override
  public boolean isBaseOnWidth() {
    return true;
  }

  @Override
  public float getSizeInDp() {
    return 360;
  }
}
