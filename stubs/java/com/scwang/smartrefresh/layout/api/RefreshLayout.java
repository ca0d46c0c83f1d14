/*
 * Stand-in for SmartRefreshLayout 1.x's com.scwang.smartrefresh.layout.api.RefreshLayout (not
 * served by any registry here; the served 2.x lives in com.scwang.smart.refresh.layout). The app
 * uses it only as the listeners' parameter type, so it has no members.
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
}
