/*
 * Runs the app's two server paths against the stub backend. In the first, VideoApi.getDataByType
 * takes an ApiCallback; await() polls until the callback has stored rows. The test then checks
 * that the rows were cached in LitePal and that the offline home built from the cache has the same
 * number of rows. In the second, a Retrofit call runs synchronously and the parsed study detail is
 * checked.
 */
package com.peldalor.video.main.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.peldalor.video.main.dao.LocalDatabase;
import com.peldalor.video.main.entity.EntityDetail;
import com.peldalor.video.main.entity.EntityDetailItem;
import com.peldalor.video.main.entity.HomeData;
import com.peldalor.video.main.entity.db_entity.DataEntity;
import com.zenrarel.module.common.base.ApiCallback;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.StubServer;

/** The two ways the app reaches its server, end to end against the stub backend. */
@RunWith(RobolectricTestRunner.class)
public class VideoApiTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Resets the shared stub server once before the class's tests, so it starts from its base
        // data.
        StubServer.shared().reset();
    }


    /** Waits for an HttpClient reply, letting the main looper run meanwhile. */
    private static <T> T await(AtomicReference<T> result) throws InterruptedException {
        // Polls at most 1000 times, 10 ms apart, so about ten seconds; idling the main looper each
        // pass lets callbacks posted to the main thread run. On timeout it returns null, and the
        // caller's assertNotNull fails.
        for (int i = 0; i < 1000 && result.get() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        return result.get();
    }

    @Test
    public void homeFeedIsFetchedCachedAndBuiltIntoRows() throws Exception {
        // The cache starts empty, so the later findData result can only come from this fetch.
        assertNull(LocalDatabase.findData());
        AtomicReference<List<HomeData>> rows = new AtomicReference<>();
        AtomicReference<String> error = new AtomicReference<>();
        // Only one of the two references gets a value; the error text goes into the failure
        // message below.
        VideoApi.getDataByType(0, new ApiCallback<List<HomeData>>() {
            @Override
            public void onSuccess(List<HomeData> data) {
                rows.set(data);
            }

            @Override
            public void onError(String msg) {
                error.set(msg);
            }
        });
        assertNotNull("error: " + error.get(), await(rows));

        List<DataEntity> cached = LitePal.findAll(DataEntity.class);
        // The stub feed stores 34 entities.
        assertEquals(34, cached.size());
        // The server's album id survives as con_id; the image name gets its host.
        assertEquals(11, cached.get(0).getCon_id());
        assertTrue(cached.get(0).getGroup_image1().startsWith("https://assets.example/appimg/"));
        // The offline home is the same layout as the fetched one.
        assertEquals(rows.get().size(), LocalDatabase.findData().size());
    }

    @Test
    public void studyDetailIsParsedWithItsLessonsAndTest() throws Exception {
        // execute() runs the call on this thread and body() is the parsed reply for record 1, so
        // no looper or polling is needed.
        EntityDetail detail = RetrofitClient.INSTANCE.getMemoryApi().getRecordDetail(1).execute().body();
        EntityDetailItem item = detail.getStudyDetailList().get(0);
        assertEquals(2, item.getCourseList().size());
        // The first lesson's intro URL is kept as the server's bare file name.
        assertEquals("v1.mp4", item.getCourserList().get(0).getIntroUrl());
        // The test's badge id stays a string, "101", and the test holds two questions.
        assertEquals("101", item.getTestCourser().getBadgeId());
        assertEquals(2, item.getTestCourser().getTestList().size());
    }
}
