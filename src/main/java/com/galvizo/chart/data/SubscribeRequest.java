/*
 * Sends a watchlist change. send stores the key, mode and code list, and hands the list and mode
 * to the paired SelfSelectResponse as its items and action. It then writes the encoded key, two
 * zero ints, the mode, the count and each stock's goodsId. handleData resends from the stored
 * values, and getRequestKey joins the key, the mode and every id.
 */
package com.galvizo.chart.data;

import java.util.Vector;

import com.galvizo.yicai.StockItem;

/**
 * 自选股订阅
 * 
 */
public final class SubscribeRequest extends ProtocolRequest {

	/** 自选股序列 */
	private Vector codes = new Vector();
	/** 标识 */
	private String key = "";
	/** 请求类型 */
	private short mode;

	/**
	 * 构造函数
	 * 
	 * @param seq 事务标识
	 */
	public SubscribeRequest(int seq) {
		setSequence(seq);
		freshResult = new SelfSelectResponse();
		initPacket();
	}

	public final void send(String key, short mode, Vector codes) {
		this.key = key;
		this.codes = codes;
		if (freshResult != null) {
			((SelfSelectResponse) freshResult).setItems(codes);
		}
		this.mode = mode;
		if (freshResult != null) {
			((SelfSelectResponse) freshResult).setAction(mode);
		}
		// By this point the key, mode and list are already stored on the request and its response.
		// A null list then throws before any bytes are written.
		if (codes == null) {
			throw new NullPointerException("zxg is null");
		}
		try {
			packetBuffer.writeEncoded(key, getSequence());
			packetBuffer.writeInt(0);
			packetBuffer.writeInt(0);
			packetBuffer.writeShort(mode);

			int len = 0;
			if (codes != null) {
				len = codes.size();
			}
			packetBuffer.writeInt(len);
			for (int index = 0; index < len; index++) {
				packetBuffer.writeInt(Integer.valueOf(((StockItem) codes.elementAt(index)).goodsId).intValue());
			}

		} catch (Exception e) {
		}
	}

	@Override
	public final short getCommand() {
		return 3003;
	}

	@Override
	final String getRequestKey() {
		int size = (codes == null) ? 0 : codes.size();
		String curval = "";
		StringBuffer temppackid = new StringBuffer();
		for (int i = 0; i < size; i++) {
			temppackid.append(Integer.valueOf(((StockItem) codes.elementAt(i)).goodsId).intValue());
		}
		curval = temppackid.toString();
		String RetValue = this.getClass().getSimpleName() + key + mode + curval;
		return RetValue;
	}

	public final Vector getCodes() {
		return codes;
	}

	@Override
	public final void handleData() {
		initPacket();
		send(key, mode, codes);
	}

}
