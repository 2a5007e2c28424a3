/*
 * Shows a user center screen: a left panel with the login and VIP state, and five tabs that swap
 * fragments inside one content container. The currentTab index (1 to 5) is the shared state:
 * updateTabStyle highlights the matching button and switchFragment shows the matching fragment.
 * onCreate restores that index, builds the five fragments and shows the selected one. Each tab
 * click changes the index only when it differs, logs an event, restyles and switches.
 * refreshUserInfo redraws the left panel on every resume and whenever a login or exit broadcast
 * reaches the receiver registered in onCreate and unregistered in onDestroy.
 */
package com.peldalor.video.main.ui.user;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrarel.module.common.device.DateUtils;
import com.zenrarel.module.common.device.DensityUtils;
import com.zenrarel.module.common.device.Logger;
import com.zenrarel.module.common.device.StringUtils;
import com.peldalor.video.main.R;
import com.peldalor.video.main.base.BackBaseActivity;
import com.peldalor.video.main.dao.LocalDatabase;
import com.peldalor.video.main.entity.db_entity.UserEntity;
import com.peldalor.video.main.fragment.EyeProtectionFragment;
import com.peldalor.video.main.fragment.FeaturesFragment;
import com.peldalor.video.main.fragment.FeedbackFragment;
import com.peldalor.video.main.fragment.FragmentAccount;
import com.peldalor.video.main.fragment.FragmentUserInfo;
import com.peldalor.video.main.ui.vip.VipActivity;
import com.peldalor.video.main.utils.EventLogger;
import com.peldalor.video.main.utils.UserVipUtils;

/**
 * 个人中心
 */
public class UserCenterActivity extends BackBaseActivity {

  private Button babyInfoButton, eyeProtectionButton, featuresButton, accountButton, feedbackButton;
  /**
   * Last fragment passed to switchFragment. It is null until the first switch, and it is the one
   * hidden when another tab is shown.
   */
  private Fragment currentFragment;
  private Fragment userInfoFragment;
  private Fragment eyeProtectionFragment;
  private Fragment featuresFragment;
  private Fragment accountFragment;
  private Fragment feedbackFragment;
  private ImageView msgIcon, msgHint;
  private Button loginButton, vipButton;
  private TextView nameText, vipTimeText;
  /**
   * One-based selected tab: 1 baby info, 2 eye protection, 3 features, 4 account, 5 feedback. It
   * defaults to 1 and is overwritten from saved state in onCreate.
   */
  private int currentTab = 1;
  private ImageView headImage, vipIcon;

  /**
   * Created in registerUserReceiver and handed to unregisterReceiver in onDestroy, so that pair
   * must stay in step.
   */
  UserStateReceiver userReceiver;

  @Override
  public int getLayoutId() {
    return R.layout.activity_user_center;
  }

  @Override
  public void initView() {
    msgIcon = findViewById(R.id.iv_toolbar_msg);
    msgHint = findViewById(R.id.iv_msg_hd);
    babyInfoButton = findViewById(R.id.btn_baby_info);
    eyeProtectionButton = findViewById(R.id.btn_eye_protection);
    featuresButton = findViewById(R.id.btn_features);
    accountButton = findViewById(R.id.btn_accout);
    feedbackButton = findViewById(R.id.btn_feedback);
    loginButton = findViewById(R.id.btn_left_login);
    vipButton = findViewById(R.id.btn_left_vip);
    // The VIP button is made visible whatever the login state, so it can open VipActivity even for
    // a guest.
    vipButton.setVisibility(View.VISIBLE);
    nameText = findViewById(R.id.tv_left_name);
    vipTimeText = findViewById(R.id.tv_left_vip_time);
    headImage = findViewById(R.id.iv_head);
    vipIcon = findViewById(R.id.iv_vip_icon);
  }

