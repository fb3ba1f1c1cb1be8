/*
 * Callback interface whose one method, onLoadMore, takes no arguments.
 */
package com.galvizo.yicai.info.views;

public interface OnLoadMoreListener {

	public void onLoadMore();
	
}
