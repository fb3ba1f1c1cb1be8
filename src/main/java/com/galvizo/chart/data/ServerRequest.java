/*
 * Builds the handshake request for command 117, answered by VersionResponse. The constructor
 * records the login type in AppConfig and statics, stores account, phone and user name in the
 * response, derives the user type to send, and writes type, sequence, phone, encoded account,
 * name, session, client version and build, fixed values and the two extra strings. The statics
 * keep the last session, version and build.
 */
package com.galvizo.chart.data;

import com.galvizo.yicai.AppConfig;

public final class ServerRequest extends ProtocolRequest {

	private String content = "";
	private String reason = "";
	public static int sessionId;
	public static String clientVersion;
	public static int clientBuild;
	public static short serverType;

	public ServerRequest() {
		this.freshResult = new VersionResponse();
		initPacket();
	}

	public ServerRequest(short type, String account,
			String userName, String phone, int session,
			String version, int build) {
		AppConfig.loginType = type;
		serverType = type;

		// Types 3 and 4 move account into content or reason; every type above 2 then sends account
		// and user name empty.
		if (type > 2) {
			if (type == 3) {
				this.content = account;
			} else if (type == 4) {
				this.reason = account;
			}
			account = "";
			userName = "";
		}
		this.freshResult = new VersionResponse();
		((VersionResponse) this.freshResult).setUserType(type);
		initPacket();

		((VersionResponse) this.freshResult).setAccountNumber(account);

		((VersionResponse) this.freshResult).setUserName(userName);

		// Sequence 0 is used for the written int, for encoding the account, and as the response's
		// minimum version.
		setSequence(0);
		((VersionResponse) this.freshResult).setMinVersion(getSequence());

		((VersionResponse) this.freshResult).setPhone(phone);

		sessionId = session;
		clientVersion = version;
		clientBuild = build;
		if (this.packetBuffer != null)
			try {
				String str1 = ((VersionResponse) this.freshResult).getAccountNumber();
				String str2 = ((VersionResponse) this.freshResult).getPhone();
				String str3 = ((VersionResponse) this.freshResult).getUserName();
				short s = ((VersionResponse) this.freshResult).getUserType();

				// For types below 3 the sent type is recomputed: 0 without an account, 1 with
				// account, phone and requested type 0, otherwise 2. Example: type 1 with account
				// and phone sends 2.
				if (serverType < 3)
					if (str1.length() > 0) {
						if ((str2.length() > 0) && (s == 0)) {
							serverType = 1;
						} else {
							serverType = 2;
						}
					} else {
						serverType = 0;
					}
				((VersionResponse) this.freshResult).setUserType(serverType);

				this.packetBuffer.writeShort(
						((VersionResponse) this.freshResult).getUserType());

				this.packetBuffer.writeInt(getSequence());

				this.packetBuffer.writeString(str2);

				this.packetBuffer.writeEncoded(str1, getSequence());

				this.packetBuffer.writeString(str3);

				this.packetBuffer.writeInt(sessionId);
				this.packetBuffer.writeString(clientVersion);
				this.packetBuffer.writeInt(clientBuild);
				this.packetBuffer.writeInt(3);
				this.packetBuffer.writeInt(0);
				this.packetBuffer.writeInt(0);
				this.packetBuffer.writeString("");
				this.packetBuffer.writeInt(11);
				this.packetBuffer.writeString(this.content);
				this.packetBuffer.writeString(this.reason);
				this.packetBuffer.writeString("");
			} catch (Exception e) {
			}
	}

	@Override
	public final short getCommand() {
		return 117;
	}

	@Override
	final String getRequestKey() {
		return getClass().getSimpleName();
	}

	@Override
	public final void handleData() {
		initPacket();
	}
}
