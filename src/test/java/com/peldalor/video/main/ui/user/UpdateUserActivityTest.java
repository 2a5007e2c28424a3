/*
 * Drives the baby-profile editor through Robolectric in both of its modes. Opened with no "type"
 * extra, it stores the choices in SharedPrefs and starts MainActivity. Opened with type 1, it
 * saves through VideoApi to the server and into LocalDatabase, then finishes. The helpers build
 * the activity (open), tap a row and fetch the newest fragment's dialog (dialog), and read a label
 * (text). TestDevice.waitFor blocks on server answers, because they arrive asynchronously.
 */
package com.peldalor.video.main.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldalor.video.main.R;
import com.peldalor.video.main.TestDevice;
import com.peldalor.video.main.api.VideoApi;
import com.peldalor.video.main.dao.LocalDatabase;
import com.peldalor.video.main.entity.db_entity.UserEntity;
import com.peldalor.video.main.ui.MainActivity;
import com.zenrarel.module.common.base.ApiCallback;
import com.zenrarel.module.common.device.SharedPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J16 the baby profile: a guest's goes to prefs, a user's to the server and the stored user. */
@RunWith(RobolectricTestRunner.class)
public class UpdateUserActivityTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test; the guest test later asserts that no user is stored, so it
        // depends on state not carrying over from the user test.
        TestDevice.start().reset();
    }

    private static UpdateUserActivity open(int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpdateUserActivity.class);
        // Type 0 puts no extra on the intent at all; any other value is passed as "type", such as
        // 1 for the parent-centre entry.
        if (type != 0) {
            intent.putExtra("type", type);
        }
        return Robolectric.buildActivity(UpdateUserActivity.class, intent).setup().get();
    }

    private static Dialog dialog(UpdateUserActivity activity, int opener) {
        activity.findViewById(opener).performClick();
        // The click only schedules the dialog fragment; idling the main looper runs that pending
        // transaction so the fragment and its dialog exist before the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        // Treats the last fragment in the manager's list as the dialog just shown, so it assumes
        // the click added one fragment on top of any earlier ones.
        DialogFragment shown = (DialogFragment) activity.getSupportFragmentManager().getFragments()
                .get(activity.getSupportFragmentManager().getFragments().size() - 1);
        return shown.getDialog();
    }

    private static String text(UpdateUserActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void chooseGirl(UpdateUserActivity activity) {
        dialog(activity, R.id.lin_sex).findViewById(R.id.lin_girl).performClick();
        // The label is checked right after the choice, before any save, so the sex row updates as
        // soon as it is picked.
        assertEquals("女宝", text(activity, R.id.tv_sex));
    }

    @Test
    public void aGuestsProfileGoesToPrefsWithTheDefaultName() {
        UpdateUserActivity profile = open(0); // from the welcome screen
        chooseGirl(profile);
        Dialog birth = dialog(profile, R.id.lin_birth);
        DatePicker picker = birth.findViewById(R.id.date_picker);
        // A date in 2999 lies after the current time, so OK is refused with the toast below and
        // the dialog must stay open.
        picker.updateDate(2999, 0, 1);
        birth.findViewById(R.id.ib_ok).performClick();
        assertEquals("选择时间不能大于当前时间", ShadowToast.getTextOfLatestToast());
        assertTrue(birth.isShowing());
        // DatePicker months are zero-based: month 4 here is shown as 05, giving 2020-05-06.
        picker.updateDate(2020, 4, 6);
        birth.findViewById(R.id.ib_ok).performClick();
        assertEquals("2020-05-06", text(profile, R.id.tv_birth));

        profile.findViewById(R.id.btn_save).performClick();
        // No name was typed, so the default name is what gets saved; the girl choice is stored as
        // the string "1".
        assertEquals("优优", SharedPrefs.getInstance().getString("name"));
        assertEquals("1", SharedPrefs.getInstance().getString("mSex"));
        assertEquals("2020-05-06", SharedPrefs.getInstance().getString("birth"));
        // A guest save writes only prefs, so no user row appears in the database.
        assertNull(LocalDatabase.findUser());
        assertEquals(MainActivity.class.getName(),
                shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aUsersProfileIsSavedOnTheServerAndTheHomeScreenTakesTheSex() {
        // Registers the account on the server and stores the returned user, so the editor has a
        // stored user to update.
        VideoApi.addAppUser("13600004444", "小米", new ApiCallback<UserEntity>() {
            @Override
            public void onSuccess(UserEntity user) {
                LocalDatabase.replaceUser(user);
            }
        });
        TestDevice.waitFor(() -> LocalDatabase.findUser() != null);

        UpdateUserActivity profile = open(1); // from the parent centre
        ((EditText) profile.findViewById(R.id.et_name)).setText("小美");
        chooseGirl(profile);
        profile.findViewById(R.id.btn_save).performClick();
        // The save goes through the server, so the test waits until the stored user carries the
        // new name instead of asserting right after the click.
        TestDevice.waitFor(() -> "小美".equals(LocalDatabase.findUser().getBaby_name()));
        assertEquals("1", LocalDatabase.findUser().getBaby_xingbie());
        // In user mode, saving finishes the editor rather than starting MainActivity.
        assertTrue(profile.isFinishing());
        assertNull(shadowOf(profile).getNextStartedActivity());
        UserEntity[] onServer = new UserEntity[1];
        // Reads the account back from the server to show the change was sent, not only stored
        // locally.
        VideoApi.getUser("13600004444", new ApiCallback<UserEntity>() {
            @Override
            public void onSuccess(UserEntity user) {
                onServer[0] = user;
            }
        });
        TestDevice.waitFor(() -> onServer[0] != null);
        assertEquals("小美", onServer[0].getBaby_name());
        assertEquals("1", onServer[0].getBaby_xingbie());

        // The id is read before MainActivity is built; the wait below expects each of its two
        // refreshes to raise the stored id by one.
        int stored = LocalDatabase.findUser().getId();
        ImageView head = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.iv_head);
        // The head icon is the girl drawable because the stored sex is "1".
        assertEquals(R.drawable.icon_head_girl_w, shadowOf(head.getDrawable()).getCreatedFromResId());
        // The home screen refreshes the stored user twice on create (its own and UserVipUtils' call);
        // both answers land here, not in the next test.
        TestDevice.waitFor(() -> LocalDatabase.findUser().getId() == stored + 2);
    }
}
