/*
 * Moving-average indicator for kind 0. Its parameters set the count and the legends, for example
 * "5=" for a parameter of 5, and writeTo sends them as shorts.
 */
package com.galvizo.yicai.data;

import java.io.DataOutputStream;

public final class MaIndicator 
	extends IndicatorBase 
{
	public MaIndicator() {
		
		this.kind = 0;
		this.count = this.getParams().length;
		
		this.init();
	}
	
	@Override
	final void init() {
		
		this.title = "MA ";
		short[] params = this.getParams();
		for(int i = 0; i < params.length; i++)
		{
			// At most the seven legend slots are filled; any further parameters get no legend.
			if(i < this.legends.length)
				this.legends[i] = String.valueOf(params[i]) + '=';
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
