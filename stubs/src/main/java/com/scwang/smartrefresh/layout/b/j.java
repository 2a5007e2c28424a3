package com.scwang.smartrefresh.layout.b;

/**
 * Stand-in for SmartRefreshLayout 1.x's RefreshLayout under the short name the app uses (the
 * library is not served here): what an OnRefreshListener is handed.
 */
public interface j {
}
