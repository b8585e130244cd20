// Stand-in for the maker's geometry loader (not available): a source the loader cannot read.
package com.welvorix.loader3d.core;

public class NotSupportedException extends Exception {

	public NotSupportedException() {
	}

	public NotSupportedException(String message) {
		super(message);
	}
}
