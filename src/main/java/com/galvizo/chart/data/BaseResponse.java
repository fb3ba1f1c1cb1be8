/*
 * Abstract base for decoded responses: subclasses read their fields from a DataInputStream in
 * parse, while the base keeps a failure flag, a timestamp and a Vector of ResultMessage entries
 * that callers append to and read back.
 */
package com.galvizo.chart.data;

import java.io.DataInputStream;
import java.io.Serializable;
import java.util.Vector;

/**
 * @class  基本返回内容以及接口
 * 
 *
 */
public abstract class BaseResponse implements Serializable {
	public abstract boolean parse(DataInputStream dis);

	protected boolean failed = false;
	protected long timestamp = 0;
	protected Vector messages = new Vector();

	public final void setTimestamp(long time) {
		this.timestamp = time;
	}

	public final void addMessage(ResultMessage msg) {
		if (this.messages != null)
			this.messages.addElement(msg);
	}

	public final Vector getMessages() {
		return this.messages;
	}

	public final boolean isFailed() {
		return this.failed;
	}

	public final void markFailed() {
		this.failed = true;
	}
}
