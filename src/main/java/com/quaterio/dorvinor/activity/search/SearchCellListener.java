package com.quaterio.dorvinor.activity.search;

/**
 * Ties a cell of the terminal search to the search's list.
 */
public class SearchCellListener implements SearchCellCallback {
	private final SearchFg.SearchAdapter adapter;

	public SearchCellListener(SearchFg.SearchAdapter adapter) {
		this.adapter = adapter;
	}
}
