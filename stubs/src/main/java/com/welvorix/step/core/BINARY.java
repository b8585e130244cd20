// Stand-in for the maker's STEP library (not available): a STEP BINARY, kept as its hex digits.
package com.welvorix.step.core;

public class BINARY {

	private final String value;

	public BINARY(String value) {
		this.value = value;
	}

	public String getValueAsString() {
		return value;
	}

	public String toString() {
		return value;
	}
}
