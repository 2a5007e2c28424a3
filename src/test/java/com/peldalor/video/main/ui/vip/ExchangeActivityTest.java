/*
 * Runs code redemption against StubServer. The account is registered there and stored locally.
 * Then redeem types a code, taps exchange and waits for either a toast or the result dialog. An
 * empty code only toasts, an unknown code gets the failure dialog, and an added code succeeds and
 * makes the user VIP. The same code a second time fails, and a fresh ExchangeActivity lists the
 * one redemption.
 */
package com.peldalor.video.main.ui.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.peldalor.video.main.R;
import com.peldalor.video.main.TestDevice;
import com.peldalor.video.main.api.VideoApi;
import com.peldalor.video.main.dao.LocalDatabase;
import com.peldalor.video.main.entity.db_entity.UserEntity;
import com.peldalor.video.main.utils.UserVipUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Redeeming a code: only a code the server holds, once, extends the user's VIP time. */
@RunWith(RobolectricTestRunner.class)
public class ExchangeActivityTest {

    private ExchangeActivity exchange;

    private DialogFragment redeem(String code) {
        // Clears toasts first so an earlier toast cannot satisfy the wait; returns null when only
        // a toast appeared.
        ShadowToast.reset();
        ((EditText) exchange.findViewById(R.id.et_exchange_code)).setText(code);
        exchange.findViewById(R.id.btn_exchange).performClick();
        TestDevice.waitFor(() -> ShadowToast.getLatestToast() != null
                || exchange.getSupportFragmentManager().findFragmentByTag("ExchangeVipDialog") != null);
        return (DialogFragment) exchange.getSupportFragmentManager().findFragmentByTag("ExchangeVipDialog");
    }

    private void assertFailed(DialogFragment dialog) {
        // Idles so the dialog text is set before it is read, then dismisses and idles again so the
        // next redeem finds no leftover ExchangeVipDialog.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(exchange.getString(R.string.lbl_exchange_fail),
                ((TextView) dialog.getDialog().findViewById(R.id.context)).getText().toString());
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void anUnknownCodeIsRefusedAndAnAddedCodeGivesVipOnce() throws Exception {
        StubServer server = TestDevice.start();
        boolean[] registered = {false};
        // The account must exist on the server, not only locally, for a redemption to apply to it.
        VideoApi.addAppUser("13700004444", "", data -> registered[0] = true);
        TestDevice.waitFor(() -> registered[0]);
        UserEntity user = new UserEntity();
        user.setUser_id("13700004444");
        LocalDatabase.replaceUser(user);
        exchange = Robolectric.buildActivity(ExchangeActivity.class).setup().get();

        // An empty code is rejected with a toast and no dialog.
        assertNull(redeem(""));
        assertEquals("兑换码输入错误...", ShadowToast.getTextOfLatestToast());
        assertFailed(redeem("NOPE-1"));
        assertFalse(UserVipUtils.isVip());

        // The code is added only now, so the earlier unknown-code attempt could not match it; its
        // 30 shows as the 30-day product in the record list.
        server.addRedeemCode("KIDS-30", 30);
        DialogFragment dialog = redeem("KIDS-30");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("兑换成功", ((TextView) dialog.getDialog().findViewById(R.id.context)).getText().toString());
        assertTrue(UserVipUtils.isVip());
        // Confirming closes the success dialog, so the repeat attempt's dialog is the one found by
        // tag.
        dialog.getDialog().findViewById(R.id.ib_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A code already used fails the same way as an unknown one.
        assertFailed(redeem("KIDS-30"));

        // The record list (appcodes), as the screen shows it when opened again.
        ExchangeActivity again = Robolectric.buildActivity(ExchangeActivity.class).setup().get();
        RecyclerView list = again.findViewById(R.id.recyclerView);
        // Only the successful redemption is listed, so the count is 1.
        TestDevice.waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(View.GONE, again.findViewById(R.id.lin_data).getVisibility());
        list.measure(0, 0);
        list.layout(0, 0, 1000, 800);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("兑换码：KIDS-30", ((TextView) row.findViewById(R.id.tv_order)).getText().toString());
        assertEquals("产品名称：30天VIP", ((TextView) row.findViewById(R.id.tv_good_id)).getText().toString());
    }
}
