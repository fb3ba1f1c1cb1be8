/*
 * Parses the full watchlist. On flag 0 it reads the sync counters into shared static fields and
 * rebuilds entries in server order, reusing existing StockItem objects matched by code so known
 * names survive. Any other flag adds an error message with id -1. loaded is set in both cases.
 */
package com.galvizo.chart.data;

import java.io.DataInputStream;
import java.util.Vector;

import com.galvizo.yicai.StockItem;

/**
 * 自选股解析器
 * 
 */
public final class WatchlistResponse extends BaseResponse {
	/**
	 * Static, so they are shared by every instance; SelfSelectResponse also writes them after a
	 * successful change.
	 */
	public static int lastSeq;
	public static int totalRecords;
	public static int syncTime;
	public static int syncCount;

	/** 请求加载自选股 */
	public static boolean loaded = false;
	/** 自选股集合 */
	private Vector entries = new Vector();

	/**
	 * 默认构造函数
	 */
	public WatchlistResponse() {
		super();
	}

	/**
	 * 获取自选股集合
	 * 
	 */
	public final Vector getEntries() {
		return entries;
	}

	@Override
	public final boolean parse(DataInputStream ins) {
		try {
			if (entries == null) {
				entries = new Vector();
			}

			int flag = ins.readInt();
			String msg = PacketUtils.readString(ins);

			if (flag == 0) {
				lastSeq = ins.readInt();
				totalRecords = ins.readInt();

				int size = ins.readInt();

				Vector oldentry = entries;

				entries = new Vector();

				for (int i = 0; i < size; i++) {
					int code = ins.readInt();

					// New codes get an item with an empty name, and codes missing from the reply
					// are dropped.
					int index = PacketUtils.indexOfCode(oldentry, code);
					if (index < 0) {

						StockItem item = new StockItem(code, "");
						entries.addElement(item);
					} else {
						entries.addElement(oldentry.elementAt(index));
					}
				}

				loaded = true;
			} else {
				getMessages().add(new ResultMessage(-1, msg));
				loaded = true;
			}

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
}
