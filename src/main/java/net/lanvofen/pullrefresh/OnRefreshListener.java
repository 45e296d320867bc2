package net.lanvofen.pullrefresh;

/**
 * Callbacks from pull-down refresh and from reaching the bottom of the list.
 */
public interface OnRefreshListener {
	/**
	 * Called when pull down
	 */
	public void onPullDownToRefresh();

	/**
	 * Called when pull up
	 */
	public void onPullUpToRefresh();
}
