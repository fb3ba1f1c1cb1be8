/*
 * Builds a big-endian binary message in memory. Each write goes through a DataOutputStream over a
 * ByteArrayOutputStream, and callers take the bytes from the public buffer field. Both
 * constructors call reset, so a writer is ready at once. After close the stream is null: the typed
 * writes then throw NullPointerException, and writeString prints the failure instead of throwing.
 */
package com.galvizo.yicai.data;

import com.galvizo.yicai.codec.Encoder;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * <p>Title: 数据写入类</p>
 */
public final class DataWriter {
	
	protected String label = null;
	protected DataOutputStream stream;
	public ByteArrayOutputStream buffer = null;
	
	public DataWriter() {
		
		reset();
	}
	
	public DataWriter(String s) {
		
		this.label = s;
		reset();
	}
	
	private void reset() {
		
		buffer = null;
		buffer = new ByteArrayOutputStream();
		stream = null;
		stream = new DataOutputStream(buffer);
	}
	
	public final void close() {
		
		// Errors from closing are ignored, and the fields are cleared either way.
		try {
			buffer.close();
			stream.close();
		} catch (Exception localException) {
		
		}
		
		label = null;
		buffer = null;
		stream = null;
	}
	
	public final void writeByte(byte aByte)
		throws IOException {
		
		if(stream == null)
			throw new NullPointerException("{DataWriter} writeInt error, Stream is null");
		
		stream.writeByte(aByte);
	}
	
	public final void writeInt(int anInt)
			throws IOException {
		
		if(stream == null)
			throw new NullPointerException("{DataWriter} writeInt error, Stream is null");
		
		stream.writeInt(anInt);
	}
	
	public final void writeString(String aString) {
		
		try {
			
			// Writes a 16-bit length and then each char as two bytes, so "ab" takes 6 bytes. Any
			// error is printed, not thrown.
			char[] arrChar = aString.toCharArray();
			short sl = (short)arrChar.length;
			int i = 0;
			
			stream.writeShort(sl);
			
			while(i < sl) {
				
				stream.writeChar(arrChar[i]);
				i++;
			}
		} catch (Exception localException) {
		
			localException.printStackTrace();
		}
	}
	
	public final void writeEncoded(String aString, int anInt) {
		
		if(stream == null)
			throw new NullPointerException("{DataWriter} writeInt error, Stream is null");
		
		// An empty string skips Encoder and is written as a zero length. Otherwise the string is
		// passed to Encoder together with the decimal text of anInt.
		if(aString.length() > 0)
			aString = Encoder.encode(aString, String.valueOf(anInt));
		
		writeString(aString);
	}
	
	public final void writeShort(short aShort)
			throws IOException {
		
		if(stream == null)
			throw new NullPointerException("{DataWriter} writeInt error, Stream is null");
		
		stream.writeShort(aShort);
	}
	
	public final DataOutputStream getStream() {
		
		return this.stream;
	}
}
