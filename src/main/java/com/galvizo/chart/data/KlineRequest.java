/*
 * Builds the candlestick request for the security held by its QuoteDecoder result. It uses command
 * 21101 and writes the goods id, ma10, ma20 and a trailing byte 2. The request key joins the class
 * name with the goods id, or 0 when no quote is set.
 */
package com.galvizo.chart.data;

import com.galvizo.yicai.AlertStock;

public final class KlineRequest extends ProtocolRequest {
	public KlineRequest() {
		freshResult = new QuoteDecoder();
		initPacket();
	}

	private AlertStock currentData() {
		return ((QuoteDecoder) getResult()).getQuote();
	}

	@Override
	public final short getCommand() {
		return 21101;
	}

	@Override
	final String getRequestKey() {
		AlertStock data = currentData();
		return new StringBuilder(String.valueOf(getClass().getSimpleName()))
				.append(data == null ? 0 : currentData().goodsId).toString();
	}

	public final void sendRequest() {
		try {
			AlertStock alertStock = ((QuoteDecoder) getResult()).getQuote();
			packetBuffer.writeInt(alertStock.goodsId);
			packetBuffer.writeInt(alertStock.ma10);
			packetBuffer.writeInt(alertStock.ma20);
			packetBuffer.writeByte((byte) 2);
		} catch (Exception e) {}
	}

	@Override
	public final void handleData() {
		initPacket();
		sendRequest();
	}
}
