/*
 * Fills the form from the stored user or, when there is none, from the guest prefs; the dialogs
 * change the sex and birth fields, and the save button stores them. Saving takes one of two paths,
 * chosen by whether LocalDatabase holds a user. A guest's values go straight into prefs and the
 * screen moves on, while a user's go to ProfileUpdatePresenter and the screen moves on only in
 * onUserUpdated. next() is the exit that save, skip and the server answer share, and type decides
 * whether it opens MainActivity.
 */
package com.peldalor.video.main.ui.user;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenrarel.module.common.device.SharedPrefs;
import com.zenrarel.module.common.device.StringUtils;
import com.peldalor.video.main.R;
import com.peldalor.video.main.base.BackBaseActivity;
import com.peldalor.video.main.callback.UserInfoCallback;
import com.peldalor.video.main.dao.LocalDatabase;
import com.peldalor.video.main.dialog.UserBirthDialog;
import com.peldalor.video.main.dialog.UserSexDialog;
import com.peldalor.video.main.entity.db_entity.UserEntity;
import com.peldalor.video.main.presenter.ProfileUpdatePresenter;
import com.peldalor.video.main.ui.MainActivity;
import com.peldalor.video.main.utils.EventLogger;

/**
 * 宝宝资料: name, sex (UserSexDialog, 0 boy, 1 girl) and birthday (UserBirthDialog). A stored
 * user's profile is saved on the server (ProfileUpdatePresenter) and then stored; a guest's goes
 * into the "name", "mSex" and "birth" prefs, which LoginActivity uploads at login. With extra
 * "type" 1 (from the parent centre) the screen returns there; otherwise (first run, new login)
 * the home screen follows.
 */
public class UpdateUserActivity extends BackBaseActivity implements UserInfoCallback {

    private EditText nameInput;
    private TextView sexText;
    private TextView birthText;
    private View sexLayout;
    private View birthLayout;
    private View saveButton;
    private View skipButton;
    private ProfileUpdatePresenter presenter;
    /**
     * 1 when opened from the parent centre, which hides the skip button and makes next() only
     * finish; any other value, 0 by default, leads on to the home screen.
     */
    private int type;
    /** The server's codes, "0" boy or "1" girl; empty until chosen. */
    private String sex;
    private String birth;

    @Override
    public int getLayoutId() {
        return R.layout.activity_update_user;
    }

    @Override
    public void initView() {
        titleText.setText("宝宝资料");
        nameInput = findViewById(R.id.et_name);
        sexLayout = findViewById(R.id.lin_sex);
        sexText = findViewById(R.id.tv_sex);
        birthLayout = findViewById(R.id.lin_birth);
        birthText = findViewById(R.id.tv_birth);
        saveButton = findViewById(R.id.btn_save);
        skipButton = findViewById(R.id.btn_skip);
        type = getIntent().getIntExtra("type", 0);
        skipButton.setVisibility(type == 1 ? View.GONE : View.VISIBLE);
        presenter = new ProfileUpdatePresenter();
        presenter.attachView(this);

        // A stored user's fields come first; the guest prefs are read only when there is none,
        // under the same keys save() writes.
        UserEntity user = LocalDatabase.findUser();
        String name;
        if (user != null) {
            name = user.getBaby_name();
            sex = user.getBaby_xingbie();
            birth = user.getBaby_birthday();
        } else {
            name = SharedPrefs.getInstance().getString("name");
            sex = SharedPrefs.getInstance().getString("mSex");
            birth = SharedPrefs.getInstance().getString("birth");
        }
        // Null becomes empty, so showSex shows nothing and the values saved later are never null.
        sex = sex == null ? "" : sex;
        birth = birth == null ? "" : birth;
        nameInput.setText(name);
        showSex();
        birthText.setText(birth);
    }

    @Override
    public void initListener() {
        sexLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens on the current choice; its answer is held as a digit string, so
                // 1 becomes "1" and shows as 女宝.
                UserSexDialog dialog = UserSexDialog.newInstance(StringUtils.parseInt(sex));
                dialog.setSexListener(new UserSexDialog.SexSelectedListener() {
                    @Override
                    public void onSexSelected(int selected) {
                        sex = "" + selected;
                        showSex();
                    }
                });
                dialog.setSize(325, 0).showDialog(getSupportFragmentManager());
            }
        });
        birthLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserBirthDialog dialog = UserBirthDialog.newInstance(StringUtils.parseInt(sex));
                dialog.setBirthListener(new UserBirthDialog.OnBirthSelectedListener() {
                    @Override
                    public void onBirthSelected(String selected) {
                        birth = selected;
                        birthText.setText(birth);
                    }
                });
                dialog.setSize(325, 0).showDialog(getSupportFragmentManager());
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping saves nothing, and any edits in the form are dropped.
                EventLogger.infoEntrySkip();
                next();
            }
        });
    }

    private void showSex() {
        // Only "1" reads as 女宝; any other non-empty code, "0" included, reads as 男宝.
        sexText.setText(StringUtils.isEmpty(sex) ? "" : "1".equals(sex) ? "女宝" : "男宝");
    }

    /** An empty name is saved as "优优", the name the profile shows for one. */
    private void save() {
        // Example: a name of "  " trims to empty and is saved as 优优; sex and birth are saved as
        // held, even when empty.
        String name = nameInput.getText().toString().trim();
        if (StringUtils.isEmpty(name)) {
            name = "优优";
        }
        // The event logged tells an edit from the parent centre apart from a first entry.
        if (type == 1) {
            EventLogger.infoEntryRevise();
        } else {
            EventLogger.infoEntryComplete();
        }
        UserEntity user = LocalDatabase.findUser();
        // A guest's profile is written to the prefs and the screen moves on at once, with no
        // server call.
        if (user == null) {
            SharedPrefs.getInstance().putString("name", name);
            SharedPrefs.getInstance().putString("mSex", sex);
            SharedPrefs.getInstance().putString("birth", birth);
            next();
        } else {
            // For a stored user, next() waits for the presenter's answer in onUserUpdated.
            presenter.updateProfile(user.getUser_id(), name, birth, sex);
        }
    }

    /** The server's answer is the updated user; a failure leaves this screen open with its toast. */
    @Override
    public void onUserUpdated(UserEntity info) {
        // A null answer skips the local store but still moves on, so the stored user keeps its old
        // profile.
        if (info != null) {
            LocalDatabase.replaceUser(info);
        }
        next();
    }

    private void next() {
        // Starting MainActivity before finish puts the home screen in this one's place; from the
        // parent centre, finishing alone returns there.
        if (type != 1) {
            startActivity(new Intent(context, MainActivity.class));
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }
}
