/*
 * Holds an id, a label and a display colour for one item. The no-argument constructor leaves the
 * id at 0 and the label empty.
 */
package com.galvizo.yicai.data;

import com.galvizo.yicai.AppConfig;

public final class ItemInfo {
	
	private int id = 0;
	/**
	 * Defaults to AppConfig.colorBlue unless the three-argument constructor sets color.
	 */
	protected int color = AppConfig.colorBlue;
	protected String label = "";
	
	public ItemInfo() {
		
	}
	
	public ItemInfo(int id, String label, int color) {
		
		this.id = id;
		this.label = label;
		this.color = color;
	}
	
	public final int getId() {
		
		return this.id;
	}
	
	public final int getColor() {
		return this.color;
	}
	
	public final String getLabel() {
		return this.label;
	}
}
