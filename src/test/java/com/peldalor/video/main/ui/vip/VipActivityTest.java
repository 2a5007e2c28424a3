/*
 * Walks VipActivity from guest to user. As a guest, the pay button leads to LoginActivity. Once an
 * account is registered and stored, the screen shows the masked phone and no VIP. Paying for a
 * plan after a successful platform login still ends in a cancelled subscription and no VIP. The
 * customer-service dialog then copies its contact to the clipboard, and tearDown sets the login
 * answer back to cancelled so the success set here does not reach other tests.
 */
package com.peldalor.video.main.ui.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.peldalor.video.main.R;
import com.peldalor.video.main.TestDevice;
import com.peldalor.video.main.api.VideoApi;
import com.peldalor.video.main.dao.LocalDatabase;
import com.peldalor.video.main.entity.db_entity.UserEntity;
import com.peldalor.video.main.ui.user.LoginActivity;
import com.peldalor.video.main.utils.UserVipUtils;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Buying VIP: login first, then the Mi subscription, which the billing stand-in leaves unpaid. */
@RunWith(RobolectricTestRunner.class)
public class VipActivityTest {

    @After
    public void tearDown() {
        MiCommplatform.setLoginAnswer(MiCommplatform.LOGIN_CANCELLED, null);
    }

    @Test
    public void anUnpaidSubscriptionLeavesTheUserWithoutVip() throws Exception {
        TestDevice.start();
        VipActivity guest = Robolectric.buildActivity(VipActivity.class).setup().get();
        // Without a stored user, the not-logged-in block is shown.
        assertEquals(View.VISIBLE, guest.findViewById(R.id.lin_login_no).getVisibility());
        guest.findViewById(R.id.btn_pay).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());

        boolean[] registered = {false};
        VideoApi.addAppUser("13900003333", "", data -> registered[0] = true);
        TestDevice.waitFor(() -> registered[0]);
        UserEntity user = new UserEntity();
        user.setUser_id("13900003333");
        LocalDatabase.replaceUser(user);
        VipActivity vip = Robolectric.buildActivity(VipActivity.class).setup().get();
        TextView vipTime = vip.findViewById(R.id.tv_vip_time);
        // The VIP time text is filled asynchronously, so waiting for any text avoids reading it
        // while empty.
        TestDevice.waitFor(() -> vipTime.getText().length() > 0);
        assertEquals("139****3333", ((TextView) vip.findViewById(R.id.tv_mobile)).getText().toString());
        assertEquals("小朋友还没开通VIP。", vipTime.getText().toString());

        // Selects a plan before paying.
        vip.findViewById(R.id.lin_price4).performClick();
        // The login answer is set before pay is tapped, so the payment flow sees a logged-in
        // platform account.
        MiCommplatform.setLoginAnswer(MiCommplatform.LOGIN_SUCCESS, new MiAccountInfo("mi-3333", "宝宝", ""));
        vip.findViewById(R.id.btn_pay).performClick();
        // The subscription result arrives asynchronously as a toast; afterwards the user must
        // still not be VIP.
        TestDevice.waitFor(() -> "订阅取消".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(UserVipUtils.isVip());

        vip.findViewById(R.id.tv_kf).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment service = (DialogFragment) vip.getSupportFragmentManager().findFragmentByTag("CustomerServiceDialog2");
        // The copy button puts the service contact on the system clipboard, which is read back
        // through ClipboardManager.
        service.getDialog().findViewById(R.id.btn_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) vip.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("example_wechat_id", clipboard.getText().toString());
    }
}
