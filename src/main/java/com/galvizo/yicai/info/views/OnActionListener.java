/*
 * Callback interface with a single no-argument action method.
 */
package com.galvizo.yicai.info.views;

public interface OnActionListener {
	public void onAction();
}
