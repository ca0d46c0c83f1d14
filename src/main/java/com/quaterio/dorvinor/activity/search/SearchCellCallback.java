package com.quaterio.dorvinor.activity.search;

/**
 * The list a SearchCell belongs to, as the cell is given it when the list makes it.
 */
public interface SearchCellCallback {
}
