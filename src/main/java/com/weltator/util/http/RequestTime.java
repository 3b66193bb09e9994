package com.weltator.util.http;

/**
 * Start and end uptime of one request, logged by RequestTimeListener.
 */
public class RequestTime {
	private String url;
	private long startTime;
	private long endTime;

	public void setUrl(String url) {
		this.url = url;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	@Override
	public String toString() {
		return url + " : " + (endTime - startTime) + "ms";
	}
}
