/*
 * Follows the study course from StudyHomeActivity through its detail, lesson video, test, badge
 * and report screens, building each next screen from the intent the previous one started. setUp
 * resets the test device and creates the home controller without setting it up. A test can
 * therefore store progress or prefs first, and so decide which dialog the home screen opens with.
 * Dialogs are found by fragment tag after the main looper is idled. A user is switched by
 * replacing the stored user, and guest progress rows use the user id "0". Badges and scores are
 * read back from the server through the memory API.
 */
package com.peldalor.video.main.ui.study;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peldalor.video.main.R;
import com.peldalor.video.main.TestDevice;
import com.peldalor.video.main.api.RetrofitClient;
import com.peldalor.video.main.dao.LocalDatabase;
import com.peldalor.video.main.entity.BadgeStatus;
import com.peldalor.video.main.entity.db_entity.EntityCourserProgress;
import com.peldalor.video.main.entity.db_entity.UserEntity;
import com.peldalor.video.main.ui.user.LoginActivity;
import com.peldalor.video.main.utils.AppPrefs;
import com.peldalor.video.main.utils.RadarView;
import com.zenrarel.module.common.http.ServerSetting;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The study course from its home screen: lessons and their progress, badges behind a login, the report. */
@RunWith(RobolectricTestRunner.class)
public class StudyHomeActivityTest {

    /**
     * Built fresh for every test; each test calls setup, pause, stop or resume on it to drive the
     * home screen's lifecycle.
     */
    private ActivityController<StudyHomeActivity> home;

    @Before
    public void setUp() throws Exception {
        TestDevice.start().reset();
        home = Robolectric.buildActivity(StudyHomeActivity.class);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean shows(FragmentActivity activity, String dialog) {
        // Dialogs are added through fragment transactions that run on the main looper, hence the
        // idle. A true result means a fragment with that tag was added, not that its dialog is on
        // screen.
        idle();
        return activity.getSupportFragmentManager().findFragmentByTag(dialog) != null;
    }

    private static void logIn(String userId) {
        // Storing a user is how these tests log in without going through the login screen.
        UserEntity user = new UserEntity();
        user.setUser_id(userId);
        LocalDatabase.replaceUser(user);
    }

    /**
     * The dialog must already have been added under that tag before its button can be clicked.
     */
    private static void tap(FragmentActivity activity, String dialog, int button) {
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(dialog)).getDialog().findViewById(button).performClick();
    }

