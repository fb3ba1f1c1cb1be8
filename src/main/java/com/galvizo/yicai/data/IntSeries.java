/*
 * Holds an int array with its length, a step and a label. setValues turns null into an empty
 * array, so getValues then returns an empty array rather than null. The array is stored and
 * returned without copying.
 */
package com.galvizo.yicai.data;

/**
 * 整数值集合
 */
public final class IntSeries 
{
	protected int step = 0;	
	
	protected int size = 0;
	
	protected int[] values = new int[0];
	
	protected String label = "";
	
	public final int getSize() {
		
		return this.size;
	}
	
	public final void setStep(int paramStep) {
		
		this.step = paramStep;
	}
	
	public final void setLabel(String paramLabel) {
		
		this.label = paramLabel;
	}
	
	public final void setValues(int[] paramValues) {
		
		this.values = paramValues == null ? new int[0] : paramValues;
		this.size = paramValues == null ? 0 : paramValues.length;
	}
	
	public final int[] getValues() {
		
		return this.values;
	}
}
