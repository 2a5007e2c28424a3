/*
 * Seeds StubServer with three orders, two for one account and one for another, and stores that
 * account as the user. Then it checks that BuyRecordActivity lists only that user's two orders,
 * the first one added first, with plan names, payment states and the masked account.
 */
package com.peldalor.video.main.ui.vip;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.peldalor.video.main.R;
import com.peldalor.video.main.TestDevice;
import com.peldalor.video.main.dao.LocalDatabase;
import com.peldalor.video.main.entity.db_entity.UserEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** The user's orders from the server (appuservip), each with its plan and payment state. */
@RunWith(RobolectricTestRunner.class)
public class BuyRecordActivityTest {

    @Test
    public void theUsersOrdersAreListedWithPlanAndState() throws Exception {
        StubServer server = TestDevice.start();
        // addOrder returns the order number, kept to check the first row's label; per the
        // assertions below, 4 and 2 show as the 12-month plan and success, while 2 and 1 show as 3
        // months and failure.
        String paid = server.addOrder("13600005555", 4, 2);
        server.addOrder("13600005555", 2, 1);
        // An order for another account must not appear, so the list holds 2 rows rather than 3.
        server.addOrder("someone-else", 1, 2);
        UserEntity user = new UserEntity();
        user.setUser_id("13600005555");
        LocalDatabase.replaceUser(user);

        BuyRecordActivity records = Robolectric.buildActivity(BuyRecordActivity.class).setup().get();
        RecyclerView list = records.findViewById(R.id.recyclerView);
        // Orders load asynchronously, so the test waits for both rows before checking that the
        // empty-state view is gone.
        TestDevice.waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(View.GONE, records.findViewById(R.id.lin_data).getVisibility());
        // Measuring and laying out forces the rows to bind, so their view holders exist.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 800);
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        View second = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("订单编号：" + paid, text(first, R.id.tv_order));
        assertEquals("悠优宝贝 12个月VIP", text(first, R.id.tv_good_name));
        assertEquals("成功", text(first, R.id.tv_stauts));
        assertEquals("用户账号：136****5555", text(first, R.id.tv_user_id));
        assertEquals("悠优宝贝 3个月VIP", text(second, R.id.tv_good_name));
        assertEquals("失败", text(second, R.id.tv_stauts));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
