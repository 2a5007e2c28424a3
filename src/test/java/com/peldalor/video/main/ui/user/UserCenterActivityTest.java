/*
 * Exercises the parent centre's tabs and left panel under Robolectric. The open helper stores an
 * optional user and then builds UserCenterActivity. The tab helper clicks a tab button and returns
 * the view of the fragment tagged with that class's full name. The dialog helper finds a
 * DialogFragment in a tab's child manager by its simple class name. The tests check what each tab
 * shows, the prefs and database changes its buttons make, and the activities it starts. For the
 * version row, they check the download request that points at StubServer.
 */
package com.peldalor.video.main.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.peldalor.video.main.R;
import com.peldalor.video.main.TestDevice;
import com.peldalor.video.main.dao.LocalDatabase;
import com.peldalor.video.main.entity.db_entity.UserEntity;
import com.peldalor.video.main.fragment.FeaturesFragment;
import com.peldalor.video.main.fragment.FeedbackFragment;
import com.peldalor.video.main.fragment.FragmentAccount;
import com.peldalor.video.main.fragment.FragmentUserInfo;
import com.peldalor.video.main.utils.AppPrefs;
import com.zenrarel.module.common.download.update.DownloadUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The parent centre from the home head icon: its left panel and tabs (eye protection: EyeProtectionFragmentTest). */
@RunWith(RobolectricTestRunner.class)
public class UserCenterActivityTest {

    /**
     * Set by open; each test calls open before touching it.
     */
    private UserCenterActivity activity;

    @Before
    public void setUp() throws Exception {
        TestDevice.start();
    }

    private void open(UserEntity user) {
        // A null user leaves the database as it is, for tabs that do not need an account.
        if (user != null) {
            LocalDatabase.replaceUser(user);
        }
        activity = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
    }

    private static UserEntity user(String id) {
        UserEntity user = new UserEntity();
        // A phone-number id lets the tests check its masked form: 13800001111 shows as
        // 138****1111, keeping the first three and last four digits.
        user.setUser_id(id);
        user.setBaby_name("豆豆");
        // Sex "1" shows the girl label, the same encoding the profile editor saves.
        user.setBaby_xingbie("1");
        user.setBaby_birthday("2019-05-01");
        return user;
    }

    /** Taps a tab and returns its fragment's view once shown. */
    private View tab(int button, Class<? extends Fragment> type) {
        activity.findViewById(button).performClick();
        // Idling runs the fragment transaction the tab click started, so findFragmentByTag can see
        // the fragment and it reports visible.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(type.getName());
        assertTrue(fragment.isVisible());
        return fragment.getView();
    }

    private static Dialog dialog(Fragment host, Class<? extends DialogFragment> type) {
        // Idles first so a dialog shown by the preceding click is committed; it returns null
        // instead of throwing when none is found, which the version test polls on.
        shadowOf(Looper.getMainLooper()).idle();
        // Dialogs are looked up in the hosting fragment's child manager by simple class name, not
        // in the activity's manager.
        DialogFragment dialog = (DialogFragment) host.getChildFragmentManager().findFragmentByTag(type.getSimpleName());
        return dialog == null ? null : dialog.getDialog();
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void babyInfoTabShowsTheStoredUserAndOpensTheProfileEditor() {
        open(user("13800001111"));
        // The baby-info tab is already shown on open, so its fragment is read without a tab click.
        View info = activity.getSupportFragmentManager().findFragmentByTag(FragmentUserInfo.class.getName()).getView();

        assertEquals("豆豆", text(info, R.id.tvNiceName));
        assertEquals("女宝", text(info, R.id.tv_sex));
        assertEquals("2019-05-01", text(info, R.id.tv_birth));
        // The left panel sits outside the tab fragment, so it is read from the window's decor
        // view.
        assertEquals("账号：138****1111", text(activity.getWindow().getDecorView(), R.id.tv_left_name));
        assertEquals("小朋友还没开通VIP。", text(activity.getWindow().getDecorView(), R.id.tv_left_vip_time));
        info.findViewById(R.id.btn_update).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(UpdateUserActivity.class.getName(), next.getComponent().getClassName());
        // The editor is opened with type 1, the mode that saves to the server and finishes.
        assertEquals(1, next.getIntExtra("type", 0));
    }

    @Test
    public void featuresTabSwitchesMobileDataAndOpensItsDialogs() {
        open(null);
        View features = tab(R.id.btn_features, FeaturesFragment.class);
        Fragment host = activity.getSupportFragmentManager().findFragmentByTag(FeaturesFragment.class.getName());
        // Current values are read first so the test holds whatever the defaults are: each checkbox
        // click must flip its pref.
        boolean play = AppPrefs.is3g4gPlayEnabled();
        boolean download = AppPrefs.is3g4gDownloadEnabled();

        features.findViewById(R.id.cb_play_3g4g).performClick();
        features.findViewById(R.id.cb_download_3g4g).performClick();
        assertEquals(!play, AppPrefs.is3g4gPlayEnabled());
        assertEquals(!download, AppPrefs.is3g4gDownloadEnabled());

        features.findViewById(R.id.btn_clear_cache).performClick();
        // Only confirming the clear dialog clears the cache; the toast shows that it ran.
        dialog(host, com.peldalor.video.main.dialog.UserCenterClearDialog.class).findViewById(R.id.ib_ok).performClick();
        assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());
        features.findViewById(R.id.btn_notify).performClick();
        assertTrue(dialog(host, com.peldalor.video.main.dialog.NotRemindDialog.class).isShowing());
        features.findViewById(R.id.btn_devices).performClick();
        assertTrue(dialog(host, com.peldalor.video.main.dialog.UserCenterDevicesDialog.class).isShowing());
    }

