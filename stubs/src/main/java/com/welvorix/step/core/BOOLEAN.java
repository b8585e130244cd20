// Stand-in for the maker's STEP library (not available): a STEP BOOLEAN (.T. or .F.).
package com.welvorix.step.core;

public class BOOLEAN {

	public boolean value;

	public BOOLEAN(boolean value) {
		this.value = value;
	}

	public String toString() {
		return String.valueOf(value);
	}
}
