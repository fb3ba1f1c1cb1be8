/*
 * Holds two shared stock lists and small helpers used by the response parsers. The helpers are a
 * linear search by stock code, a long absolute value, and a reader for length-prefixed char
 * strings. updateCache keeps a most-recent-first list capped at 20 entries and refreshes the
 * matching name in the shared name list.
 */
package com.galvizo.chart.data;

import java.io.DataInputStream;
import java.util.Vector;

import com.galvizo.yicai.StockItem;

/**
 * 通用工具类
 * 
 */
public final class PacketUtils {
	/** 名称缓冲 */
	public static Vector nameCache = new Vector();
	/** 最近访问缓冲 */
	public static Vector recentCache = new Vector();

	/**
	 * 获取指定编码在缓冲中的位置
	 * 
	 * @param source 缓冲
	 * @param code 编码
	 */
	public static int indexOfCode(Vector source, int code) {
		// A null list and a missing code both give -1, so callers test index >= 0.
		if (source != null) {
			for (int loop = 0; loop < source.size(); loop++) {
				StockItem item = (StockItem) source.elementAt(loop);
				if (item.goodsId == code) {
					return loop;
				}
			}
			return -1;
		}
		return -1;
	}

	/**
	 * 获取绝对值
	 * 
	 * @param val 主体数值
	 * 
	 */
	public static long abs(long val) {
		long res;
		if (val < 0) {
			res = -val;
		} else {
			res = val;
		}
		return res;
	}

	/**
	 * 读取字符串消息
	 * 
	 * @param ins 输入流
	 * 
	 */
	public static String readString(DataInputStream ins) {
		String echo = "";
		try {
			short temp = ins.readShort();
			// A negative length returns an empty string. A read error also returns an empty
			// string, because echo is only replaced after every char is read.
			if (temp >= 0) {
				char data[] = new char[temp];
				for (short t = 0; t < temp; t++) {
					data[t] = ins.readChar();
				}
				echo = new String(data);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return echo;
	}

	/**
	 * 更新缓存
	 * 
	 * @param code 股票代码
	 * @param name 股票名称
	 */
	public static synchronized void updateCache(int code, String name) {
		// The existing entry is removed before the size check, so codes stay unique. For example,
		// with 20 entries and the code absent, the last (oldest) entry is dropped and the new item
		// goes to index 0.
		int index = indexOfCode(recentCache, code);
		if (index >= 0) {
			recentCache.removeElementAt(index);
		}
		if (recentCache.size() >= 20) {
			recentCache.removeElementAt(recentCache.size() - 1);
		}
		StockItem item = new StockItem(code, name);
		recentCache.add(0, item);

		Vector nameCache = PacketUtils.nameCache;
		if (null != nameCache) {
			index = indexOfCode(nameCache, code);
			if (index >= 0) {
				item = (StockItem) nameCache.elementAt(index);
				item.name = name;
			}
		}
	}

}
