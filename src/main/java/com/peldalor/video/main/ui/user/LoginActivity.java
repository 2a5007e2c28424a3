/*
 * Runs a login screen where the user fills a phone number and a four-digit code with on-screen
 * digit buttons instead of the system keyboard, or logs in through the Xiaomi game SDK. Digit
 * presses and deletes edit the lists phoneDigits and codeDigits, rebuild the field text from them,
 * and restore the cursor through the text watchers, with focusedField choosing which field is
 * edited. Sending a code starts a 60-second countdown driven by countdownRunnable and
 * countdownHandler and asks smsPresenter to send it. Login compares the entered pair with the
 * "mobile,code" value kept in AppPrefs, which saveLoginInfo writes, then asks smsPresenter for the
 * user. The presenter callbacks store the user in LocalDatabase and then open the next screen or
 * send a login broadcast, depending on loginType.
 */
package com.peldalor.video.main.ui.user;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrarel.module.common.base.BaseActivity;
import com.zenrarel.module.common.device.AppUtils;
import com.zenrarel.module.common.device.Logger;
import com.zenrarel.module.common.device.SharedPrefs;
import com.zenrarel.module.common.device.SoundManager;
import com.zenrarel.module.common.device.StringUtils;
import com.zenrarel.module.common.device.ToastUtils;
import com.peldalor.video.main.R;
import com.peldalor.video.main.callback.LoginView;
import com.peldalor.video.main.callback.UserInfoCallback;
import com.peldalor.video.main.dao.LocalDatabase;
import com.peldalor.video.main.entity.LoginInfo;
import com.peldalor.video.main.entity.db_entity.UserEntity;
import com.peldalor.video.main.presenter.ProfileUpdatePresenter;
import com.peldalor.video.main.presenter.UserPresenter;
import com.peldalor.video.main.ui.MainActivity;
import com.peldalor.video.main.utils.AppPrefs;
import com.peldalor.video.main.utils.EventLogger;
import com.peldalor.video.main.utils.MainDataFactory;
import com.peldalor.video.main.widget.NoteContentEditText;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class LoginActivity extends BaseActivity implements LoginView, OnLoginProcessListener, UserInfoCallback {

    NoteContentEditText phoneInput;
    NoteContentEditText codeInput;

    Button sendCodeButton;
    Button loginButton;

    ImageView miLoginIcon;
    TextView skipText;

    /**
     * Message code the countdown handler turns into a parameter-error toast; 100 and 200 are the
     * countdown tick and reset codes.
     */
    private static final int MSG_PARAM_ERROR = 2;
    /**
     * Created and attached in onCreate and detached in onDestroy; it sends the SMS code and
     * fetches the user, and its results come back through the callback methods below.
     */
    private UserPresenter smsPresenter;
    /**
     * Only used to push locally saved name, sex and birth data to the server once a login
     * succeeds.
     */
    private ProfileUpdatePresenter userInfoPresenter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void initViews() {
        // The index passed here is an event id whose meaning is defined inside EventLogger.
        EventLogger.logEventByIndex(28);
        skipText = findViewById(com.peldalor.video.mi.R.id.tv_tg);
        userInfoPresenter = new ProfileUpdatePresenter();
        userInfoPresenter.attachView(this);
        String fromValue = getIntent().getStringExtra("FROM_HOME");
        // When the caller marks the launch as coming from the home screen, the skip link is
        // hidden, since going on to MainActivity would not apply there.
        if (fromValue != null && fromValue.equals("fromHome")) {
            skipText.setVisibility(View.GONE);
        } else {
            skipText.setVisibility(View.VISIBLE);
        }
        miLoginIcon = findViewById(R.id.xmIcon);
        phoneInput = findViewById(R.id.et_phone);
        sendCodeButton = findViewById(R.id.btn_mobile_code);
        codeInput = findViewById(R.id.et_code);
        loginButton = findViewById(R.id.btn_login);
    }

    @Override
    public void initListeners() {
        miLoginIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This activity is passed as the listener, so the SDK's result arrives in
                // finishLoginProcess.
                MiCommplatform.getInstance().miLogin(LoginActivity.this, LoginActivity.this, 2, "mi_sdk", null);

            }
        });

        skipText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                EventLogger.loginSkip();
                // Stores 100 under "welcomePage" before opening MainActivity; finish() takes the
                // login screen off the back stack.
                SharedPrefs.getInstance().putInt("welcomePage",100);
                Intent intent = new Intent(context, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
        // The soft keyboard stays hidden for the whole window, and disableSoftInput stops it from
        // opening on focus, so input comes only from the digit buttons wired to numOnClick and
        // numDelClick.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        disableSoftInput(phoneInput);
        phoneInput.addTextChangedListener(new android.text.TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                Logger.logError("==00==" + start + "==" + count);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                Logger.logError("==11==" + start + "==" + count);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // setText in numOnClick replaces the text and moves the cursor, so it is put back
                // here: at the end after an append, or just after a digit inserted mid-text.
                // Example: inserting at index 1 of "138" leaves phoneCursorPos 2, so the cursor
                // sits after the new digit.
                if (phoneCursorAtEnd) {
                    phoneInput.setSelection(s.length());
                } else {
                    if (phoneCursorPos < s.length()) {
                        phoneInput.setSelection(phoneCursorPos);
                    }
                }
            }
        });
        // Returning false from onCreateActionMode keeps the copy/cut/paste action mode from
        // starting on this field.
        phoneInput.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                // 剪切时清空手机号
                if (android.R.id.cut == item.getItemId()) {
                    // Cutting would change the text without touching phoneDigits, so the list, the
                    // cursor state and the text are all reset together to keep them in step.
                    phoneCursorPos = 0;
                    phoneDigits.clear();
                    phoneCursorAtEnd = true;
                    phoneInput.setText("");
                }
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
            }
        });
        phoneInput.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Touching a field makes it the target of the digit buttons and swaps the two
                // backgrounds to show which one is active; returning false lets the EditText still
                // handle the touch and place its cursor.
                focusedField = 0;
                phoneInput.setBackgroundResource(R.drawable.bg_login_bk_sel);
                codeInput.setBackgroundResource(R.drawable.bg_login_code);
                return false;
            }
        });
        disableSoftInput(codeInput);
        codeInput.addTextChangedListener(new android.text.TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same cursor restore as the phone field, using the code field's own position and
                // flag.
                if (codeCursorAtEnd) {
                    codeInput.setSelection(s.length());
                } else {
                    if (codeCursorPos < s.length()) {
                        codeInput.setSelection(codeCursorPos);
                    }
                }
            }
        });
        codeInput.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                // 剪切时清空验证码
                if (android.R.id.cut == item.getItemId()) {
                    // Keeps codeDigits in step with the text by clearing both when the code is
                    // cut.
                    codeCursorPos = 0;
                    codeDigits.clear();
                    codeCursorAtEnd = true;
                    codeInput.setText("");
                }
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
            }
        });
        codeInput.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Value 1 sends the next digit presses to the code field.
                focusedField = 1;
                phoneInput.setBackgroundResource(R.drawable.bg_login_bk);
                codeInput.setBackgroundResource(R.drawable.bg_login_code_sel);
                return false;
            }
        });

        sendCodeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String phoneNumber = phoneInput.getText().toString();
                // An empty or invalid phone number stops the send; the phone field then gets
                // focus, the cursor goes to the end of whatever was typed, and the phone
                // background is shown as active.
                if(StringUtils.isEmpty(phoneNumber)|| !AppUtils.isMobileNumber(context,phoneNumber)){
                    ToastUtils.showShortNow("手机号码选择有误！");
                    phoneInput.requestFocus();
                    phoneInput.setFocusable(true);
                    phoneInput.setFocusableInTouchMode(true);
                    if(!StringUtils.isEmpty(phoneNumber)){
                        phoneInput.setSelection(phoneNumber.length());
                    }
                    phoneInput.setBackgroundResource(R.drawable.bg_login_bk_sel);
                    codeInput.setBackgroundResource(R.drawable.bg_login_code);
                    focusedField = 0;
                    return;
                }
                // The button stays disabled until countdownRunnable counts down to zero and the
                // handler receives message 200.
                sendCodeButton.setEnabled(false);
                countdownSeconds = 60;
                // The first tick runs one second from now; each tick reschedules itself, so there
                // is only one pending tick at a time.
                countdownHandler.postDelayed(countdownRunnable, 1000);
                smsPresenter.loginByMobile(phoneNumber);
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String phoneNumber = phoneInput.getText().toString();
                String  codeStr= codeInput.getText().toString();
                // Validates the phone number first, then the code, each time moving focus to the
                // field that failed and returning early.
                if(StringUtils.isEmpty(phoneNumber)|| !AppUtils.isMobileNumber(context,phoneNumber)){
                    ToastUtils.showShortNow("手机号码选择有误！");
                    phoneInput.requestFocus();
                    phoneInput.setFocusable(true);
                    phoneInput.setFocusableInTouchMode(true);
                    if(!StringUtils.isEmpty(phoneNumber)){
                        phoneInput.setSelection(phoneNumber.length());
                    }
                    phoneInput.setBackgroundResource(R.drawable.bg_login_bk_sel);
                    codeInput.setBackgroundResource(R.drawable.bg_login_code);
                    focusedField = 0;
                    return;
                }
                if(StringUtils.isEmpty(codeStr)){
                    ToastUtils.showShortFormatNow("请选择验证码");
                    codeInput.requestFocus();
                    codeInput.setFocusable(true);
                    codeInput.setFocusableInTouchMode(true);
                    // Inside this branch codeStr is empty, so this test is false and the cursor is
                    // not moved.
                    if(!StringUtils.isEmpty(codeStr)){
                        codeInput.setSelection(codeStr.length());
                    }
                    phoneInput.setBackgroundResource(R.drawable.bg_login_bk);
                    codeInput.setBackgroundResource(R.drawable.bg_login_code_sel);
                    focusedField = 1;
                    return;
                }
                boolean iflogin = false;
                // The stored value is split on a comma and must give exactly two parts, the phone
                // and the code; a missing value, any other number of parts, or a mismatch in
                // either part leaves iflogin false. Example: "13800000000,1234" accepts only that
                // phone with code "1234".
                String loginCode = AppPrefs.getLoginCode();
                Logger.logError("====loginCode==");
                if(!StringUtils.isEmpty(loginCode)){
                    Logger.logError("====loginCode=00=");
                    String[] strings = loginCode.split(",");//这里对应写入存储的内容
                    if(strings.length==2){
                        String loginMobile=strings[0];
                        String loginCodeStr=strings[1];
                        Logger.logError("====loginCode=11=");
                        if(loginMobile.equals(phoneNumber)){
                            if(loginCodeStr.equals(codeStr)){
                                iflogin=true;
                            }
                        }
                    }
                }
                if(!iflogin){
                    ToastUtils.showShortFormatNow("手机号码或验证码错误");
                    codeInput.requestFocus();
                    codeInput.setFocusable(true);
                    codeInput.setFocusableInTouchMode(true);
                    if(!StringUtils.isEmpty(codeStr)){
                        codeInput.setSelection(codeStr.length());
                    }
                    phoneInput.setBackgroundResource(R.drawable.bg_login_bk);
                    codeInput.setBackgroundResource(R.drawable.bg_login_code_sel);
                    focusedField = 1;
                    return;
                }
                // mobile is kept in a field because onLoginResult reuses it for a second lookup
                // when the presenter returns no user.
                mobile = phoneNumber;
                EventLogger.loginLogin();
                 smsPresenter.fetchByMobile(mobile);
            }
        });
    }

    /**
     * From API 21 setShowSoftInputOnFocus is called directly; on older versions it is looked up
     * and called by reflection, and any failure is only printed, which leaves the field as it was.
     */
    private void disableSoftInput(EditText editText) {
        try {
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    Class<EditText> cls = EditText.class;
                    Method method = cls.getMethod("setShowSoftInputOnFocus", boolean.class);
                    method.setAccessible(true);
                    method.invoke(editText, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                editText.setShowSoftInputOnFocus(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts down from 60 once per second; reset to 60 both when a send starts and when the
     * handler receives message 200.
     */
    private int countdownSeconds = 60;

    /**
     * Created on the main thread with the activity, so it handles its messages there and can
     * update sendCodeButton.
     */
    private Handler countdownHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case MSG_PARAM_ERROR:
                    Toast.makeText(LoginActivity.this, "参数错误", Toast.LENGTH_SHORT).show();
                    break;
                // Any code that no case matches is shown as a toast with its number.
                default:
                    Toast.makeText(LoginActivity.this, "返回码:" + msg.what, Toast.LENGTH_SHORT).show();
                    break;
                case 100:
                    // Example: the first tick sets countdownSeconds to 59 and sends 100, so the
                    // button reads "重新发送59".
                    sendCodeButton.setText("重新发送" + countdownSeconds);
                    break;
                case 200:
                    countdownSeconds = 60;
                    sendCodeButton.setText("发送验证码");
                    sendCodeButton.setEnabled(true);
                    break;

            }
        }
    };
    /**
     * Each entry is one digit from a button's tag; the field text is always rebuilt by joining
     * these in order, so the list and the text must change together.
     */
    List<Integer> phoneDigits = new ArrayList<>();
    /**
     * Tells the phone text watcher whether to put the cursor at the end or at phoneCursorPos after
     * each setText.
     */
    boolean phoneCursorAtEnd = true;
    int phoneCursorPos = 0;
    List<Integer> codeDigits = new ArrayList<>();
    boolean codeCursorAtEnd = true;
    int codeCursorPos = 0;
    /**
     * Each run lowers the count by one; while it stays above zero the handler shows it and the
     * runnable reschedules itself. Counting from 60, message 100 is sent 59 times, for 59 down to
     * 1, and the 60th run, reaching 0, sends 200 to re-enable the button.
     */
    private Runnable countdownRunnable = new Runnable() {

        @Override
        public void run() {
            countdownSeconds -= 1;
            if (countdownSeconds > 0) {
                countdownHandler.sendEmptyMessage(100);
                countdownHandler.postDelayed(countdownRunnable, 1000);
            } else {
                countdownHandler.sendEmptyMessage(200);
            }
        }
    };

    /**
     * 0 means the phone field receives the digit buttons, 1 means the code field; set by the touch
     * listeners, by failed validation and by the login checks.
     */
    int focusedField = 0; //电话

    /**
     * 0 means a normal login that continues into the app; any other value from the intent hides
     * skip and makes a successful login send the "com.peldalor.video.user.login" broadcast
     * instead.
     */
    int loginType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This reads skipText, which initViews has to have set by this point.
        loginType = getIntent().getIntExtra("loginType", 0);
        if (loginType != 0) {
            skipText.setVisibility(View.GONE);
        }
        smsPresenter = new UserPresenter();
        smsPresenter.attachView(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes a pending tick so the countdown does not keep running and update the button
        // after the screen is destroyed.
        countdownHandler.removeCallbacks(countdownRunnable);
        smsPresenter.detachView();
    }

    /**
     * Called for each digit button; the view's tag must parse as an int, otherwise parseInt
     * throws. The button pulses from scale 1 to 1.2 and back while the digit goes into the active
     * field.
     */
    public void numOnClick(final View view) {
        SoundManager.playSound(R.raw.tip_no_study);
        ValueAnimator viewValue = ValueAnimator.ofFloat(1, 1.2f, 1);
        viewValue.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                view.setScaleX(value);
                view.setScaleY(value);
            }
        });
        viewValue.start();
        int i = Integer.parseInt(String.valueOf(view.getTag()));
        Logger.logError(i + "");
        if (focusedField == 0) {
            phoneInput.requestFocus();
            phoneInput.setFocusable(true);
            phoneInput.setFocusableInTouchMode(true);
            // A size above 10 means 11 digits are already present, so the phone holds at most 11
            // digits; the code below holds at most 4.
            if (phoneDigits.size() > 10) {
                ToastUtils.showShortFormatNow("手机号11位...");
                return;
            }
            // If the cursor is not at the end, the digit is inserted at the cursor and the watcher
            // is told to put the cursor just after it; otherwise it is appended and the cursor
            // goes to the end. The flags must be set before setText, because setText fires
            // afterTextChanged.
            if (phoneInput.getSelection() != phoneInput.getText().toString().length()) {
                phoneCursorAtEnd = false;
                phoneDigits.add(phoneInput.getSelection(), i);
                phoneCursorPos = phoneInput.getSelection() + 1;
            } else {
                phoneCursorAtEnd = true;
                phoneDigits.add(i);
            }
            // Joining the int list gives the text; example: [1, 3, 8] becomes "138".
            String phone = "";
            for (int op : phoneDigits) {
                phone += op;
            }
            phoneInput.setText(phone);
        } else {
            codeInput.requestFocus();
            codeInput.setFocusable(true);
            codeInput.setFocusableInTouchMode(true);
            if (codeDigits.size() > 3) {
                ToastUtils.showShortFormatNow("验证号4位...");
                return;
            }
            if (codeInput.getSelection() != codeInput.getText().toString().length()) {
                codeCursorAtEnd = false;
                codeDigits.add(codeInput.getSelection(), i);
                codeCursorPos = codeInput.getSelection() + 1;
            } else {
                codeCursorAtEnd = true;
                codeDigits.add(i);
            }
            String code = "";
            for (int op : codeDigits) {
                code += op;
            }
            codeInput.setText(code);
        }
    }

    /**
     * Deletes the digit just before the cursor in the active field and puts the cursor where that
     * digit was. Example: "1385" with the cursor at 3 removes index 2 and gives "135" with the
     * cursor at 2. A cursor at 0 does nothing.
     */
    public void numDelClick(View view) {
        if (focusedField == 0) {
            int phoneIndex = phoneInput.getSelection();
            if (phoneIndex > 0) {
                phoneIndex -= 1;
                if (phoneIndex < phoneDigits.size()) {
                    phoneDigits.remove(phoneIndex);
                    String phone = "";
                    for (int op : phoneDigits) {
                        phone += op;
                    }
                    phoneInput.setText(phone);
                    // Set after setText, so this position wins over the one the text watcher
                    // applied during setText.
                    phoneInput.setSelection(phoneIndex);
                }
            }
        } else {
            int codeIndex = codeInput.getSelection();
            if (codeIndex > 0) {
                codeIndex -= 1;
                // Guards against a cursor beyond the digit list, for example if the text was
                // changed in some way other than the digit buttons.
                if (codeIndex < codeDigits.size()) {
                    codeDigits.remove(codeIndex);
                    String code = "";
                    for (int op : codeDigits) {
                        code += op;
                    }
                    codeInput.setText(code);
                    codeInput.setSelection(codeIndex);
                }
            }
        }
    }


    private String mobile;
    private String sessionToken;

    /**
     * Keeps the returned user id and code and stores them as the pair that the login button later
     * checks the entered phone and code against.
     */
    @Override
    public void saveLoginInfo(LoginInfo loginInfo) {
        mobile = loginInfo.getUserId();
        sessionToken = loginInfo.getCode();
        AppPrefs.saveLoginCode(mobile,sessionToken);
    }


    /**
     * 登录成功，写入数据库并跳转界面；未取到用户时按手机号重新查询
     */
    @Override
    public void onLoginResult(UserEntity userInfo) {
        if (userInfo == null) {
            // With no user returned, the stored phone number is used for a second lookup, whose
            // result arrives through another callback.
            smsPresenter.loadUserWithBrand(mobile);
        } else {
            ToastUtils.showShortFormatNow("登录成功...");
            LocalDatabase.replaceUser(userInfo);
            // A normal login (loginType 0) opens MainActivity; otherwise the caller is told by
            // broadcast. Either way the Xiaomi SDK is also called with the user id, then this
            // screen closes.
            if (loginType == 0) {
                Intent intent = new Intent(context, MainActivity.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent("com.peldalor.video.user.login");
                sendBroadcast(intent);
            }
            MiCommplatform.getInstance().miLogin(this, this, 0, "app", userInfo.getUser_id());
            LoginActivity.this.finish();
        }
    }

    /**
     * Receives the user from the second lookup. loginType 0 marks the login as a new user and
     * opens UpdateUserActivity; any other type may first sync locally saved profile data, then
     * sends the login broadcast and calls the Xiaomi SDK. A null user leaves the screen open.
     */
    @Override
    public void onUserUpdated(UserEntity userInfo) {
        if (userInfo != null) {
            Logger.logError(userInfo.getUser_id());
            ToastUtils.showShortFormatNow("登录成功...");
            LocalDatabase.replaceUser(userInfo);
            if (loginType == 0) {
                AppPrefs.setLoginNewUser(100);
                Intent intent = new Intent(context, UpdateUserActivity.class);
                startActivity(intent);
            } else {
                // "isHasData" is set true before the update is sent, so in the code shown the
                // saved name, sex and birth go to the server at most once.
                if ((MainDataFactory.hasUserInfo()) && (!SharedPrefs.getInstance().getBoolean("isHasData"))) {
                    String name = SharedPrefs.getInstance().getString("name");
                    String sex = SharedPrefs.getInstance().getString("mSex");
                    String birth = SharedPrefs.getInstance().getString("birth");
                    SharedPrefs.getInstance().putBoolean("isHasData", true);
                    userInfoPresenter.updateProfile(userInfo.getUser_id(), name, birth, "" + sex);
                }
                Intent intent = new Intent("com.peldalor.video.user.login");
                sendBroadcast(intent);
                MiCommplatform.getInstance().miLogin(this, this, 0, "app", userInfo.getUser_id());
            }
            LoginActivity.this.finish();
        }
    }

    /**
     * Receives the result of looking up a Xiaomi account. No matching user opens BindLoginActivity
     * with the uid, request code 18; a match syncs saved profile data once, stores the user and
     * continues like onUserUpdated.
     */
    @Override
    public void onBindCheckResult( UserEntity userInfo,String uid) {
        if (userInfo == null) {
            Intent intent = new Intent();
            intent.setClass(this,BindLoginActivity.class);
            intent.putExtra(BindLoginActivity.EXTRA_UID,uid);
            startActivityForResult(intent,18);
        } else {
            if ((MainDataFactory.hasUserInfo()) && (!SharedPrefs.getInstance().getBoolean("isHasData"))) {
                String name = SharedPrefs.getInstance().getString("name");
                String sex = SharedPrefs.getInstance().getString("mSex");
                String birth = SharedPrefs.getInstance().getString("birth");
                SharedPrefs.getInstance().putBoolean("isHasData", true);
                userInfoPresenter.updateProfile(userInfo.getUser_id(), name, birth, "" + sex);
            }
            ToastUtils.showShortFormatNow("登录成功...");
            LocalDatabase.replaceUser(userInfo);
            if (loginType == 0) {
                AppPrefs.setLoginNewUser(100);
                Intent intent = new Intent(context, UpdateUserActivity.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent("com.peldalor.video.user.login");
                context.sendBroadcast(intent);
            }
            LoginActivity.this.finish();
            }
        // Runs on both branches, so the bind check is recorded as done whether or not a user was
        // found.
        SharedPrefs.getInstance().putBoolean(BindLoginActivity.KEY_BIND_CHECKED,true);
    }


    @Override
    public void finishLoginProcess(int i, @Nullable MiAccountInfo miAccountInfo) {
        // Each SDK result code listed here gets its own handling; any other code does nothing.
        switch (i) {
            case -3006:
                ToastUtils.showShortNow("登录取消");
                break;
            case -1001:
                ToastUtils.showShortNow("点太快了,请休息一下");
                break;
            case -3007:
                String result = "登录成功!\n" +
                        "uid:" + miAccountInfo.getUid() + "\n" +
                        "nickName:" + miAccountInfo.getNickName() + "\n" +
                        "headImg:" + miAccountInfo.getHeadImg();

                // A local user is only looked up by the Xiaomi uid when LocalDatabase has none;
                // when one exists, only the account summary is logged.
                UserEntity userEntity = LocalDatabase.findUser();
                //本地没有用户时，按小米账号查询
                if(userEntity==null){
                    smsPresenter.loadUserDetail(miAccountInfo.getUid());
                }

                com.zenrarel.module.common.device.Logger.logInfo(result);
                break;
        }
    }

}
