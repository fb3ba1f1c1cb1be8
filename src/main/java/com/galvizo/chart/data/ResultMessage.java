/*
 * Carries a numeric id and a text message, used by the response parsers to report results.
 * getMessage turns a null message into an empty string.
 */
package com.galvizo.chart.data;

import java.io.Serializable;

/**
 * 用户消息对象
 * 
 */
public final class ResultMessage implements Serializable {

	/** 消息标识 */
	protected int msgId = 0;
	/** 消息内容 */
	protected String message = "";

	/**
	 * 默认构造函数
	 */
	public ResultMessage() {
	}

	/**
	 * 构造函数
	 * 
	 * @param msgId 标识
	 * @param message 消息
	 */
	public ResultMessage(int msgId, String message) {
		this.msgId = msgId;
		this.message = message;
	}

	/**
	 * 获取消息内容
	 * 
	 */
	public final String getMessage() {
		return message == null ? "" : message;
	}

	public final void setMsgId(int msgId) {
		this.msgId = msgId;
	}

	public final void setMessage(String message) {
		this.message = message;
	}

	@Override
	public final String toString() {
		// toString reads the raw field, so a null message prints as null rather than empty.
		return "[" + getClass().getSimpleName() + "] id : " + msgId + " msg : "	+ message;
	}
}
