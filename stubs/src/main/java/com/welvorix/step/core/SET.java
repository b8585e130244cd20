// Stand-in for the maker's STEP library (not available): a STEP SET, in file order.
package com.welvorix.step.core;

import java.util.Collection;
import java.util.LinkedHashSet;

public class SET<E> extends LinkedHashSet<E> {

	public SET() {
	}

	public SET(Collection<? extends E> c) {
		super(c);
	}
}
