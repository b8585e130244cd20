// Stand-in for the maker's STEP library (not available): a STEP enumeration value such as .ELEMENT.
package com.welvorix.step.core;

public class ENUM {

	private final String value;

	public ENUM(String value) {
		this.value = value;
	}

	/** The literal without its dots. */
	public String getValue() {
		return value;
	}

	public String toString() {
		return value;
	}
}
