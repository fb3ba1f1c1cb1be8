/*
 * Callback interface taking the selected tab's index as an int.
 */
package com.galvizo.yicai.info.views;

public interface TabIndexListener {
	
	/**
	 * 当用户选择其中一个标签时，执行的动作
	 * @param tabIndex
	 */
	public void onTabIndexSelected(int tabIndex);
	
}
