/*
 * Holds one trade tick, read and set through plain accessors: the time, price, trade count,
 * amount, a side byte and the volume.
 */
package com.galvizo.yicai.data;

import java.io.Serializable;

/**
 * 分笔实体 
 */
public final class TradeRecord
	implements Serializable 
{
	/**
	 * 成交时间
	 */
	int time = 0;
	
	/**
	 * 成交价格
	 */
	int price = 0;
	
	/**
	 * 成交数量
	 */
	int tradeNum = 0;
	
	long amount = 0L;
	
	/**
	 * The side is kept as a raw byte, 0 by default, and is not interpreted here.
	 */
	byte side = 0;
	
	long volume = 0L;
	
	public final byte getSide() {
		return side;
	}

	public final void setSide(byte side) {
		this.side = side;
	}

	public final void setPrice(int price) {
		this.price = price;
	}

	public final void setVolume(long timemillis) {
		this.volume = timemillis;
	}

	public final long getVolume() {
		return volume;
	}

	public final void setTime(int time) {
		this.time = time;
	}

	public final void setAmount(long amount) {
		this.amount = amount;
	}

	public final long getAmount() {
		return amount;
	}

	public final void setTradeNum(int tradenum) {
		this.tradeNum = tradenum;
	}

	public final int getPrice() {
		return price;
	}

	public final int getTime() {
		return time;
	}

	public final int getTradeNum() {
		return tradeNum;
	}

	/**
	 * Only price, time and trade count are printed. Amount, side and volume are left out.
	 */
	@Override
	public final String toString() {
		return "price : " + price + " time : " + time + " tradenum : " + tradeNum;
	}
	
}
