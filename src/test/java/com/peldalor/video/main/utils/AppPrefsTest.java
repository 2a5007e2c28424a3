/*
 * Checks two AppPrefs behaviours under Robolectric with the default zone pinned to GMT+8: the
 * study-week count derived from the first and last saved study times, and the mobile-data download
 * switch as NetworkUtils reads it. setUp keeps the device's zone before overriding it and tearDown
 * puts it back, so the override does not outlast the test. AppUtils is initialised with the
 * application before any AppPrefs call.
 */
package com.peldalor.video.main.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.zenrarel.module.common.device.AppUtils;
import com.zenrarel.module.download.util.NetworkUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class AppPrefsTest {

    /**
     * The device's zone, kept so tearDown can restore it after the GMT+8 override.
     */
    private TimeZone zone;
    private Application app;

    @Before
    public void setUp() {
        zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00"));
        app = RuntimeEnvironment.getApplication();
        AppUtils.init(app);
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void studyWeeksCountCalendarDaysBetweenServerTimes() {
        long day = 86400L;
        long lateEvening = 1704038400L + 23 * 3600; // 2024-01-01 23:00 at GMT+8
        AppPrefs.saveStudyTimeFirst("" + lateEvening);
        AppPrefs.saveStudyTimeFirst("" + (lateEvening + 100 * day)); // only the first is kept
        AppPrefs.saveStudyTimeLast("" + (lateEvening + 7 * day - 23 * 3600 + 60)); // 2024-01-08 00:01
        // First is 23:00 on one day and last is 00:01 seven calendar days on, yet only 6 days 1 h
        // 1 min have elapsed; a count of whole elapsed weeks would give 0, so the expected 1 rests
        // on calendar days in the local zone.
        assertEquals(1, AppPrefs.getStudyWeeks());
        AppPrefs.saveStudyTimeLast("not a time");
        // An unparsable last time makes the count 0 instead of throwing.
        assertEquals(0, AppPrefs.getStudyWeeks());
    }

    @Test
    public void mobileDownloadSwitchIsWhatTheDownloaderReads() {
        // With nothing saved the switch reads as off.
        assertFalse(NetworkUtils.is3g4gDownloadAllowed(app));
        AppPrefs.enable3g4gDownload();
        assertTrue(AppPrefs.is3g4gDownloadEnabled());
        assertTrue(NetworkUtils.is3g4gDownloadAllowed(app));
        AppPrefs.disable3g4gDownload();
        assertFalse(NetworkUtils.is3g4gDownloadAllowed(app));
    }
}
