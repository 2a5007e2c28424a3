/*
 * Binds a home feed of two rows through HomeMultiTypeAdapter and checks each row against its type.
 * The single-picture row of type 5 must show its title and the VIP tag and have no nested grid.
 * The type 1 row must hold a nested grid with one child per entity. Taps in both kinds of row must
 * reach one group listener, in tap order, with the entity tapped.
 */
package com.peldalor.video.main.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.peldalor.video.main.R;
import com.peldalor.video.main.entity.HomeData;
import com.peldalor.video.main.entity.db_entity.DataEntity;

import com.peldalor.video.main.TestDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeMultiTypeAdapterTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void eachRowUsesTheLayoutOfItsTypeAndEveryTapReachesTheGroupListener() {
        // The single entity has code "2" and the two grid entities have code "0"; the type 5
        // assertions below expect the VIP tag on code "2".
        DataEntity single = entity(5, "Five", "2");
        DataEntity first = entity(11, "Grid A", "0");
        DataEntity second = entity(12, "Grid B", "0");
        // Row 0 is type 5 with one entity, and row 1 is type 1 with two; the ArrayList wrap gives
        // the adapter a list it can change.
        List<HomeData> rows = new ArrayList<>(Arrays.asList(row(5, single), row(1, first, second)));
        // The layouts in the order MainActivity gives them: the row type is the index.
        HomeMultiTypeAdapter adapter = new HomeMultiTypeAdapter(context, rows, R.layout.item_main, R.layout.item_main1t,
                R.layout.item_main2t, R.layout.item_main3, R.layout.item_main4t, R.layout.item_main5,
                R.layout.item_main6, R.layout.item_main7, R.layout.item_main8, R.layout.item_main9,
                R.layout.item_main10, R.layout.item_main11t);
        // Final so the anonymous listener can add to it; it records every entity the listener
        // receives, in order.
        final List<DataEntity> taps = new ArrayList<>();
        adapter.setGroupClickListener(new HomeMultiTypeAdapter.OnItemGroupClickListener() {
            @Override
            public void onItemClick(View view, DataEntity entity) {
                taps.add(entity);
            }
        });
        // TestDevice.show lays out the list so view holders exist for positions 0 and 1.
        RecyclerView list = TestDevice.show(adapter);

        // Type 5: one picture with its title and the VIP tag shown (code 2).
        View big = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Five", ((TextView) big.findViewById(R.id.main_tv_1)).getText().toString());
        assertEquals(View.VISIBLE, big.findViewById(R.id.tv_vip).getVisibility());
        // Type 5's layout has no recyclerView id, so a null here shows the single-picture layout
        // was used.
        assertNull(big.findViewById(R.id.recyclerView));
        big.findViewById(R.id.main_image_view_1).performClick();

        // Type 1: a nested grid of the row's entities; a tap on its second child.
        RecyclerView grid = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.recyclerView);
        // Two children, one for each entity in row 1's list.
        assertEquals(2, grid.getAdapter().getItemCount());
        // Position 1 in the grid is the entity "Grid B" (con_id 12).
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();

        // "Grid A" is never tapped, so the list holds exactly the single entity and then the
        // second grid entity.
        assertEquals(Arrays.asList(single, second), taps);
    }

    /**
     * Builds a row of the given type that lists the entities in argument order.
     */
    private static HomeData row(int type, DataEntity... entities) {
        HomeData row = new HomeData();
        row.setType(type);
        row.setList(Arrays.asList(entities));
        return row;
    }

    /**
     * The image URL comes from con_id: 11 gives ".../appimg/11.png".
     */
    private static DataEntity entity(int conId, String title, String code) {
        DataEntity entity = new DataEntity();
        entity.setCon_id(conId);
        entity.setTitle(title);
        entity.setCode_number(code);
        entity.setGroup_image1("https://images.example/appimg/" + conId + ".png");
        return entity;
    }
}
