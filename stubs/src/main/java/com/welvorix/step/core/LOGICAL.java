// Stand-in for the maker's STEP library (not available): a STEP LOGICAL (.T., .F. or .U.).
package com.welvorix.step.core;

public class LOGICAL {

	public enum Value { TRUE, FALSE, UNKNOWN }

	public Value value;

	public LOGICAL(Value value) {
		this.value = value;
	}

	public String toString() {
		return String.valueOf(value);
	}
}
