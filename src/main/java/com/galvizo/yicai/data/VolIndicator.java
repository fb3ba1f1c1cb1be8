/*
 * Volume indicator for kind 1. init puts "VOL=" in the first legend and one legend per parameter
 * after it, so count is the parameter count plus one. writeTo sends the parameters as shorts.
 */
package com.galvizo.yicai.data;

import java.io.DataOutputStream;

/**
 * <p>Title: 成交量指标</p>
 */
public class VolIndicator 
	extends IndicatorBase 
{
	public VolIndicator() {
		
		this.kind = 1;
		
		this.init();
	}
	
	@Override
	final void init() {
		
		this.title = "";
		short[] params = this.getParams();
		this.count = params.length + 1;
		this.legends[0] = "VOL=";
		for(int i = 0; i < params.length; i++)
		{
			this.legends[i + 1] = String.valueOf(this.getParams()[i]) + '=';
		}
	}
	
	@Override
	public final void writeTo(DataOutputStream dos) {
		
		try
		{
			writeShorts(dos, getParams());
		}
		catch(Exception ex)
		{
			
		}
	}
}
