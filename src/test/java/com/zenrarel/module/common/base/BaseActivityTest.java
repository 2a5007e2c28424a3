/*
 * Exercises BaseActivity's lifecycle hooks and the ActivityStack that tracks live activities,
 * using HookActivity, which records each hook's name in calls. The first test pins the order: the
 * view hooks run inside super.onCreate, before the subclass's own onCreate code, and loadData runs
 * after it. The second test works with ActivityStack as a shared singleton, so it reads the size
 * before acting instead of assuming a count.
 */
package com.zenrarel.module.common.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    public static class HookActivity extends BaseActivity {
        final List<String> calls = new ArrayList<>();

        @Override
        public int getLayoutId() {
            // A framework layout containing text1, so the test can see that BaseActivity set it as
            // content.
            return android.R.layout.simple_list_item_1;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // Recording after super.onCreate puts "onCreate" after every hook BaseActivity calls
            // from its own onCreate.
            super.onCreate(savedInstanceState);
            calls.add("onCreate");
        }

        @Override
        public void initView() {
            calls.add("initView");
        }

        @Override
        public void initViews() {
            calls.add("initViews");
        }

        @Override
        public void initListener() {
            calls.add("initListener");
        }

        @Override
        public void bindListeners() {
            calls.add("bindListeners");
        }

        @Override
        public void loadData() {
            calls.add("loadData");
        }
    }

    @Test
    public void viewHooksRunInOnCreateAndLoadDataAfterIt() {
        HookActivity activity = Robolectric.buildActivity(HookActivity.class).setup().get();

        assertNotNull(activity.findViewById(android.R.id.text1));
        assertEquals(Arrays.asList("initView", "initViews", "initListener", "bindListeners",
                "onCreate", "loadData"), activity.calls);
    }

    @Test
    public void stackFinishesOlderActivitiesThenAll() {
        ActivityStack stack = ActivityStack.getInstance();
        ActivityController<HookActivity> older = Robolectric.buildActivity(HookActivity.class).setup();
        HookActivity newest = Robolectric.buildActivity(HookActivity.class).setup().get();
        // Activities from elsewhere may still be on the shared stack, so sizes are compared with
        // this reading.
        int size = stack.getSize();

        // Finishing is asynchronous, so the older activity is only marked finishing here, while
        // the newest is left alone.
        stack.clearOtherActivities();
        assertTrue(older.get().isFinishing());
        assertFalse(newest.isFinishing());

        older.pause().stop().destroy();
        // Destroying the older activity removes it from the stack, leaving one fewer than before.
        assertEquals(size - 1, stack.getSize());

        // exitApp finishes the remaining activities, the newest included.
        stack.exitApp();
        assertTrue(newest.isFinishing());
    }
}
