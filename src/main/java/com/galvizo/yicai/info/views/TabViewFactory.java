package com.galvizo.yicai.info.views;

import android.view.View;

/**
 * Factory that builds the content view for a given tab index.
 */
public interface TabViewFactory {
	/**
	 * 回调函数，当创建标签的时候呼叫的动作
	 * @param tabIndex  标签位置
	 * @return 标签对应的视图
	 */
	public View createTabView(int tabIndex); 
}
