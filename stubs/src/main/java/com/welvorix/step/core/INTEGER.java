// Stand-in for the maker's STEP library (not available): a STEP INTEGER.
package com.welvorix.step.core;

public class INTEGER {

	public int value;

	public INTEGER(int value) {
		this.value = value;
	}

	public String toString() {
		return String.valueOf(value);
	}
}