    /** Waits until the server holds these badges for the user ("id:cdtyp", 1 new, 2 read), as the app reads them. */
    private static void waitForServerBadges(String userId, String... badges) {
        // Each poll calls the API synchronously, so it sees the server's current list, and that
        // list must match the given badges exactly and in order. For example, one new badge 101
        // gives "101:1", which becomes "101:2" once read. The IOException is rethrown as an
        // AssertionError because the lambda cannot throw checked exceptions.
        TestDevice.waitFor(() -> {
            List<String> list = new ArrayList<>();
            try {
                for (BadgeStatus status : RetrofitClient.INSTANCE.getMemoryApi().getUserLessons(userId).execute().body()) {
                    list.add(status.getBadgeId() + ":" + status.isRead());
                }
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
            return list.equals(Arrays.asList(badges));
        });
    }

    /** The lessons' videos, two seconds each, and the storage permission their player asks for. */
    private static void videos() {
        // Granting storage permissions up front keeps the player from stopping to ask for them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        for (String video : new String[]{"v1.mp4", "v2.mp4"}) {
            // Registers each lesson URL, resolved through ServerSetting, with a 2000 ms duration,
            // so the shadow media player knows the video and how long it plays.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ServerSetting.resolve("https://media.example/uutv/" + video)),
                    new ShadowMediaPlayer.MediaInfo(2000, 0));
        }
    }

    /** Both lessons of item 11 play through, then the item's test opens with its questions and badge. */
    private static void playsThroughToTheItemsTest(StudyVideo video) {
        // Six seconds of looper time cover both two-second videos and the step between them,
        // before the test screen starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Intent test = shadowOf(video).getNextStartedActivity();
        assertEquals(StudyTestActivity.class.getName(), test.getComponent().getClassName());
        // The test screen gets two questions and badge "101". The stored progress then lists both
        // lesson ids and item 1.
        assertEquals(2, test.getParcelableArrayListExtra(StudyTestActivity.TEST_DATA_EXTRA).size());
        assertEquals("101", test.getStringExtra(StudyTestActivity.BADGE_ID));
        // Progress is looked up by study id and then user id: here item "11" of the guest "0".
        EntityCourserProgress progress = LocalDatabase.INSTANCE.findCourserProgress("11", "0");
        assertEquals(Arrays.asList(111, 112), progress.recodeIdList);
        assertEquals(1, progress.itemId);
    }

    @Test
    public void aCourseOpensAndItsLessonsPlayToTheEndWithTheProgressStored() {
        videos();
        StudyHomeActivity activity = home.setup().get();
        // With nothing stored, the home screen opens with the first-use dialog.
        assertTrue(shows(activity, "StudyFirstDialog"));
        RecyclerView courses = activity.findViewById(R.id.studyRecycle);
        // The course list comes from the server. After it holds two courses, idling lets the rows
        // be laid out before child 0 is clicked.
        TestDevice.waitFor(() -> courses.getAdapter().getItemCount() == 2);
        idle();
        courses.getChildAt(0).performClick();
        Intent course = shadowOf(activity).getNextStartedActivity();
        // The first row starts the detail screen with course item id 1.
        assertEquals(1, course.getIntExtra(StudyDetailActivity.COURSER_ITEM_ID, -1));
        // Home is paused and stopped before the detail screen is built, as happens to a screen
        // left behind.
        home.pause().stop();

        StudyDetailActivity detail = Robolectric.buildActivity(StudyDetailActivity.class, course).setup().get();
        RecyclerView items = detail.findViewById(R.id.studyDetailRecycle);
        // The detail list also loads asynchronously; three items are expected before the rows are
        // read.
        TestDevice.waitFor(() -> items.getAdapter().getItemCount() == 3);
        idle();
        // The second item stays locked until the first one's test is done: a tap only explains why.
        View locked = ((ViewGroup) items.getChildAt(1).findViewById(R.id.itemContainer)).getChildAt(0).findViewById(R.id.isLock);
        assertEquals(View.VISIBLE, locked.getVisibility());
        locked.performClick();
        assertTrue(shows(detail, "StudyTipDialog"));
        assertNull(shadowOf(detail).getNextStartedActivity());

        ViewGroup first = items.getChildAt(0).findViewById(R.id.itemContainer);
        // The first lesson of the first item starts for a result, with request code 101.
        first.getChildAt(0).findViewById(R.id.goStudy).performClick();
        ShadowActivity.IntentForResult lesson = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(101, lesson.requestCode);
        // Built from a copy, so changes the video screen makes to its intent do not touch
        // lesson.intent, which receiveResult below uses for the request.
        StudyVideo video = Robolectric.buildActivity(StudyVideo.class, new Intent(lesson.intent)).setup().get();
        playsThroughToTheItemsTest(video);
        // Returning with RESULT_CANCELED and no data is enough for the detail screen to mark the
        // course item finished in the stored progress.
        shadowOf(detail).receiveResult(lesson.intent, Activity.RESULT_CANCELED, null);
        idle();
        assertTrue(LocalDatabase.INSTANCE.findCourserProgress("11", "0").isCourserFinish);
    }

    @Test
    public void aLaterVisitResumesTheLastItemThroughToItsTestAndBadge() {
        videos();
        // Marks the first-use dialog as seen, so the stored progress leads the home screen to the
        // resume tip.
        AppPrefs.setSaveNewStudyFirst();
        // The progress a lesson opened from the course screen left (course 1, item 11).
        EntityCourserProgress last = new EntityCourserProgress();
        // Guest progress for item "11" in course 1, with no badge yet. The name is what the video
        // screen must show as its title.
        last.userId = "0";
        last.studyId = "11";
        last.itemId = 1;
        last.studyName = "第一课";
        last.hasBadge = "no";
        LocalDatabase.INSTANCE.saveCourserProgress(last);
        StudyHomeActivity activity = home.setup().get();
        assertTrue(shows(activity, "StudyLastTipDialog"));
        // Confirming the tip starts the lesson video straight from the home screen.
        tap(activity, "StudyLastTipDialog", R.id.ib_ok);
        Intent resume = shadowOf(activity).getNextStartedActivity();
        StudyVideo video = Robolectric.buildActivity(StudyVideo.class, resume).setup().get();
        TextView lesson = video.findViewById(R.id.courseTitle);
        // The title arrives asynchronously; waiting for it shows the screen loaded this item
        // before playback is checked.
        TestDevice.waitFor(() -> lesson.getText().toString().equals("第一课"));
        playsThroughToTheItemsTest(video);
    }

    @Test
    public void badgesAskAGuestToLogInAndTheGuestsBadgeJoinsTheAccount() throws Exception {
        // A guest who finished the first item's test, as the test screen stores it.
        EntityCourserProgress done = new EntityCourserProgress();
        done.userId = "0";
        done.studyId = "11";
        done.itemId = 1;
        // hasBadge holds the badge id once earned, and "no" before, as in the other tests.
        done.hasBadge = "101";
        done.isLearnTest = true;
        LocalDatabase.INSTANCE.saveCourserProgress(done);
        StudyHomeActivity activity = home.setup().get();
        // A guest who taps badges gets the login dialog. Confirming it starts LoginActivity with
        // loginType 1.
        activity.findViewById(R.id.studyBadge).performClick();
        assertTrue(shows(activity, "StudyLoginDialog"));
        tap(activity, "StudyLoginDialog", R.id.ib_ok);
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(1, login.getIntExtra("loginType", 0));
        // Home is paused while the user changes and resumed afterwards, so the work it does on
        // resume sees u1 and brings the guest's progress and badge to that account.
        home.pause();
        logIn("u1");
        home.resume();
        // The guest rows go once the server has taken their badges.
        TestDevice.waitFor(() -> LocalDatabase.findCourserProgressByUser("0").isEmpty());
        // The row now belongs to u1 and keeps badge 101, and the server lists 101 as new.
        assertEquals("101", LocalDatabase.INSTANCE.findCourserProgress("11", "u1").hasBadge());
        waitForServerBadges("u1", "101:1");

        // Now that a user is logged in, the same tap starts StudyBadgeActivity directly.
        activity.findViewById(R.id.studyBadge).performClick();
        Intent badges = shadowOf(activity).getNextStartedActivity();
        StudyBadgeActivity list = Robolectric.buildActivity(StudyBadgeActivity.class, badges).setup().get();
        TextView count = list.findViewById(R.id.badgeProgress);
        // The count text, with its two leading spaces, shows one earned badge out of three.
        TestDevice.waitFor(() -> count.getText().toString().equals("  1/3"));
        idle();
        RecyclerView grid = list.findViewById(R.id.badgeRecycler);
        // An unearned badge only says so.
        grid.getChildAt(1).performClick();
        assertEquals("同学还未获得该勋章哦！", ShadowToast.getTextOfLatestToast());
        assertFalse(shows(list, "ShareBadgeDialog"));
        // The first cell is the earned badge; its readTag marks it as new until it is opened.
        View earned = grid.getChildAt(0);
        assertEquals(View.VISIBLE, earned.findViewById(R.id.readTag).getVisibility());
        // Opening it hides the tag, shows the share dialog and marks the badge read on the server,
        // which turns "101:1" into "101:2".
        earned.performClick();
        assertEquals(View.GONE, earned.findViewById(R.id.readTag).getVisibility());
        assertTrue(shows(list, "ShareBadgeDialog"));
        waitForServerBadges("u1", "101:2");
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-land-xhdpi")
    public void theReportAsksAGuestToLogInAndDrawsTheUsersScores() throws Exception {
        // No user is stored, so the report button asks for a login and no report dialog is added.
        StudyHomeActivity activity = home.setup().get();
        activity.findViewById(R.id.studyReport).performClick();
        assertTrue(shows(activity, "StudyLoginDialog"));
        assertFalse(shows(activity, "ReportDialog"));

        logIn("u2");
        // Two lesson-status requests are made for u2 before the report opens; the scores checked
        // below follow from the server's state after them.
        RetrofitClient.INSTANCE.getMemoryApi().getLessonStatus("u2", 101).execute();
        RetrofitClient.INSTANCE.getMemoryApi().getLessonStatus("u2", 201).execute();
        activity.findViewById(R.id.studyReport).performClick();
        assertTrue(shows(activity, "ReportDialog"));
        RadarView radar = ((DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("ReportDialog")).getDialog().findViewById(R.id.radar);
        // The whole radar shows in the dialog's 310 x 230 dp, with room beside it for its side labels.
        idle();
        // getGlobalVisibleRect gives the part of the radar that is on screen. Matching width and
        // height mean none of it is clipped.
        Rect shown = new Rect();
        assertTrue(radar.getGlobalVisibleRect(shown));
        assertEquals(radar.getWidth(), shown.width());
        assertEquals(radar.getHeight(), shown.height());
        assertTrue(radar.getWidth() > radar.getHeight());
        // The field is read once by reflection, so the wait relies on the radar filling this same
        // list.
        List<Float> values = ReflectionHelpers.getField(radar, "values");
        // For example, a score of 5 becomes 50 and a score of 4 becomes 40 in the expected list.
        TestDevice.waitFor(() -> !values.isEmpty());
        // The server's scores (0-10) are drawn as percentages of the radius.
        assertEquals(Arrays.asList(50f, 50f, 40f, 40f, 40f, 40f), values);
    }
}
