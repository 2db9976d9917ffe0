package com.galdatro;

/**
 * Grid refresh callback interface.
 */
public interface GridRefreshListener {

	/**
	 * Implemented by classes that must react when the grid refreshes.
	 */
	public void onRefresh();

}
