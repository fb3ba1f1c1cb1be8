package com.galvizo.yicai.data;

import com.galvizo.yicai.AppConfig;

public final class ItemInfo {
	
	private int id = 0;
	/**
	 * Defaults to AppConfig.colorBlue unless the three-argument constructor sets kind.
	 */
	protected int kind = AppConfig.colorBlue;
	protected String label = "";
	
	public ItemInfo() {
		
	}
	
	public ItemInfo(int id, String label, int kind) {
		
		this.id = id;
		this.label = label;
		this.kind = kind;
	}
	
	public final int getId() {
		
		return this.id;
	}
	
	public final int getKind() {
		return this.kind;
	}
	
	public final String getLabel() {
		return this.label;
	}
}
