/*
 * Checks that the study screen counts an item as finished from the server's study records alone. A
 * user and one cached week with two items are stored locally, and item 31's progress is uploaded
 * through VideoApi. The upload callback adds to a list, so a non-empty list shows the server holds
 * the record before the screen opens. The screen's progress text must then reach one of two.
 */
package com.peldalor.video.main.ui.study;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.peldalor.video.main.R;
import com.peldalor.video.main.TestDevice;
import com.peldalor.video.main.api.VideoApi;
import com.peldalor.video.main.dao.LocalDatabase;
import com.peldalor.video.main.entity.StudyCatInfo;
import com.peldalor.video.main.entity.db_entity.StudyCat;
import com.peldalor.video.main.entity.db_entity.UserEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The study screen: the cached weeks and the progress that the server's records give. */
@RunWith(RobolectricTestRunner.class)
public class StudyActivityTest {

    @Test
    public void anItemTheServerRecordsCountsAsFinishedWithNoAlbumInfoStored() throws Exception {
        // reset clears earlier state, so only this user and week are present.
        TestDevice.start().reset();
        UserEntity user = new UserEntity();
        user.setUser_id("u1");
        LocalDatabase.replaceUser(user);
        StudyCat week = new StudyCat();
        week.setType(500);
        week.setXt_id(3);
        List<StudyCatInfo> items = new ArrayList<>();
        // Both items share the week's xt_id 3, which makes the denominator 2.
        for (int conId : new int[]{31, 32}) {
            StudyCatInfo item = new StudyCatInfo();
            item.setXt_id(3);
            item.setCon_id(conId);
            items.add(item);
        }
        week.setXt_video(items);
        LocalDatabase.replaceStudyCats(Arrays.asList(week));
        // Item 31 was finished on another device: the server holds its record, this one no album info.
        List<String> uploaded = new ArrayList<>();
        VideoApi.uploadStudyProgress("u1", 3, 31, uploaded::add);
        TestDevice.waitFor(() -> !uploaded.isEmpty());

        StudyActivity activity = Robolectric.buildActivity(StudyActivity.class).setup().get();
        TextView progress = activity.findViewById(R.id.tv_study_jd);
        // The count depends on a server request, so the test waits for the text instead of
        // asserting it at once.
        TestDevice.waitFor(() -> "学习进度:1/2".equals(progress.getText().toString()));
    }
}
