package com.galvizo.yicai;

/**
 * One watchlist entry: the stock's code (see AlertStock for the numbering) and its name, which is
 * filled in later when a quote reply brings it.
 */
public class StockItem {
	public int goodsId;
	public String name;
	public boolean selected;

	public StockItem(int goodsId, String name) {
		this.goodsId = goodsId;
		this.name = name == null ? "" : name;
	}
}
