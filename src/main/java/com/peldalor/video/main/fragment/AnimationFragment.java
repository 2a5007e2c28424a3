package com.peldalor.video.main.fragment;

import com.peldalor.video.main.entity.MainData;

import java.util.List;

/**
 * One tab of the cartoon screen: its rows, each album opening the video player
 * (MainDataListFragment's list).
 */
public class AnimationFragment extends MainDataListFragment {

    public static AnimationFragment newInstance(List<MainData> rows) {
        AnimationFragment fragment = new AnimationFragment();
        fragment.setArguments(rowsBundle(rows));
        return fragment;
    }
}
