/*
 * Screen that only inflates activity_guide_page: initView and initListener are empty and onCreate
 * just calls super, so it binds no views and handles no clicks.
 */
package com.peldalor.video.main.ui;

import android.os.Bundle;

import com.zenrarel.module.common.base.BaseActivity;
import com.peldalor.video.main.R;

public class GuidePageActivity extends BaseActivity {


    @Override
    public int getLayoutId() {
        return R.layout.activity_guide_page;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initListener() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
    }
}
