package com.scwang.smartrefresh.layout.d;

import com.scwang.smartrefresh.layout.b.j;

/**
 * Stand-in for SmartRefreshLayout 1.x's OnRefreshListener under the short names the app uses (the
 * library is not served here): m is called when a pull starts a refresh.
 */
public interface d_2 {
    void m(j refreshLayout);
}
