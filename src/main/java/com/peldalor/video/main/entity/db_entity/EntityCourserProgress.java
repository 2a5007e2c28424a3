package com.peldalor.video.main.entity.db_entity;

import org.litepal.crud.LitePalSupport;

import java.util.ArrayList;

/**
 * A user's progress in one study item (studyId): the lessons watched (recodeIdList), the level
 * reached, whether the test was done. hasBadge holds the badge id earned, or "no"; Kotlin callers
 * read it both as a field and through hasBadge()/setHasBadge.
 */
public class EntityCourserProgress extends LitePalSupport {
    public int id;
    public int itemId;
    public String userId;
    public String studyId;
    public String studyName;
    public int nowPlayLevel;
    public int courserSize;
    public ArrayList<Integer> recodeIdList;
    public boolean isLearnTest;
    public boolean isCourserFinish;
    public boolean isShow;
    public String hasBadge;
    public String create_time;

    public String hasBadge() {
        return hasBadge;
    }

    public void setHasBadge(String hasBadge) {
        this.hasBadge = hasBadge;
    }
}
