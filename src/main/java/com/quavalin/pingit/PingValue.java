/*
 * Holds one row read back from PingHistory: its id and its text value, which callers parse
 * themselves.
 */
package com.quavalin.pingit;

/**
 * One stored ping: the row id, used as the graph's x, and the ping in ms as stored text.
 */
public class PingValue {
	private long id;
	private String value;

	public PingValue(long id, String value) {
		this.id = id;
		this.value = value;
	}

	public long getId() {
		return id;
	}

	public String getValue() {
		return value;
	}
}
