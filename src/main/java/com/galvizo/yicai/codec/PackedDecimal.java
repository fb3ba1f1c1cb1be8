/*
 * Packs a long into one int: the top 3 bits hold a base-16 exponent and the low 29 bits a signed
 * mantissa. This gives a wider range at the cost of precision.
 */
package com.galvizo.yicai.codec;

import java.io.Serializable;

public final class PackedDecimal 
	implements Serializable
{
	static int MAX_MANTISSA = 268435455;
	static int MIN_MANTISSA = -268435456;
	static int MAX_SHIFTS = 7;
	static int MANTISSA_MASK = 536870911;
	static int EXPONENT_MASK = -536870912;
	private int bits;
	
	public PackedDecimal() {
		bits = 0;
	}
	
	public PackedDecimal(long value) {
		
		this.setValue(value);
	}
	
	public final long toLong() {

		// Shifting left and then arithmetically right by 3 sign-extends the 29-bit mantissa, which
		// is then multiplied by 16 once for each exponent step.
		long mantissa = this.bits << 3 >> 3;
		int exponent = this.bits >>> 29;

		for (int i = 0; i < exponent; i++) {
			mantissa *= 16;
		}

		return mantissa;
	}
	
	public final void setBits(int newBits) {
		
		this.bits = newBits;
	}
	
	public final void setValue(long value) {

		int exponent;

		// Divides by 16 until the mantissa fits or 7 steps have run, rounding on the remainder.
		// For example, 300000008 becomes mantissa 18750001 with exponent 1, which reads back as
		// 300000016.
		for (exponent = 0; (value > PackedDecimal.MAX_MANTISSA) || (value < PackedDecimal.MIN_MANTISSA); ) {
			int remainder = (int)(value % 16);
			value /= 16;
			if (remainder >= 8) {
				value +=1;
			}	
			else if (remainder <= -8) {
				
				value -=1;
			}
			exponent++;
			if (exponent >= PackedDecimal.MAX_SHIFTS) {
				break;
			}
		}

		int new_bits = (exponent << 29 & PackedDecimal.EXPONENT_MASK) + ((int)value & PackedDecimal.MANTISSA_MASK);

		this.bits = new_bits;
	}
	
	public final int getBits() {
		
		return this.bits;	
	}
}
