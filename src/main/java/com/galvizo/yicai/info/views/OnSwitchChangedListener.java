/*
 * Receives a boolean checked state once a switch thumb animation ends.
 */
package com.galvizo.yicai.info.views;

public interface OnSwitchChangedListener {
	/**
	 * 回调函数，当switch 值改变时候执行的动作
	 */
	public void onSwitchChanged(boolean checked);
}
