package com.scwang.smartrefresh.layout.b;

/**
 * Stand-in for SmartRefreshLayout 1.x's RefreshHeader under the short name the app uses (the
 * library is not served here). The stand-in layout has no header view of this type.
 */
public interface g_2 {
}
