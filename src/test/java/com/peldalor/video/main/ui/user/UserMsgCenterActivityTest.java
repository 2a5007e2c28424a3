/*
 * Checks unread messages end to end. Two messages saved in LocalDatabase light the dot on the
 * parent centre, and its message icon starts UserMsgCenterActivity. Opening each row's dialog
 * shows that message's body and clears the row's dot. The centre is kept as an ActivityController,
 * so that after both messages are read, a pause and resume can show its dot gone.
 */
package com.peldalor.video.main.ui.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.peldalor.video.main.R;
import com.peldalor.video.main.TestDevice;
import com.peldalor.video.main.dao.LocalDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Messages stored as a push would store them, read from the parent centre's message icon. */
@RunWith(RobolectricTestRunner.class)
public class UserMsgCenterActivityTest {

    @Test
    public void openingAMessageShowsItAndMarksItRead() throws Exception {
        TestDevice.start();
        LocalDatabase.INSTANCE.saveMsg("m1", "开学啦", "新课程上线");
        LocalDatabase.INSTANCE.saveMsg("m2", "假期快乐", "假期也要护眼");
        ActivityController<UserCenterActivity> center = Robolectric.buildActivity(UserCenterActivity.class).setup();
        // Unread messages exist, so the centre's message dot is shown.
        assertEquals(View.VISIBLE, center.get().findViewById(R.id.iv_msg_hd).getVisibility());
        center.get().findViewById(R.id.iv_toolbar_msg).performClick();
        Intent started = shadowOf(center.get()).getNextStartedActivity();

        // Built from the intent the centre started, so it receives whatever extras the icon click
        // passed.
        UserMsgCenterActivity messages = Robolectric.buildActivity(UserMsgCenterActivity.class, started).setup().get();
        // The lin_msg view, from the com.peldalor.video.mi R class, is expected hidden while the
        // list has messages.
        assertEquals(View.GONE, messages.findViewById(com.peldalor.video.mi.R.id.lin_msg).getVisibility());
        RecyclerView list = messages.findViewById(R.id.recyclerView);
        // Robolectric does not lay views out by itself, so the list is measured and laid out to
        // bind its rows before their view holders are fetched.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 800);
        assertEquals(2, list.getAdapter().getItemCount());
        for (int i = 0; i < 2; i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            String title = ((TextView) row.findViewById(R.id.tv_title)).getText().toString();
            assertEquals(View.VISIBLE, row.findViewById(R.id.iv_hd).getVisibility());
            row.performClick();
            shadowOf(Looper.getMainLooper()).idle();

            DialogFragment shown = (DialogFragment) messages.getSupportFragmentManager().findFragmentByTag("MsgCenterNotDialog");
            String text = ((TextView) shown.getDialog().findViewById(R.id.tv_msg)).getText().toString();
            // Row order is not assumed: the expected body is chosen from the row's title.
            assertEquals(title.equals("开学啦") ? "新课程上线" : "假期也要护眼", text);
            assertEquals(View.GONE, row.findViewById(R.id.iv_hd).getVisibility());
            shown.dismiss();
            shadowOf(Looper.getMainLooper()).idle();
            // After the first read, one message is still unread; after the second, none is, so the
            // flag is true only when i is 0.
            assertEquals(i == 0, LocalDatabase.hasUnreadMsg());
        }

        // Pausing and resuming gives the centre the chance to recheck the dot after both messages
        // were read.
        center.pause().resume();
        assertEquals(View.GONE, center.get().findViewById(R.id.iv_msg_hd).getVisibility());
    }
}
