package com.peldalor.video.main.ui.user;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.zenrarel.module.common.base.ApiCallback;
import com.zenrarel.module.common.device.AppUtils;
import com.zenrarel.module.common.device.SharedPrefs;
import com.zenrarel.module.common.device.StringUtils;
import com.zenrarel.module.common.device.ToastUtils;
import com.peldalor.video.main.R;
import com.peldalor.video.main.api.VideoApi;
import com.peldalor.video.main.base.BackBaseActivity;
import com.peldalor.video.main.dao.LocalDatabase;
import com.peldalor.video.main.entity.LoginInfo;
import com.peldalor.video.main.entity.db_entity.UserEntity;
import com.peldalor.video.main.utils.AppPrefs;

/**
 * 绑定手机号: a Mi account (EXTRA_UID) that no user has yet is bound to a phone login. The phone
 * gets a code from the server, the code entered is checked as LoginActivity checks it, and
 * VideoApi.bindHuaweiAccount finds or adds the phone's user with the Mi uid. The user is then
 * stored, the login broadcast sent and the result is RESULT_OK.
 */
public class BindLoginActivity extends BackBaseActivity {

    public static final String EXTRA_UID = "uid";
    /** Whether the Mi account of the signed-in user has been bound; logout clears it. */
    public static final String KEY_BIND_CHECKED = "bind_checked";
    public static final String BIND_STATE_KEY = KEY_BIND_CHECKED;

    private EditText phoneInput;
    private EditText codeInput;
    private View sendCodeButton;
    private View bindButton;
    private String uid;

    @Override
    public int getLayoutId() {
        return R.layout.activity_bind_login;
    }

    @Override
    public void initView() {
        titleText.setText(R.string.lbl_bind_title);
        phoneInput = findViewById(R.id.et_phone);
        codeInput = findViewById(R.id.et_code);
        sendCodeButton = findViewById(R.id.btn_mobile_code);
        bindButton = findViewById(R.id.btn_bind);
        uid = getIntent().getStringExtra(EXTRA_UID);
    }

    @Override
    public void initListener() {
        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = phoneInput.getText().toString();
                if (!isPhone(phone)) {
                    return;
                }
                VideoApi.sendSmsCode(phone, new ApiCallback<LoginInfo>() {
                    @Override
                    public void onSuccess(LoginInfo info) {
                        AppPrefs.saveLoginCode(info.getUserId(), info.getCode());
                        ToastUtils.showShortNow("验证码已发送");
                    }

                    @Override
                    public void onFailure(String msg) {
                        ToastUtils.showShortNow(msg);
                    }
                });
            }
        });
        bindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = phoneInput.getText().toString();
                if (!isPhone(phone)) {
                    return;
                }
                // The code the server sent for this phone, stored as "phone,code".
                String code = codeInput.getText().toString();
                if (StringUtils.isEmpty(code) || !(phone + "," + code).equals(AppPrefs.getLoginCode())) {
                    ToastUtils.showShortNow("手机号码或验证码错误");
                    return;
                }
                bind(phone);
            }
        });
    }

    private boolean isPhone(String phone) {
        if (StringUtils.isEmpty(phone) || !AppUtils.isMobileNumber(context, phone)) {
            ToastUtils.showShortNow("手机号码选择有误！");
            return false;
        }
        return true;
    }

    private void bind(String phone) {
        VideoApi.bindHuaweiAccount(phone, uid, new ApiCallback<UserEntity>() {
            @Override
            public void onSuccess(UserEntity user) {
                if (user == null) {
                    return;
                }
                LocalDatabase.replaceUser(user);
                SharedPrefs.getInstance().putBoolean(BIND_STATE_KEY, true);
                sendBroadcast(new Intent("com.peldalor.video.user.login"));
                ToastUtils.showShortNow("绑定成功");
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(String msg) {
                ToastUtils.showShortNow(msg);
            }
        });
    }
}
