/*
 * Serializable pair of a string value and a millisecond timestamp; only the constructor sets the
 * value, while setTimestamp can later replace the time.
 */
package com.galvizo.chart.data;

import java.io.Serializable;

public final class CacheEntry implements Serializable {

	private String value;

	public final String getValue() {
		return this.value;
	}

	private long timestamp;

	public final void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public final long getTimestamp() {
		return this.timestamp;
	}

	public CacheEntry(String value, long timestamp) {
		this.value = "";
		this.timestamp = System.currentTimeMillis();
		this.value = value;
		this.timestamp = timestamp;
	}
}