  @Override
  public void initListener() {
    msgIcon.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        EventLogger.parentNotify();
        Intent intent = new Intent(context, UserMsgCenterActivity.class);
        startActivity(intent);
      }
    });
    loginButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        EventLogger.parentLogin();
        // The login screen opens only when no user is stored locally; with a stored user the click
        // just logs the event.
        UserEntity userEntity = LocalDatabase.findUser();
        if (userEntity == null) {
          Intent intent = new Intent(context, LoginActivity.class);
          intent.putExtra("loginType", 1);
          startActivity(intent);
        }
      }
    });
    vipButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(context, VipActivity.class);
        startActivity(intent);
      }
    });

    babyInfoButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Tapping the tab that is already selected does nothing, so no repeat event is logged and
        // no fragment transaction is run.
        if (currentTab != 1) {
          EventLogger.parentInformation();
          currentTab = 1;
          updateTabStyle();
          switchFragment(userInfoFragment);
        }
      }
    });

    eyeProtectionButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (currentTab != 2) {
          EventLogger.parentEyeProtection();
          currentTab = 2;
          updateTabStyle();
          switchFragment(eyeProtectionFragment);
        }
      }
    });
    featuresButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (currentTab != 3) {
          EventLogger.parentFunction();
          currentTab = 3;
          updateTabStyle();
          switchFragment(featuresFragment);
        }
      }
    });
    accountButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (currentTab != 4) {
          EventLogger.parentAccount();
          currentTab = 4;
          updateTabStyle();
          switchFragment(accountFragment);
        }
      }
    });
    feedbackButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (currentTab != 5) {
          EventLogger.parentUserFeedback();
          currentTab = 5;
          updateTabStyle();
          switchFragment(feedbackFragment);
        }
      }
    });
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    EventLogger.positionParentCenter();

    // Bundle.getInt returns 0 when the key is absent. With 0, no button is highlighted and none of
    // the branches below shows a fragment.
    if (savedInstanceState != null) {
      currentTab = savedInstanceState.getInt("currTabIndex");
    }

    registerUserReceiver();

    Logger.logError(DensityUtils.getModel(context) + "====" + DensityUtils.getVersion(context));

    // New instances are built on every onCreate. switchFragment adds each one on first use, tagged
    // with its class name.
    userInfoFragment = new FragmentUserInfo();
    eyeProtectionFragment = new EyeProtectionFragment();
    featuresFragment = new FeaturesFragment();
    accountFragment = new FragmentAccount();
    feedbackFragment = new FeedbackFragment();

    // Styling runs before the first switch so the highlighted button matches the fragment being
    // shown.
    updateTabStyle();

    if (currentTab == 1) {
      switchFragment(userInfoFragment);
    } else if (currentTab == 2) {
      switchFragment(eyeProtectionFragment);
    } else if (currentTab == 3) {
      switchFragment(featuresFragment);
    } else if (currentTab == 4) {
      switchFragment(accountFragment);
    } else if (currentTab == 5) {
      switchFragment(feedbackFragment);
    }
  }

  @SuppressLint("MissingSuperCall")
  @Override
  protected void onSaveInstanceState(Bundle outState) {
    // Saves under currTabIndex, the same key onCreate reads back.
    outState.putInt("currTabIndex", currentTab);
  }

  @Override
  public void onResume() {
    super.onResume();

    // The unread dot on the message icon is re-checked on each resume, so it clears after messages
    // are read in UserMsgCenterActivity.
    if (LocalDatabase.hasUnreadMsg()) {
      msgHint.setVisibility(View.VISIBLE);
    } else {
      msgHint.setVisibility(View.GONE);
    }

    // Refreshing here picks up user or VIP data stored while this screen was in the background.
    refreshUserInfo();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    unregisterReceiver(userReceiver);
  }

  /**
   * Listens for two action strings. UserStateReceiver treats both the same way.
   */
  private void registerUserReceiver() {
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction("com.peldalor.video.user.exit");
    intentFilter.addAction("com.peldalor.video.user.login");
    userReceiver = new UserStateReceiver();
    registerReceiver(userReceiver, intentFilter);
  }

  class UserStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
      final String action = intent.getAction();
      // Login and exit both end in refreshUserInfo, which reads the stored user again and picks
      // the logged-in or guest layout from that.
      if ("com.peldalor.video.user.login".equals(action)) {
        refreshUserInfo();
      } else if ("com.peldalor.video.user.exit".equals(action)) {
        refreshUserInfo();
      }
    }
  }

  /**
   * With a stored user it shows the masked account, an avatar chosen by sex and the VIP expiry
   * text, and hides the login button. Without one it shows the default boy avatar and the login
   * button, and hides the name and expiry. The crown icon is set afterwards from UserVipUtils,
   * whichever branch ran.
   */
  private void refreshUserInfo() {
    UserEntity userEntity = LocalDatabase.findUser();
    if (userEntity != null) {
      nameText.setVisibility(View.VISIBLE);
      loginButton.setVisibility(View.GONE);
      nameText.setText("账号：" + StringUtils.maskAccount(userEntity.getUser_id()));

      // A parsed value of 0 picks the boy avatar, and any other value picks the girl avatar.
      int sex = StringUtils.parseInt(userEntity.getBaby_xingbie());
      if (sex == 0) {
        headImage.setImageResource(R.drawable.icon_head_boy_w);
      } else {
        headImage.setImageResource(R.drawable.icon_head_girl_w);
      }

      vipTimeText.setVisibility(View.VISIBLE);
      String viptime = userEntity.getVip_timevip();
      // An empty expiry shows the "no VIP yet" text. Otherwise the formatted date has each hyphen
      // replaced by a dot, after a line break below the label.
      if (StringUtils.isEmpty(viptime)) {
        vipTimeText.setText("小朋友还没开通VIP。");
      } else {
        vipTimeText.setText("VIP有效期\n" + DateUtils.formatDate(viptime).replace("-", "."));
      }
    } else {
      headImage.setImageResource(R.drawable.icon_head_boy_w);

      nameText.setVisibility(View.GONE);
      vipTimeText.setVisibility(View.GONE);
      loginButton.setVisibility(View.VISIBLE);
      // Clears the old account text so a later login cannot briefly show the previous name.
      nameText.setText("");
    }

    // VIP status comes from UserVipUtils, not from the stored user, so the crown is decided even
    // when nobody is logged in.
    if (UserVipUtils.isVip()) {
      vipIcon.setImageResource(R.drawable.icon_king_sel);
    } else {
      vipIcon.setImageResource(R.drawable.icon_king);
    }
  }

  /**
   * Resets all five buttons to the unselected background and color, then highlights only
   * currentTab. A value outside 1 to 5 leaves every button unselected.
   */
  private void updateTabStyle() {
    babyInfoButton.setBackground(null);
    babyInfoButton.setTextColor(getResources().getColor(R.color.black_66));
    eyeProtectionButton.setBackground(null);
    eyeProtectionButton.setTextColor(getResources().getColor(R.color.black_66));
    featuresButton.setBackground(null);
    featuresButton.setTextColor(getResources().getColor(R.color.black_66));
    accountButton.setBackground(null);
    accountButton.setTextColor(getResources().getColor(R.color.black_66));
    feedbackButton.setBackground(null);
    feedbackButton.setTextColor(getResources().getColor(R.color.black_66));
    if (currentTab == 1) {
      babyInfoButton.setBackgroundResource(R.drawable.btn_uc_line);
      babyInfoButton.setTextColor(getResources().getColor(R.color.white));
    } else if (currentTab == 2) {
      eyeProtectionButton.setBackgroundResource(R.drawable.btn_uc_line);
      eyeProtectionButton.setTextColor(getResources().getColor(R.color.white));
    } else if (currentTab == 3) {
      featuresButton.setBackgroundResource(R.drawable.btn_uc_line);
      featuresButton.setTextColor(getResources().getColor(R.color.white));
    } else if (currentTab == 4) {
      accountButton.setBackgroundResource(R.drawable.btn_uc_line);
      accountButton.setTextColor(getResources().getColor(R.color.white));
    } else if (currentTab == 5) {
      feedbackButton.setBackgroundResource(R.drawable.btn_uc_line);
      feedbackButton.setTextColor(getResources().getColor(R.color.white));
    }
  }

  /**
   * On first use the target is added to the content container, tagged with its class name, and the
   * current fragment, if any, is hidden. Later calls hide the current fragment and show the target
   * instead of adding it again. The commit tolerates state loss, so it also works after state has
   * been saved. The returned transaction is already committed, and callers here ignore it.
   */
  private FragmentTransaction switchFragment(Fragment targetFragment) {
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    if (!targetFragment.isAdded()) {
      if (currentFragment != null) {
        transaction.hide(currentFragment);
      }
      transaction.add(com.peldalor.video.mi.R.id.id_content, targetFragment, targetFragment.getClass().getName());
    } else {
      // Reached only for a target this method added earlier, so currentFragment has already been
      // set by then.
      transaction.hide(currentFragment).show(targetFragment);
    }
    transaction.commitAllowingStateLoss();
    // Recorded after the commit so the next switch hides this fragment.
    currentFragment = targetFragment;
    return transaction;
  }
}
