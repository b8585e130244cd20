// Stand-in for the maker's STEP library (not available): a progress step of a reader or loader.
package com.welvorix.step.parser.util;

import java.util.EventObject;

public class ProgressEvent extends EventObject {

	private final int currentState;
	private final String message;

	/** currentState is a percentage, -1 when unknown. */
	public ProgressEvent(Object source, int currentState, String message) {
		super(source);
		this.currentState = currentState;
		this.message = message;
	}

	public int getCurrentState() {
		return currentState;
	}

	public String getMessage() {
		return message;
	}
}
