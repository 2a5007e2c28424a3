/*
 * Opens StudyHomeActivity against the stub server and waits until its RecyclerView adapter holds
 * two courses. It then lays the list out so the second card gets a view holder and checks that
 * card's title. Clicking the card must start StudyDetailActivity with that course's id in the
 * intent.
 */
package com.peldalor.video.main.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.peldalor.video.main.R;
import com.peldalor.video.main.TestDevice;
import com.peldalor.video.main.ui.study.StudyDetailActivity;
import com.peldalor.video.main.ui.study.StudyHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The study home's course cards, from the stub server's course list; a tap opens that course. */
@RunWith(RobolectricTestRunner.class)
public class StudyHomeAdapterTest {

    @Test
    public void theCoursesShowAsCardsAndATapOpensThatCourse() throws Exception {
        TestDevice.start();
        // setup() takes the activity through create, start and resume, which is when it asks the
        // server for courses.
        StudyHomeActivity activity = Robolectric.buildActivity(StudyHomeActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.studyRecycle);
        // Waits until the stub server's course list has reached the adapter; the count is 2.
        TestDevice.waitFor(() -> list.getAdapter().getItemCount() == 2);
        // measure and layout give the list its size; without them it binds no children and
        // position 1 has no view holder.
        list.measure(0, 0);
        list.layout(0, 0, 2000, 800);

        RecyclerView.ViewHolder second = list.findViewHolderForAdapterPosition(1);
        assertEquals("认识颜色", ((TextView) second.itemView.findViewById(R.id.studyTitle)).getText().toString());
        second.itemView.performClick();

        // Robolectric's shadow records the intent the click started, without running that
        // activity.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(StudyDetailActivity.class.getName(), started.getComponent().getClassName());
        // The default 0 differs from the expected 2, so an intent without the extra fails here.
        assertEquals(2, started.getIntExtra(StudyDetailActivity.COURSER_ITEM_ID, 0));
    }
}
