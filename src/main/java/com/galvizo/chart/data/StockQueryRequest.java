/*
 * Builds quote list requests whose body comes mostly from the paired QuoteResponse: its timestamp,
 * response type, protocol type, page size, offset and held rows. The caller adds the message type,
 * text, multiplier and explicit codes. The command depends on the response kind. handleData
 * replays the last arguments, so a resend picks up the response's current offset and timestamp.
 */
package com.galvizo.chart.data;

import java.util.ArrayList;

import com.galvizo.yicai.AlertStock;

/**
 * 查询股票信息
 * 
 */
public final class StockQueryRequest extends ProtocolRequest {

	/** 请求类型 */
	protected byte msgType = 1;
	/** 输入查询的股票信息 */
	protected String text = "";
	/** 倍数 */
	protected int multiplier = 1;
	/** 代码集 */
	protected int codes[] = null;

	/**
	 * 构造函数
	 */
	public StockQueryRequest() {
		freshResult = new QuoteResponse();
		initPacket();
	}

	public final void send(byte msgType, String text, int multiplier, int[] codes) {
		this.msgType = msgType;
		this.text = text;
		this.multiplier = multiplier;
		this.codes = codes;

		QuoteResponse resp = (QuoteResponse) getResult();

		try {
			int timeStamp = 0;
			if (resp != null) {
				timeStamp = resp.getTimestamp();
			}
			packetBuffer.writeInt(timeStamp);

			byte responseType = (byte) 0;
			if (resp != null) {
				responseType = (byte) resp.getResponseType();
			}
			packetBuffer.writeByte(responseType);
			// The text is written only when the response type byte is negative.
			if (responseType < 0) {
				packetBuffer.writeString(text);
			}
			packetBuffer.writeByte(msgType);

			short protoType = (short) 0;
			if (resp != null) {
				protoType = resp.getProtocolType();
			}
			packetBuffer.writeByte((byte) protoType);
			int pageSize = 0;
			if (resp != null) {
				pageSize = resp.getPageSize();
			}
			// Rows asked for are pageSize times multiplier, cast to a byte; for example, 20 × 2
			// gives 40.
			packetBuffer.writeByte((byte) (pageSize * multiplier));
			int offset = 0;
			if (resp != null) {
				offset = resp.getOffset();
			}
			packetBuffer.writeShort((short) offset);

			short count = 0;
			if (codes != null) {
				count = (short) codes.length;
			}

			packetBuffer.writeShort(count);
			for (int j = 0; j < count; j++)
			{
				packetBuffer.writeInt(codes[j]);
			}
			ArrayList<AlertStock> items = null;
			if (resp != null) {
				items = resp.getItems();
			}

			byte stocksize = 0;

			stocksize = (byte) (items == null ? 0 : items.size());
			packetBuffer.writeByte(stocksize);
			// Each held row sends its goodsId only when it has a positive previous close and a
			// timestamp is known; otherwise it sends 0. The count byte before the loop says how
			// many ids follow.
			for (short i = 0; i < stocksize; i++) {
				AlertStock stock = items.get(i);
				if (stock != null && stock.previousClose > 0 && timeStamp > 0) {
					packetBuffer.writeInt(stock.goodsId);
				}
				else
				{
					packetBuffer.writeInt(0);
				}
			}
		} catch (Exception e) {
		}
	}

	@Override
	public final short getCommand() {
		QuoteResponse resp = (QuoteResponse) getResult();
		if (resp != null) {
			if (resp.getKind() == QuoteResponse.KIND_FIRST) {
				return 21411;
			}
			if (resp.getKind() == QuoteResponse.KIND_SECOND) {
				return 22009;
			}
		}
		// No response, or any other kind, gives command 0.
		return 0;
	}

	@Override
	final String getRequestKey() {
		QuoteResponse resp = (QuoteResponse) getResult();
		// The sign digits keep, for example, type 5 and type -5 apart, which Math.abs alone would
		// merge. Every input then goes into one hash that is encoded as the key.
		String RetValue = this.getClass().getSimpleName()
				+ Math.abs(resp.getKind()) + Math.abs(resp.getResponseType())
				+ (resp.getResponseType() > 0 ? 0 : 1)
				+ Math.abs(resp.getProtocolType())
				+ (resp.getProtocolType() > 0 ? 0 : 1) + resp.getOffset()
				+ multiplier + text + msgType;

		int tempcode = 0;
		if (codes != null) {
			for (int i = 0; i < codes.length; i++) {
				tempcode = codes[i];
				RetValue += tempcode;
			}
		}
		String key = com.galvizo.yicai.codec.StringCodec.encode(RetValue.hashCode()+"",
				"abcdefg");
		return key;
	}

	/** 获取当前时间戳 */
	public final int getResultCode() {
		// Returns the response timestamp, or 0 when there is no response.
		QuoteResponse resp = (QuoteResponse) getResult();
		return resp != null ? resp.getTimestamp() : 0;
	}

	@Override
	public final void handleData() {
		initPacket();
		send(msgType, text, multiplier, codes);
	}
}
