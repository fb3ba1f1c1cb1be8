/*
 * Base for list adapters that also hand back their backing list through getItems.
 */
package com.galvizo.yicai.adapter;

import android.widget.BaseAdapter;

import java.util.List;

/**
 * <p>Title: 列表适配类基类</p>
 *
 * <p>Description: 实现具体适配的列表需要继承此类</p>
 */
public abstract class AbstractListAdapter
	extends BaseAdapter 
{
	public abstract List getItems();
	
}
