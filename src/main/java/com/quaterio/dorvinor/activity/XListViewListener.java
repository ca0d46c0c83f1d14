package com.quaterio.dorvinor.activity;

import com.quaterio.chianc.view.XListView;

/**
 * A pull to refresh, or to load more, of a screen's XListView.
 */
interface XListViewListener extends XListView.XListViewListener {
}
