/*
 * Requests a stock's financial profile with command 21601, answered by FinancialDataResponse. The
 * stock must be set on that response before submit, which writes only its goodsId; handleData
 * rebuilds the packet the same way. The request key appends the goodsId, or 0 when no stock is
 * set.
 */
package com.galvizo.chart.data;

import com.galvizo.yicai.AlertStock;

public final class ProfileRequest extends ProtocolRequest {

	private AlertStock currentStock() {
		return ((FinancialDataResponse) getResult()).getStock();
	}

	@Override
	public final short getCommand() {
		return 21601;
	}

	@Override
	final String getRequestKey() {
		AlertStock stock = currentStock();
		return getClass().getSimpleName()
				+ (stock == null ? 0 : currentStock().goodsId);
	}

	public ProfileRequest() {
		this.freshResult = new FinancialDataResponse();
		initPacket();
	}

	public final void submit() {
		try {
			FinancialDataResponse financialResponse = (FinancialDataResponse) getResult();

			AlertStock stock = financialResponse.getStock();

			this.packetBuffer.writeInt(stock.goodsId);
		} catch (Exception e) {
		}
	}

	@Override
	public final void handleData() {
		initPacket();
		submit();
	}
}
