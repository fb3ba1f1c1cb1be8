/*
 * Builds a detail request for one stock. The constructor pairs the request with a
 * StockListResponse and opens a packet. handleData reopens the packet and then writes the stock
 * id, the type, the running total and the row limit, all taken from that response.
 */
package com.galvizo.chart.data;

import com.galvizo.yicai.AlertStock;

/**
 * 明细处理
 * 
 */
public final class DetailRequest extends ProtocolRequest {
	/** 明细条数 */
	private short limit = 40;
	
	public DetailRequest() {
		freshResult = new StockListResponse();
		initPacket();
	}

	@Override
	public final short getCommand() {
		return 21505;
	}

	@Override
	final String getRequestKey() {
		StockListResponse resp = (StockListResponse) getResult();
		AlertStock stock = resp.getStock();

		// With no stock attached the key ends in 0, so every such request shares the single key
		// DetailRequest0.
		int spikeNo = 0;
		if (stock != null) {
			spikeNo = stock.goodsId;
		}
		String RetValue = this.getClass().getSimpleName() + spikeNo;
		return RetValue;
	}

	public final void send() {
		try {
			StockListResponse resp = (StockListResponse) getResult();
			AlertStock stock = resp.getStock();
			packetBuffer.writeInt(stock.goodsId);
			packetBuffer.writeByte(resp.getType());
			packetBuffer.writeInt(resp.getTotal());
			packetBuffer.writeShort(limit);
		} catch (Exception e) {
		}
	}

	@Override
	public final void handleData() {
		initPacket();
		send();
	}

}
