package com.pelnovel.snm.alipay;

/**
 * Reads resultStatus out of the "resultStatus={..};memo={..};result={..}" an Alipay client returns.
 */
public class Result {

	private final String raw;
	/**
	 * resultStatus after parseResult(): "9000" paid, "4000" failed, "4001" bad order, "6001"
	 * cancelled, "6002" network error; null when absent.
	 */
	public String rs;

	public Result(String raw) {
		this.raw = raw;
	}

	public void parseResult() {
		rs = field("resultStatus");
	}

	/**
	 * The text between "name={" and the next "}", or null when the field is missing.
	 */
	private String field(String name) {
		if (raw == null) {
			return null;
		}
		String start = name + "={";
		int from = raw.indexOf(start);
		if (from < 0) {
			return null;
		}
		from += start.length();
		int end = raw.indexOf('}', from);
		return end < 0 ? null : raw.substring(from, end);
	}
}
