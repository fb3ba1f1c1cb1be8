/*
 * Sends a binary request by HTTP POST and turns the reply payload into a DataInputStream that
 * parseStream feeds to the fresh BaseResponse. Subclasses build the body by calling initPacket and
 * writing into the DataWriter, supply the command and request key, and react to decoded data in
 * handleData. openStream writes a RecordHeader and the body, checks the status, reads a fixed-size
 * reply header, checks it against the command and buffers the payload; problems become
 * ResultMessage entries on the current result. The sequence, refreshed from AppConfig after each
 * parse, goes into the next request header.
 */
package com.galvizo.chart.data;

import android.net.Proxy;

import com.galvizo.yicai.AppConfig;
import com.galvizo.yicai.AppLog;
import com.galvizo.yicai.RecordHeader;
import com.galvizo.yicai.data.DataWriter;
import com.galvizo.yicai.info.modules.MBaseModule;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Random;

/**
 * @class 定义通讯协议请求接口,以及通用请求结果的处理
 * 
 *
 */
public abstract class ProtocolRequest extends CachedRequest {
	private HttpURLConnection connection = null;
	protected DataWriter packetBuffer = null;
	protected short defaultVersion = 0;
	protected short specialVersion = 1;
	private int retryCounter;
	private int sequence;

	private void reportError(String errorMsg) {
		BaseResponse responseMsg = (BaseResponse) getResult();

		if (responseMsg != null) {
			responseMsg.addMessage(new ResultMessage(-1, errorMsg));
		}
	}

	protected final DataInputStream openStream(String url, byte[] body)
			throws IOException {
		if ((url == null) || (body == null)) {
			throw new NullPointerException(" post stream is null");
		}

		DataInputStream resultInput = null;

		int packetOpcode = getCommand();

		// Commands 117 and 3301 use specialVersion, every other command defaultVersion; with the
		// field defaults of 1 and 0 both stay below 3, so the header is written.
		boolean isSpecial = (getCommand() == 117)
				|| (getCommand() == 3301);

		short version = isSpecial ? this.specialVersion : this.defaultVersion;

		int i = body.length;
		// A command of 0 skips the network entirely and returns null.
		if (packetOpcode != 0) {// 发送请求时，获取连接
			if (this.connection != null) {
				this.connection.disconnect();
			}

			this.connection = null;

			OutputStream outputStream = null;
			InputStream inputStream = null;

			try {
				String proxyHost = Proxy.getDefaultHost();
				if ((proxyHost != null)&&(!MBaseModule.isLoggedIn())) {
					URL serverUrl = new URL("http://" + proxyHost + ":"
							+ Proxy.getDefaultPort());
					this.connection = ((HttpURLConnection) serverUrl
							.openConnection());
					this.connection.setRequestProperty("X-Online-Host",
							url.replace("http://", ""));
				} else {
					URL serverUrl = new URL(url);
					this.connection = ((HttpURLConnection) serverUrl
							.openConnection());
				}
				this.connection.setDoInput(true);
				this.connection.setDoOutput(true);
				// Reads give up after 10 seconds and connects after 30; a timeout surfaces as an
				// exception handled by the catch below.
				this.connection.setReadTimeout(10000);
				this.connection.setConnectTimeout(30000);
				this.connection.setRequestMethod("POST");
				// Accept Protocol Types
				this.connection.setRequestProperty("accept", "*/*");
				this.connection.setRequestProperty("connection", "Keep-Alive");
				// specify the content-type
				this.connection.setRequestProperty("Content-Type",
						"application/octet-stream");
				// connect the web server
				this.connection.connect();

				// ------------------------------
				// POST DATA TO REMOTE WEB SERVER
				// ------------------------------
				outputStream = this.connection.getOutputStream();
				DataOutputStream dos = new DataOutputStream(outputStream);

				RecordHeader header = new RecordHeader();
				// The header carries the kind marker, the current sequence in offset, the command
				// in the version field and the length of the body argument.
				if (version < 3) {
					header.kind = 12578;
					header.offset = this.sequence;
					header.version = (short) packetOpcode;
					header.length = i;
					header.writeTo(dos);
				}
				dos.write(getBody());
				dos.close();
				int nValue = this.connection.getResponseCode();
				// Expects getResult() to be a non-null BaseResponse here: code 504 gets a timeout
				// message, other codes above 200 get a message with the code appended, codes below
				// 200 a plain one.
				if (nValue != 200) {
					ResultMessage msg = new ResultMessage();
					msg.setMsgId(nValue);
					if (nValue == 504) {
						msg.setMessage("网络连接超时, 请检查您的网络设置, 或稍候重试!\r\n");
					} else if (nValue > 200) {
						msg.setMessage("网络连接失败, 请检查您的网络设置, 或稍候重试!\r\n错误号: "
								+ Integer.toString(nValue));
					} else {
						msg.setMessage("网络连接失败, 请检查您的网络设置, 或稍候重试!");
					}
					if (msg.getMessage().length() > 0) {
						((BaseResponse) getResult()).addMessage(msg);
					}
				} else if (!(isCancelled())) {// 连接请求结果正确
					inputStream = this.connection.getInputStream();

					// 读取12字节的响应头
					byte[] buffer = new byte[RecordHeader.SIZE];
					int readCount;
					int count;
					// One read may return fewer bytes than asked, so this loops until the whole
					// header arrives; an end of stream or cancellation leaves readCount short and
					// resultInput null.
					for (readCount = 0; readCount < RecordHeader.SIZE; readCount += count) {
						count = inputStream.read(buffer, readCount,
								RecordHeader.SIZE - readCount);
						if ((count <= 0) || (isCancelled()))
							break;
					}

					if ((readCount == RecordHeader.SIZE) && (!isCancelled())) {
						ByteArrayInputStream bis = new ByteArrayInputStream(buffer);
						DataInputStream hds = new DataInputStream(bis);
						header.readFrom(hds);
						hds.close();
						bis.close();

						// The reply must carry the same kind marker, a version equal to the
						// command plus one (command 100 expects 101) and a non-negative length;
						// otherwise an error message is added.
						if ((header.kind == 12578)
								&& (header.version == packetOpcode + 1)
								&& (header.length >= 0)) {
							byte[] chunk = new byte[8192];
							// Initial capacity is capped at the chunk size, so a large declared
							// length does not allocate everything up front.
							ByteArrayOutputStream received = new ByteArrayOutputStream(
									Math.min(header.length, chunk.length));
							// Reads at most 8192 bytes at a time and never past header.length; for
							// a length of 20000 and full reads that is 8192, 8192 and 3616.
							for (readCount = 0; readCount < header.length; readCount += count) {
								count = inputStream.read(chunk, 0,
										Math.min(chunk.length, header.length - readCount));
								if ((count <= 0) || (isCancelled()))
									break;
								received.write(chunk, 0, count);
							}

							// Only a complete, uncancelled payload becomes the returned stream.
							if ((readCount == header.length) && (!isCancelled())) {
								ByteArrayInputStream fbis = new ByteArrayInputStream(received.toByteArray());
								resultInput = new DataInputStream(fbis);
							}
						} else {
							reportError("网络错误，请检查您的网络设置");
						}
					}
				}
			} catch (UnknownHostException ex) {
				reportError("网络错误，请检查您的网络设置");
				ex.printStackTrace();
			} catch (Exception e) {// 网络异常时随机切换备用服务器
				reportError("网络错误，请检查您的网络设置");
				e.printStackTrace();
				// The counter goes 1, 2, 3 and drops back to 0 on the fourth failure.
				this.retryCounter += 1;
				if (this.retryCounter > 3) {
					this.retryCounter = 0;
				}
				if (AppConfig.serverList != null) {
					AppConfig.pendingCount = new Random()
							.nextInt(AppConfig.serverList.size());
					if (AppConfig.pendingCount < 0)
						AppConfig.pendingCount = 0;
					else if (AppConfig.pendingCount >= AppConfig.serverList
							.size()) {
						AppConfig.pendingCount = (AppConfig.serverList
								.size() - 1);
						if (AppConfig.pendingCount < 0)
							AppConfig.pendingCount = 0;
					}
					if (((String) AppConfig.serverList
							.elementAt(AppConfig.pendingCount))
							.startsWith("http://"))
						AppConfig.quoteUrl = ((String) AppConfig.serverList
								.elementAt(AppConfig.pendingCount));
					else {
						AppConfig.quoteUrl = ("http://" + (String) AppConfig.serverList
								.elementAt(AppConfig.pendingCount));
					}
				}
				// The exception is rethrown after switching servers, so callers still see the
				// failure.
				throw e;
			} finally {
				// Runs on every path, including the rethrow, closing both streams and the
				// connection.
				if (inputStream != null) {
					inputStream.close();
				}
				if (outputStream != null) {
					outputStream.close();
				}
				if (this.connection != null) {
					this.connection.disconnect();
				}
			}

			if (resultInput == null) {
				this.connection = null;
			}
			return resultInput;
		}

		return null;
	}

