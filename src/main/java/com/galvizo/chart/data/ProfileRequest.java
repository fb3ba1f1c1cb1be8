package com.galvizo.chart.data;

import com.galvizo.yicai.AlertStock;

/**
 * Requests financial data for the stock held by its FinancialDataResponse, so that stock must be
 * set before submit.
 */
public final class ProfileRequest extends ProtocolRequest {

	private AlertStock currentStock() {
		return ((FinancialDataResponse) getResponse()).getStock();
	}

	@Override
	public final short getCommand() {
		return 21601;
	}

	@Override
	final String getUrl2() {
		AlertStock stock = currentStock();
		return getClass().getSimpleName()
				+ (stock == null ? 0 : currentStock().id);
	}

	public ProfileRequest() {
		this.response = new FinancialDataResponse();
		initPacket();
	}

	public final void submit() {
		try {
			FinancialDataResponse financialResponse = (FinancialDataResponse) getResponse();

			AlertStock stock = financialResponse.getStock();

			// A missing stock throws here, and the exception is swallowed, leaving the packet
			// without an id.
			this.packetBuffer.write(stock.id);
		} catch (Exception e) {
		}
	}

	@Override
	public final void handleData() {
		initPacket();
		submit();
	}
}
