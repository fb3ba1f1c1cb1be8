/*
 * Holds one quote: a trend type, the current and previous price, a code string and a flag set by
 * the caller.
 */
package com.galvizo.yicai.data;

import java.io.Serializable;

public final class Quote
	implements Serializable 
{
	private int type = -1;
	private double price = 0.0D;
	private double prevClose = 0.0D;
	private String code = null;
	private boolean flag = false;
	
	public Quote() {
		
		
	}
	
	public Quote(int type, double price, double prevClose, String code) {
		
		this.type = type;
		this.price = price;
		this.code = code;
		this.prevClose = prevClose;
	}
	
	public final int getType(){
		
		return type;
	}
	
	public final void setFlag(boolean f) {
		
		flag = f;
	}
	
	public final String getTrendText() {
		
		// Types 1, 2 and 3 map to three fixed Chinese trend labels; any other type, including the
		// default -1, gives an empty string.
		return type == 1 ? "看涨" : type == 2 ? "看跌" : type == 3 ? "观望" : "";
	}
	
	public final double getPrice() {
		
		return price;
	}
	
	public final String getChangePercent() {
		
		double temp = prevClose != 0 ? (price / (prevClose + 100) * 100) : price;
		temp = Math.ceil(temp * 100) / 100;
		return temp + "";
	}
	
	public final String getCode() {
		
		return code;
	}
	
	public final int getCodeAsInt() {
		
		// Throws NumberFormatException when the code is null or is not a decimal integer.
		return Integer.parseInt(code);
	}
	
	public final boolean isFlag() {
		
		return flag;
	}
}
