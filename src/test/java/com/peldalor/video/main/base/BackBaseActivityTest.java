/*
 * Builds a minimal BackBaseActivity subclass and checks the base class's setup against its layout.
 * The toolbar title view must be the one found by id and be held under both field names. The back
 * button must finish the activity.
 */
package com.peldalor.video.main.base;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.peldalor.video.main.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BackBaseActivityTest {

    /**
     * Public and static so Robolectric can create it; it only supplies the layout that holds the
     * toolbar views.
     */
    public static class ToolbarActivity extends BackBaseActivity {
        @Override
        public int getLayoutId() {
            return R.layout.activity_vip_web;
        }
    }

    @Test
    public void toolbarTitleIsFoundAndBackFinishes() {
        ToolbarActivity activity = Robolectric.buildActivity(ToolbarActivity.class).setup().get();

        // assertSame checks object identity, so titleText must be the very view found by
        // toolbarTitle, and titleView the same object.
        assertSame(activity.findViewById(R.id.toolbarTitle), activity.titleText);
        assertSame(activity.titleText, activity.titleView);
        // The click is handled at once, so isFinishing is already true on the next line.
        activity.backButton.performClick();
        assertTrue(activity.isFinishing());
    }
}
