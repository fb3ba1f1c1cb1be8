/*
 * Callback interface that receives a page number as an int.
 */
package com.galvizo.yicai.info.views;

public interface OnPageChangedListener {
	public void onPageChanged(int page);
}
