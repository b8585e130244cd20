// Stand-in for the maker's IFC library (not available): reads and writes the STEP values behind the
// attribute getters of the IFC entities.
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.DOUBLE;
import com.welvorix.step.core.EntityInstance;
import com.welvorix.step.core.INTEGER;
import com.welvorix.step.core.LIST;
import com.welvorix.step.core.SET;

import java.util.Collection;

@SuppressWarnings("unchecked")
final class Attributes {

	private Attributes() {
	}

	static <T> T get(Object entity, int index) {
		return (T) ((EntityInstance) entity).getStepAttribute(index);
	}

	static void put(Object entity, int index, Object value) {
		((EntityInstance) entity).setStepAttribute(index, value);
	}

	static DOUBLE real(Object entity, int index) {
		Object value = get(entity, index);
		return value instanceof INTEGER ? new DOUBLE(((INTEGER) value).value) : (DOUBLE) value;
	}

	/** The aggregate as a SET, empty when the value is $. */
	static <T> SET<T> set(Object entity, int index) {
		Object value = get(entity, index);
		return value instanceof Collection ? new SET<T>((Collection<T>) value) : new SET<T>();
	}

	/** The aggregate as a LIST, empty when the value is $. */
	static <T> LIST<T> list(Object entity, int index) {
		LIST<T> list = new LIST<T>();
		Object value = get(entity, index);
		if (value instanceof Collection)
			list.addAll((Collection<T>) value);
		return list;
	}

	static <T> SET<T> inverse(Object entity, String name) {
		return (SET<T>) ((EntityInstance) entity).getStepInverse(name);
	}
}
