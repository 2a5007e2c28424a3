/*
 * Checks how BaseRecyclerAdapter lays out header, items and footer in one adapter, and how it
 * reports clicks, using Adapter, which picks the second layout for items starting with "2" and
 * writes "position:item" into text1. TestDevice.show attaches the adapter to a RecyclerView and
 * lays it out so view holders can be found by adapter position. Positions given to convert and to
 * the click listener are item indices, so one header shifts them by one from the adapter position.
 */
package com.zenrarel.module.common.widget.recycler.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.peldalor.video.main.TestDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseRecyclerAdapterTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** Items starting with "2" use the second layout. */
    private static class Adapter extends BaseRecyclerAdapter<String> {
        Adapter(Context context, List<String> list) {
            // Layouts are picked by view type: type 0 uses the first, type 1 the second.
            super(context, list, android.R.layout.simple_list_item_1, android.R.layout.simple_list_item_2);
        }

        @Override
        public int getItemViewType(int position, String item) {
            return item.startsWith("2") ? 1 : 0;
        }

        @Override
        protected void convert(ViewHolder holder, int position, String item) {
            holder.setText(android.R.id.text1, position + ":" + item);
        }
    }

    private View itemAt(RecyclerView recyclerView, int position) {
        // findViewHolderForAdapterPosition gives null for a position not laid out, which would
        // throw here; the lists are kept short enough to fit.
        return recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void headersComeBeforeTheItemsAndFootersAfter() {
        Adapter adapter = new Adapter(context, Arrays.asList("a", "2b", "c"));
        // The returned view becomes the header row itself, as the assertSame checks below show.
        View header = adapter.getHeaderView(android.R.layout.simple_list_item_1);
        View footer = adapter.getFooterView(android.R.layout.simple_list_item_1);
        RecyclerView recyclerView = TestDevice.show(adapter);

        // One header, three items and one footer make five rows.
        assertEquals(5, adapter.getItemCount());
        assertSame(header, itemAt(recyclerView, 0));
        assertSame(footer, itemAt(recyclerView, 4));
        assertEquals("0:a", ((TextView) itemAt(recyclerView, 1).findViewById(android.R.id.text1)).getText().toString());
        // The "2b" item uses the two-line layout, which holds text2.
        assertNotNull(itemAt(recyclerView, 2).findViewById(android.R.id.text2));
        assertEquals("2:c", ((TextView) itemAt(recyclerView, 3).findViewById(android.R.id.text1)).getText().toString());
    }

    @Test
    public void clickReportsTheItemsPositionAndTypeButNotForHeaders() {
        Adapter adapter = new Adapter(context, Arrays.asList("a", "2b"));
        adapter.getHeaderView(android.R.layout.simple_list_item_1);
        final List<String> clicks = new ArrayList<>();
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<String>() {
            @Override
            public void onItemClick(View v, int viewType, int position, String item) {
                clicks.add(viewType + " " + position + " " + item);
            }
        });
        RecyclerView recyclerView = TestDevice.show(adapter);

        itemAt(recyclerView, 0).performClick();
        // A header click is not reported.
        assertTrue(clicks.isEmpty());
        itemAt(recyclerView, 2).performClick();
        // Adapter position 2 is item index 1, "2b", with view type 1.
        assertEquals(Arrays.asList("1 1 2b"), clicks);
    }
}
