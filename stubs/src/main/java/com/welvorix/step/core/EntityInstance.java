// Stand-in for the maker's STEP library (not available): one #n= instance of a STEP file with its
// attribute values and the inverse relations its model computed.
package com.welvorix.step.core;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class EntityInstance implements ClassInterface {

	private int stepLineNumber;
	private String className;
	private String stepLine;
	private List<Object> attributes = new LIST<Object>();
	private final Map<String, SET<Object>> inverses = new HashMap<String, SET<Object>>();

	/** Sets what the reader found: #n, the entity name, the record text and the attribute values. */
	public void setStepData(int stepLineNumber, String className, String stepLine, List<Object> attributes) {
		this.stepLineNumber = stepLineNumber;
		this.className = className;
		this.stepLine = stepLine;
		this.attributes = attributes;
	}

	public Object getStepAttribute(int index) {
		return index < attributes.size() ? attributes.get(index) : null;
	}

	/** Changes a value; the STEP line is then written anew from the values. */
	public void setStepAttribute(int index, Object value) {
		while (attributes.size() <= index)
			attributes.add(null);
		attributes.set(index, value);
		stepLine = null;
	}

	public List<Object> getStepAttributes() {
		return attributes;
	}

	public synchronized SET<Object> getStepInverse(String name) {
		SET<Object> set = inverses.get(name);
		return set == null ? new SET<Object>() : new SET<Object>(set);
	}

	public synchronized void addStepInverse(String name, Object object) {
		inverses.computeIfAbsent(name, k -> new SET<Object>()).add(object);
	}

	public String getStepLine() {
		if (stepLine == null)
			stepLine = "#" + stepLineNumber + "= " + className.toUpperCase(Locale.ROOT) + format(attributes) + ";";
		return stepLine;
	}

	public int getStepLineNumber() {
		return stepLineNumber;
	}

	public String getClassName() {
		return className;
	}

	public String toString() {
		return className + " (#" + stepLineNumber + ")";
	}

	/** A value as STEP text. */
	public static String format(Object value) {
		if (value == null)
			return "$";
		if (value instanceof ClassInterface)
			return "#" + ((ClassInterface) value).getStepLineNumber();
		if (value instanceof STRING)
			return "'" + ((STRING) value).value + "'";
		if (value instanceof ENUM)
			return "." + ((ENUM) value).getValue() + ".";
		if (value instanceof BOOLEAN)
			return ((BOOLEAN) value).value ? ".T." : ".F.";
		if (value instanceof LOGICAL)
			return "." + ((LOGICAL) value).value.name().charAt(0) + ".";
		if (value instanceof BINARY)
			return "\"" + ((BINARY) value).getValueAsString() + "\"";
		if (value instanceof DOUBLE) {
			String s = String.valueOf(((DOUBLE) value).value).toUpperCase(Locale.ROOT);
			return s.endsWith(".0") ? s.substring(0, s.length() - 1) : s;
		}
		if (value instanceof Collection) {
			StringBuilder sb = new StringBuilder("(");
			for (Object o : (Collection<?>) value)
				sb.append(sb.length() > 1 ? "," : "").append(format(o));
			return sb.append(")").toString();
		}
		return value.toString();
	}
}