	/**
	 * Decodes only when the base check finds a non-null stream with bytes available. A failed
	 * result resets retries to 0; otherwise a positive retry value is replaced by
	 * AppConfig.refreshTime. A non-zero AppConfig status becomes the sequence sent with the next
	 * request.
	 */
	protected final boolean parseStream(DataInputStream dis) throws IOException {
		boolean flag = false;

		if (super.parseStream(dis)) {

			if (this.freshResult != null) {
				flag = ((BaseResponse) this.freshResult).parse(dis);
			}

			handleData();

			if (((BaseResponse) this.freshResult).isFailed()) {
				setRetries(0);
			} else if (getRetries() > 0) {
				setRetries(AppConfig.refreshTime);
			}

			if (AppConfig.getCurrentStatus() != 0) {
				this.sequence = AppConfig.getCurrentStatus();
			}
		}

		return flag;
	}

	/**
	 * Starts a fresh body: any earlier DataWriter is closed and replaced by one built from the
	 * request key, so it must run before the body is written.
	 */
	protected final void initPacket() {
		if (this.packetBuffer != null) {
			this.packetBuffer.close();
			this.packetBuffer = null;
		}

		if (this.packetBuffer == null)
			this.packetBuffer = new DataWriter(getRequestKey());
	}

	/**
	 * Returns an empty array rather than null when no writer or buffer exists.
	 */
	public final byte[] getBody() {
		if (this.packetBuffer == null) {
			return new byte[0];
		}

		if (this.packetBuffer.buffer == null) {
			return new byte[0];
		}

		byte[] output = this.packetBuffer.buffer.toByteArray();

		if (output == null) {
			return new byte[0];
		}

		return output;
	}

	public abstract void handleData();

	abstract String getRequestKey();

	public abstract short getCommand();

	public final void setSequence(int count) {
		this.sequence = count;
	}

	public final int getSequence() {
		return this.sequence;
	}

	/**
	 * Keeps only letters and digits; inside the bracket only the first ^ negates and the later
	 * ones are literal, so ^ also survives. For example "a/b?c=1" becomes "abc1".
	 */
	public final String getCacheKey() {
		return getRequestKey().replaceAll("[^0-9^a-z^A-Z]", "");
	}

	protected final void logRequest() {
		AppLog.log("[HttpRequest]", "request url : " + getUrl() + " "
				+ getRequestKey());
	}
}
