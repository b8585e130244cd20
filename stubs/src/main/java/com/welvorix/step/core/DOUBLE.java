// Stand-in for the maker's STEP library (not available): a STEP REAL.
package com.welvorix.step.core;

public class DOUBLE {

	public double value;

	public DOUBLE(double value) {
		this.value = value;
	}

	public double getValue() {
		return value;
	}

	public String toString() {
		return String.valueOf(value);
	}
}
