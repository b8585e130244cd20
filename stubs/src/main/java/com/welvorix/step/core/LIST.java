// Stand-in for the maker's STEP library (not available): a STEP LIST.
package com.welvorix.step.core;

import java.util.ArrayList;
import java.util.Collection;

public class LIST<E> extends ArrayList<E> {

	public LIST() {
	}

	public LIST(Collection<? extends E> c) {
		super(c);
	}
}
