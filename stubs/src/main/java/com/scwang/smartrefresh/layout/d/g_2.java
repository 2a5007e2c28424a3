package com.scwang.smartrefresh.layout.d;

/**
 * Stand-in for SmartRefreshLayout 1.x's SimpleMultiPurposeListener under the short names the app
 * uses (the library is not served here): r when the refresh header starts, o when it finishes.
 */
public class g_2 {

    public void r(com.scwang.smartrefresh.layout.b.g_2 header, int headerHeight, int maxDragHeight) {
    }

    public void o(com.scwang.smartrefresh.layout.b.g_2 header, boolean success) {
    }
}
