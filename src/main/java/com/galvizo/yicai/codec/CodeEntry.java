/*
 * Holds one code table entry: its code bits, code length, data type, source data length and data
 * offset.
 */
package com.galvizo.yicai.codec;

public final class CodeEntry
{
	short	codeBits;		/* 编码信息 */
	byte	codeLen;		/* 编码长度 */
	byte	dataType; 		/* 数据类型 */
	byte	dataLength;		/* 源数据长度 */
	int dataBias;			/* 数据开始偏移 */
	
	/**
     * 缺省构造函数
     */
	public CodeEntry()
	{
		codeBits = 0;
		codeLen = 0;
		dataType = 0;
		dataLength = 0;
		dataBias = 0;
	}
	
	public CodeEntry(int codeBits, int codeLen, char dataType, int dataLength, int dataBias)
	{
		// Each argument is narrowed to a short or a byte, so a value out of range wraps; for
		// example, a data length of 200 is stored as -56.
		this.codeBits = (short)codeBits;
		this.codeLen = (byte)codeLen;
		this.dataType = (byte)dataType;
		this.dataLength = (byte)dataLength;
		this.dataBias = dataBias;
	}
	
	@Override
	public final String toString()
	{
		return "m_wCodeBits" + codeBits   
				+ "  m_cCodeLen " + codeLen  
				+ " 数据类型 " + dataType
				+ "  数据长度 " + dataLength + " m_dwDataBias " + dataBias;
	}
}
