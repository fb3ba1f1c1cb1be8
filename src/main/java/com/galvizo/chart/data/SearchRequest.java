/*
 * Sends a query string for command 2901 and pairs it with a WatchlistResponse. setQuery stores the
 * text and writes it encoded with the sequence number. handleData reopens the packet and rewrites
 * the stored query.
 */
package com.galvizo.chart.data;

/**
 * 自选股请求
 * 
 */
public final class SearchRequest extends ProtocolRequest {

	/** 查询字符串 */
	private String query;

	/**
	 * 构造函数
	 * 
	 * @param seq 事物标记
	 */
	public SearchRequest(int seq) {
		// 添加解析类
		freshResult = new WatchlistResponse();
		initPacket();
		setSequence(seq);
	}

	public final void setQuery(String str) {
		query = str;
		if (packetBuffer != null) {
			try {
				packetBuffer.writeEncoded(str, getSequence());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public final short getCommand() {
		return 2901;
	}

	@Override
	final String getRequestKey() {
		String RetValue = this.getClass().getSimpleName() + query ;
		return RetValue;
	}

	@Override
	public final void handleData() {
		initPacket();
		setQuery(query);
	}
}
