package com.quaterio.dorvinor.activity.search;

/**
 * Ties a cell of the resale search to the search's list.
 */
public class ResaleCellListener implements SearchCellCallback {
	private final ResaleFg.ResaleAdapter adapter;

	public ResaleCellListener(ResaleFg.ResaleAdapter adapter) {
		this.adapter = adapter;
	}
}