    @Test
    public void accountTabLogsOutThroughTheDialogAndThenOffersLogin() {
        open(user("13800002222"));
        View account = tab(R.id.btn_accout, FragmentAccount.class);
        Fragment host = activity.getSupportFragmentManager().findFragmentByTag(FragmentAccount.class.getName());
        assertEquals("138****2222", text(account, R.id.tv_phone));

        account.findViewById(R.id.btn_exit).performClick();
        // Dismissing the first logout dialog must keep the user; only the second, confirmed one
        // logs out.
        dialog(host, com.peldalor.video.main.dialog.LogoutDialog.class).findViewById(R.id.dismiss).performClick();
        assertNotNull(LocalDatabase.findUser());
        account.findViewById(R.id.btn_exit).performClick();
        dialog(host, com.peldalor.video.main.dialog.LogoutDialog.class).findViewById(R.id.ib_ok).performClick();
        // Idling delivers the work queued by the logout, such as the exit broadcast, before the
        // panel and button are checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(LocalDatabase.findUser());
        // After logout the same button becomes the login entry; tapping it again below opens
        // LoginActivity.
        assertEquals("登录", text(account, R.id.btn_exit));
        // The exit broadcast reaches the left panel too.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_left_login).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_left_name).getVisibility());
        account.findViewById(R.id.btn_exit).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void feedbackVersionOffersTheServersNewerBuildAndDownloadsIt() throws Exception {
        // A phone's own download service.
        PackageInfo downloads = new PackageInfo();
        downloads.packageName = "com.android.providers.downloads";
        // The package is registered with the shadow package manager before the activity is built,
        // so it is present when the version row is tapped.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(downloads);
        open(null);
        View feedback = tab(R.id.btn_feedback, FeedbackFragment.class);
        Fragment host = activity.getSupportFragmentManager().findFragmentByTag(FeedbackFragment.class.getName());
        // The version label is the version name with a "V" prefix.
        assertEquals("V1.5.2", text(feedback, R.id.tv_version));

        feedback.findViewById(R.id.btn_service).performClick();
        assertTrue(dialog(host, com.peldalor.video.main.dialog.CustomerServiceDialog.class).isShowing());
        feedback.findViewById(R.id.lin_version).performClick();
        // The update check goes to the server, so the test polls until the update dialog appears;
        // dialog returns null until then.
        TestDevice.waitFor(() -> dialog(host, com.peldalor.video.main.dialog.UpdateAppDialog.class) != null);
        // The update button's id is taken from the com.peldalor.video.mi R class rather than the
        // main one.
        dialog(host, com.peldalor.video.main.dialog.UpdateAppDialog.class).findViewById(com.peldalor.video.mi.R.id.btn_update).performClick();

        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // The download id that DownloadUtils keeps selects the request the click enqueued on the
        // shadow DownloadManager.
        DownloadManager.Request request = shadowOf(manager).getRequest(DownloadUtils.getDownloadId(activity));
        // From the server the app is pointed at.
        assertEquals(StubServer.shared().url() + "/uutv/app153.apk", shadowOf(request).getUri().toString());
    }
}
