/*
 * Builds the login request for command 2801, whose reply is parsed into a MessageResponse. The
 * name goes through writeEncoded keyed by the sequence, then the password and token are written as
 * plain strings. The three values are kept so handleData can reset the packet and write them again
 * in the same order.
 */
package com.galvizo.chart.data;

public final class AccountLoginRequest extends ProtocolRequest {

	private String name;

	private String password;

	private String token;

	@Override
	public final short getCommand() {
		return 2801;
	}

	@Override
	final String getRequestKey() {
		return getClass().getSimpleName();
	}

	public final String getToken() {
		return this.token;
	}

	public AccountLoginRequest() {
		this.freshResult = new MessageResponse();
		initPacket();
	}

	public AccountLoginRequest(String name, String password,
			String token, int sequence) {
		this.freshResult = new MessageResponse();
		// The sequence is set before sendFields because writeEncoded uses it to encode the name.
		setSequence(sequence);

		initPacket();
		sendFields(name, password, token);
	}

	private void sendFields(String name, String password,
			String token) {
		this.name = name;
		this.password = password;
		this.token = token;

		if (this.packetBuffer != null)
			try {
				this.packetBuffer.writeEncoded(name, getSequence());

				this.packetBuffer.writeString(password);

				this.packetBuffer.writeString(token);
			} catch (Exception e) {
			}
	}

	@Override
	public final void handleData() {
		initPacket();
		sendFields(this.name, this.password, this.token);
	}
}
