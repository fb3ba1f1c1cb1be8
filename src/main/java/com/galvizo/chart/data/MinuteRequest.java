/*
 * Builds the binary request body for command 21211 from the KlinePacket held in freshResult, and
 * passes returned values on to an optional indicator. handleData calls initPacket and then
 * writeBody. writeBody writes the goods id, level, state, unit bits, flag, period, code and the
 * first and last item times. Only when the flag is 0 does it go on to write the stats, summary,
 * type, indicator and key range. getRequestKey turns the same packet state into a string key.
 */
package com.galvizo.chart.data;

import com.galvizo.yicai.AppConfig;

import java.util.Vector;

public final class MinuteRequest extends ProtocolRequest {

	private com.galvizo.yicai.data.IndicatorBase source;

	/**
	 * Only the indicator constructor sets this, to 2; the no-argument constructor leaves it at 0.
	 */
	private byte type;
	private short code;

	public MinuteRequest() {
		freshResult = new KlinePacket();
		initPacket();
	}

	public MinuteRequest(com.galvizo.yicai.data.IndicatorBase indicator, short code) {
		freshResult = new KlinePacket();
		initPacket();

		source = indicator;
		type = 2;
		this.code = code;
	}

	private com.galvizo.yicai.AlertStock getQuote() {
		return ((KlinePacket) freshResult).getContext();
	}

	/**
	 * Values are dropped when no indicator was given.
	 */
	public final void submit(Vector values) {
		if (source != null) {
			source.setValues(values);
		}
	}

	@Override
	public final short getCommand() {
		return 21211;
	}

	@Override
	final String getRequestKey() {
		com.galvizo.yicai.data.IndicatorBase params = source;
		KlinePacket kPacket = ((KlinePacket) freshResult);
		com.galvizo.yicai.data.MaIndicator accessors = kPacket.getStats();
		// A missing indicator, stats object or array counts as 0 rather than failing.
		int paramsCount = params == null || params.getParams() == null ? 0
				: params.getParams().length;
		int accessorsCount = accessors == null || accessors.getValues() == null ? 0
				: accessors.getValues().length;
		int phase = kPacket.getPhase();
		byte period = kPacket.getPeriod();
		// The parts are joined with no separators, e.g. goodsId 600000, phase 1, period 5, type 2,
		// counts 3 and 0 give "MinuteRequest60000015230".
		return new StringBuilder(this.getClass().getSimpleName())
				.append(getQuote() == null ? 0 : getQuote().goodsId)
				.append(phase)
				.append(period).append(type).append(paramsCount)
				.append(accessorsCount).toString();
	}

	public final void writeBody() {
		try {
			int front, back;

			KlinePacket kPacket = ((KlinePacket) freshResult);
			com.galvizo.yicai.AlertStock quote = kPacket.getContext();

			packetBuffer.writeInt(quote.goodsId);
			byte level = kPacket.getLevel(),
			state = kPacket.getState();

			packetBuffer.writeByte(level);
			packetBuffer.writeByte(state);

			packetBuffer.writeInt(quote.volumeUnit.getBits());
			packetBuffer.writeInt(quote.amountUnit.getBits());

			byte mode = kPacket.getFlag(),
			period = kPacket.getPeriod();
			packetBuffer.writeByte(mode);
			packetBuffer.writeByte(period);

			packetBuffer.writeShort(code);

			front = 0;
			back = 0;

			Vector items = kPacket.getItems();

			// With no items both times stay 0.
			if (items.size() > 0) {
				front = ((com.galvizo.yicai.data.StockData) items.firstElement()).time;
				back = ((com.galvizo.yicai.data.StockData) items.lastElement()).time;
			}

			packetBuffer.writeInt(front); // 开始时间
			packetBuffer.writeInt(back); // 截止时间

			packetBuffer.writeByte((byte) 0);

			com.galvizo.yicai.data.MaIndicator params = kPacket.getStats();
			com.galvizo.yicai.data.DefaultVolIndicator accessors = kPacket.getSummary();

			// The rest of the body is written only when the packet flag is 0.
			if (mode == 0)
			{
				params.writeTo(packetBuffer.getStream());

				// The summary is included only when the packet's protocol id passes the version
				// check.
				if (AppConfig.isVersionAtLeast(kPacket.getProtocolId())) {
					accessors.writeTo(packetBuffer.getStream());
				}

				// The type byte is always written in this branch, even when there is no indicator
				// to follow it.
				packetBuffer.writeByte(type);

				if (source != null) {
					source.writeTo(packetBuffer.getStream());
				}

				int minimum = kPacket.getMinKey(), maximum = kPacket.getMaxKey();

				packetBuffer.writeInt(minimum);
				packetBuffer.writeInt(maximum);
			}
		} catch (Exception e) {
		}
	}

	@Override
	public final void handleData() {
		// initPacket runs before each writeBody, as it does in both constructors.
		initPacket();
		writeBody();
	}
}
