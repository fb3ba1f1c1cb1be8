/*
 * Shared state for chart indicators. A kind index selects a parameter series, which getParams
 * fetches from AppConfig and narrows to shorts. Subclasses set kind and then call init to fill
 * title, legends and count from those parameters. They also override writeTo to serialise the
 * parameters.
 */
package com.galvizo.yicai.data;

import com.galvizo.yicai.AppConfig;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.Vector;

/**
 * 指标基本数据类
 */
public class IndicatorBase
	implements Serializable 
{
	protected Vector values;
	int count = 0;
	int kind = -1;
	public long startTime = 0L;
	public long endTime = 0L;
	public boolean enabled = false;
	String title = "";
	String[] legends = new String[7];
	boolean loaded = false;
	protected int[] periods = new int[7];
	
	public void writeTo(DataOutputStream dos) {
		
	}
	
	void init() {
		
	}
	
	static void writeShorts(DataOutputStream dos, short[] arrShort) {
		
		// Writes the array length as one byte and then each value as a 16-bit short; a null array
		// writes a single zero byte. Any IOException is swallowed.
		int slen = 0;
		
		try {
			slen = arrShort == null ? 0 : arrShort.length;
			dos.writeByte((byte)slen);
			
			int i = 0;
			while(i < slen) {
				
				dos.writeShort(arrShort[i]);
				i++;
			}
		}
		catch (IOException localIOException) {
			
		}
	}
	
	public final void setValues(Vector vector) {
		
		this.values = vector;
	}
	
	/**
	 * The values given to setValues as an array, or null when none were given.
	 */
	public final Object[] getValues() {
		
		return this.values == null ? null : this.values.toArray();
	}
	
	public final short[] getParams() {
		
		IntSeries series = null;
		short[] params = new short[0];
		
		// A kind inside the configured groups is read straight from the list; any other kind goes
		// to AppConfig.buildIndicator. A null series leaves an empty array.
		if(kind >= 0 && kind < AppConfig.indicatorGroups.size())
			series = (IntSeries)AppConfig.indicatorGroups.elementAt(kind);
		else
			series = AppConfig.buildIndicator(AppConfig.indicatorGroups, kind);
		
		if(series != null)
		{
			params = new short[series.getSize()];
			int[] temp = series.getValues();
			for(int i = 0; i < params.length && i < temp.length; i++)
				params[i] = (short)temp[i];
		}
		
		return params;
	}
}
