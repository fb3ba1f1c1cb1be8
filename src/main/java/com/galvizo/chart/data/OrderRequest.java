/*
 * Order request for command 1205, answered by a StatusResponse. setOrder stores five fields and
 * writes them: the account through writeEncoded keyed by the sequence, then price and quantity, a
 * constant int 1, then market and extra. handleData rebuilds the packet from the stored fields.
 */
package com.galvizo.chart.data;

public final class OrderRequest extends ProtocolRequest {

	protected String price = "";

	protected String quantity = "";

	protected String account = "";

	protected String market = "";

	protected String extra = "";

	public OrderRequest(int sequence) {
		this.freshResult = new StatusResponse();
		setSequence(sequence);
		initPacket();
	}

	public final void setOrder(String account, String price,
			String quantity, String market, String extra) {
		this.account = account;
		this.price = price;
		this.quantity = quantity;
		this.market = market;
		this.extra = extra;
		try {
			this.packetBuffer.writeEncoded(account, getSequence());

			this.packetBuffer.writeString(price);

			this.packetBuffer.writeString(quantity);

			this.packetBuffer.writeInt(1);

			this.packetBuffer.writeString(market);
			this.packetBuffer.writeString(extra);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final short getCommand() {
		return 1205;
	}

	@Override
	public final String getRequestKey() {
		// The account is not part of the key, so orders that differ only in account share one key.
		return getClass().getSimpleName() + this.price + this.quantity
				+ this.market + this.extra;
	}

	@Override
	public final void handleData() {
		initPacket();
		setOrder(this.account, this.price, this.quantity, this.market,
				this.extra);
	}
}
