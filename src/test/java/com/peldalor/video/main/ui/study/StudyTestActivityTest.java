/*
 * Runs an item's test screen with the questions of the server's first course item and checks what
 * a full set of right answers produces. That means a two-star rating, the badge dialog, the stored
 * progress and the server's badge list. The answer helper tries the options in order: the right
 * one shows its mark, while a wrong one is disabled and the question stays. The progress row is
 * stored before the screen opens, as the course screen would store it.
 */
package com.peldalor.video.main.ui.study;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.peldalor.video.main.R;
import com.peldalor.video.main.TestDevice;
import com.peldalor.video.main.api.RetrofitClient;
import com.peldalor.video.main.base.RatingBar;
import com.peldalor.video.main.dao.LocalDatabase;
import com.peldalor.video.main.entity.BadgeStatus;
import com.peldalor.video.main.entity.EntityDetail;
import com.peldalor.video.main.entity.db_entity.EntityCourserProgress;
import com.peldalor.video.main.entity.db_entity.UserEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

/** An item's test: every question answered earns its badge, on the server and in the progress. */
@RunWith(RobolectricTestRunner.class)
public class StudyTestActivityTest {

    /**
     * OPTIONS and MARKS match by index: the mark at i belongs to option i.
     */
    private static final int[] OPTIONS = {R.id.questionOneImage, R.id.questionTwoImage, R.id.questionThreeImage};
    private static final int[] MARKS = {R.id.questionShowOne, R.id.questionShowTwo, R.id.questionShowThree};

    /** Taps the options in turn until the right one; a wrong one is put aside and the question stays. */
    private static void answer(StudyTestActivity test) {
        // The title is read before any tap, so a wrong option can be shown not to move on.
        String question = ((TextView) test.findViewById(R.id.testTitle)).getText().toString();
        for (int i = 0; i < 3; i++) {
            test.findViewById(OPTIONS[i]).performClick();
            if (test.findViewById(MARKS[i]).getVisibility() == View.VISIBLE) {
                // After a right answer, one second of looper time lets the screen move to the next
                // question.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                return;
            }
            // A wrong option is disabled and the question stays, so the loop moves on to the next
            // option. Three wrong options fail the test.
            assertEquals(false, test.findViewById(OPTIONS[i]).isEnabled());
            assertEquals(question, ((TextView) test.findViewById(R.id.testTitle)).getText().toString());
        }
        throw new AssertionError("no option was right");
    }

    @Test
    public void answeringEveryQuestionEarnsTheItemsBadge() throws Exception {
        TestDevice.start().reset();
        UserEntity user = new UserEntity();
        user.setUser_id("u3");
        LocalDatabase.replaceUser(user);
        // The item's progress, as the course screen stores it when a lesson is opened.
        EntityCourserProgress progress = new EntityCourserProgress();
        progress.userId = "u3";
        progress.studyId = "11";
        progress.hasBadge = "no";
        LocalDatabase.INSTANCE.saveCourserProgress(progress);
        // The questions come from the server's record detail for course 1, first study item: the
        // list a lesson screen would pass on.
        EntityDetail course = RetrofitClient.INSTANCE.getMemoryApi().getRecordDetail(1).execute().body();
        // The extras the lesson screen gives after its last lesson.
        Intent intent = new Intent()
                .putParcelableArrayListExtra(StudyTestActivity.TEST_DATA_EXTRA, course.getStudyDetailList().get(0).getTestCourser().getTestList())
                .putExtra(StudyTestActivity.STUD_ID, "11")
                .putExtra(StudyTestActivity.BADGE_ID, "101")
                .putExtra("VIDEO_JUMP_TEST", "VIDEO_JUMP_TEST");
        StudyTestActivity test = Robolectric.buildActivity(StudyTestActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The screen opens with a tip dialog before the first question.
        assertNotNull(test.getSupportFragmentManager().findFragmentByTag("StudyLtestTipDialog"));

        // Two questions, answered in turn. The rating's private filled field is then read by
        // reflection and must be 2.
        answer(test);
        answer(test);
        assertEquals(2f, (float) ReflectionHelpers.getField(test.findViewById(R.id.ratingBar), "filled"), 0f);
        DialogFragment badge = (DialogFragment) test.getSupportFragmentManager().findFragmentByTag("GetBadgeDialog");
        assertNotNull(badge);
        // The stored row now carries badge "101" and has isLearnTest set.
        EntityCourserProgress saved = LocalDatabase.INSTANCE.findCourserProgress("11", "u3");
        assertEquals("101", saved.hasBadge());
        assertTrue(saved.isLearnTest);
        // The upload to the server is asynchronous, so the test polls until u3 has exactly one
        // badge, 101.
        TestDevice.waitFor(() -> {
            try {
                List<BadgeStatus> badges = RetrofitClient.INSTANCE.getMemoryApi().getUserLessons("u3").execute().body();
                return badges.size() == 1 && badges.get(0).getBadgeId().equals("101");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // Dismissing the badge dialog finishes the test screen.
        badge.getDialog().findViewById(R.id.dismiss).performClick();
        assertTrue(test.isFinishing());
    }
}
