/*
 * Callback interface declaring one no-argument method, onRetry.
 */
package com.galvizo.yicai.info.views;

public interface OnRetryListener {

	/**
	 * 回调函数，当用户点击重试按钮后，执行的动作
	 */
	public void onRetry();
	
}
