/*
 * Tree-table node that turns IFC roots, properties and other values into per-column display text.
 * The type of userObject picks the branch. A root shows its line and name. A property shows its
 * name, a rendered value, its property set's name and its class. Anything else, and any column a
 * branch does not handle, falls through to the generic switch, which formats userObject,
 * propertySet and detail with toDisplayValue. ifcValueToDisplay turns step value wrappers into
 * Java values, and setValueAt does nothing, so nodes are read-only.
 */
package com.welvorix.gui.ifc.views.propertiesview;

import com.welvorix.gui.core.util.treetable.AbstractTreeTableNode;
import com.welvorix.ifctoolbox.ifc.IfcComplexProperty;
import com.welvorix.ifctoolbox.ifc.IfcProperty;
import com.welvorix.ifctoolbox.ifc.IfcPropertyBoundedValue;
import com.welvorix.ifctoolbox.ifc.IfcPropertyEnumeratedValue;
import com.welvorix.ifctoolbox.ifc.IfcPropertyListValue;
import com.welvorix.ifctoolbox.ifc.IfcPropertyReferenceValue;
import com.welvorix.ifctoolbox.ifc.IfcPropertySet;
import com.welvorix.ifctoolbox.ifc.IfcPropertySingleValue;
import com.welvorix.ifctoolbox.ifc.IfcPropertyTableValue;
import com.welvorix.ifctoolbox.ifc.IfcRoot;
import com.welvorix.ifctoolbox.ifc.IfcSimpleProperty;
import com.welvorix.ifctoolbox.ifc.IfcValue;
import com.welvorix.step.core.BINARY;
import com.welvorix.step.core.BOOLEAN;
import com.welvorix.step.core.ClassInterface;
import com.welvorix.step.core.DOUBLE;
import com.welvorix.step.core.ENUM;
import com.welvorix.step.core.INTEGER;
import com.welvorix.step.core.LOGICAL;
import com.welvorix.step.core.STRING;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PropertyNode extends AbstractTreeTableNode {

	private Object userObject;
	/**
	 * Only shown in column 2 of a property row when it is an IfcPropertySet; in the generic branch
	 * it fills column 1.
	 */
	private Object propertySet;
	private Object detail;

	public PropertyNode(Object userObject) {
		this(userObject, null, null);
	}

	public PropertyNode(Object userObject, Object propertySet) {
		this(userObject, propertySet, null);
	}

	public PropertyNode(Object userObject, Object propertySet, Object detail) {
		this.userObject = userObject;
		this.propertySet = propertySet;
		this.detail = detail;
	}

	public Object getUserObject() {
		return userObject;
	}

	public Object getValueAt(int column) {
		if (userObject instanceof IfcRoot)
			switch (column) {
			case 0:
				return getObjectLine(((IfcRoot) userObject));
			case 1:
				return getObjectName(((IfcRoot) userObject));
			case 2:
				return "";
			}
		else if (userObject instanceof IfcProperty)
			switch (column) {
			case 0:
				return ((IfcProperty) userObject).getName().getDecodedValue();
			case 1:
				IfcProperty property = (IfcProperty) userObject;
				
				// A complex property shows its usage name instead of a value.
				if (property instanceof IfcComplexProperty)
					return ((IfcComplexProperty) property).getUsageName()
							.getDecodedValue();
				else if (property instanceof IfcSimpleProperty) {
					if (property instanceof IfcPropertySingleValue) {
						Object value = ifcValueToDisplay(((IfcPropertySingleValue) property)
								.getNominalValue());
						if (value == null)
							return "";
						else
							return value.toString();
					} else if (property instanceof IfcPropertyEnumeratedValue) {
						StringBuilder sb = new StringBuilder();
						Iterator<IfcValue> i = ((IfcPropertyEnumeratedValue) property)
								.getEnumerationValues().iterator();
						while (i.hasNext()) {
							Object value = ifcValueToDisplay(i.next());
							if (value != null) {
								// Values are joined with ", ", with no separator before the first.
								if (sb.length() > 0)
									sb.append(", ");
								sb.append(value.toString());
							}
						}
						return sb.toString();
					} else if (property instanceof IfcPropertyBoundedValue) {
						Object lowerBound = ifcValueToDisplay(((IfcPropertyBoundedValue) property)
								.getLowerBoundValue());
						Object upperBound = ifcValueToDisplay(((IfcPropertyBoundedValue) property)
								.getUpperBoundValue());
						// A null bound becomes empty text, as in "Lower Bound:  / Upper Bound:
						// 5.0".
						return "Lower Bound: " + lowerBound + " / "
								+ "Upper Bound: " + upperBound;
					} else if (property instanceof IfcPropertyTableValue) {
						List<Object> definingValues = new ArrayList<Object>();
						List<Object> definedValues = new ArrayList<Object>();
						Iterator<IfcValue> i = ((IfcPropertyTableValue) property)
								.getDefiningValues().iterator();
						while (i.hasNext()) {
							definingValues.add(ifcValueToDisplay(i.next()));
						}
						i = ((IfcPropertyTableValue) property)
								.getDefinedValues().iterator();
						while (i.hasNext()) {
							definedValues.add(ifcValueToDisplay(i.next()));
						}
						// Lists print in brackets, as in "Defining Values: [1, 2] / Defined
						// Values: [a, b]".
						return "Defining Values: " + definingValues + " / "
								+ "Defined Values: " + definedValues;
					} else if (property instanceof IfcPropertyReferenceValue) {
						// The reference is optional; an unset one shows as empty text.
						Object reference = ((IfcPropertyReferenceValue) property).getPropertyReference();
						return reference == null ? "" : getObjectLine((ClassInterface) reference);
					} else if (property instanceof IfcPropertyListValue) {
						StringBuilder sb = new StringBuilder();
						Iterator<IfcValue> i = ((IfcPropertyListValue) property)
								.getListValues().iterator();
						while (i.hasNext()) {
							Object value = ifcValueToDisplay(i.next());
							if (value != null) {
								// List values use "; " where enumerated values use ", ".
								if (sb.length() > 0)
									sb.append("; ");
								sb.append(value.toString());
							}
						}
						return sb.toString();
					}
				}
				// Property kinds not matched above show empty text.
				return "";
			case 2:
				if (propertySet instanceof IfcPropertySet)
					return getObjectName(((IfcRoot) propertySet));
				else
					return "";
			case 3:
				return ((IfcProperty) userObject).getClassName();
			}
		switch (column) {
		case 0:
			return toDisplayValue(userObject);
		case 1:
			return toDisplayValue(propertySet);
		case 2:
			return toDisplayValue(detail);
		default:
			return "";
		}
	}

	/**
	 * Left empty, so edits made in the table are never stored.
	 */
	public void setValueAt(int column, Object value) {
	}

	/**
	 * ClassInterface is tested first, so a model object shows as its class name and line, never
	 * through the value branches.
	 */
	private static Object toDisplayValue(Object object) {
		if (object instanceof ClassInterface)
			return getObjectLine((ClassInterface) object);
		else if (object instanceof ENUM)
			return ((ENUM) object).getValue();
		else if (object instanceof IfcValue)
			return ifcValueToDisplay((IfcValue) object);
		else if (object != null)
			return object.toString();
		else
			return "";
	}

	/**
	 * Unwraps each step type to a plain Java value; null gives empty text, and an unknown subtype
	 * throws a RuntimeException that escapes from getValueAt.
	 */
	private static Object ifcValueToDisplay(IfcValue ifcValue) {
		if (ifcValue instanceof BINARY)
			return ((BINARY) ifcValue).getValueAsString();
		else if (ifcValue instanceof BOOLEAN)
			return new Boolean(((BOOLEAN) ifcValue).value);
		else if (ifcValue instanceof DOUBLE)
			return new Double(((DOUBLE) ifcValue).value);
		else if (ifcValue instanceof ENUM)
			return ((ENUM) ifcValue).getValue();
		else if (ifcValue instanceof INTEGER)
			return new Integer(((INTEGER) ifcValue).value);
		else if (ifcValue instanceof LOGICAL)
			return ((LOGICAL) ifcValue).value;
		else if (ifcValue instanceof STRING)
			return ((STRING) ifcValue).getDecodedValue();
		else if (ifcValue == null)
			return "";
		else
			throw new RuntimeException("not supported IfcValue: "
					+ ifcValue.getClass());
	}

	/**
	 * A missing or whitespace-only name gives empty text, so callers never receive null.
	 */
	public static String getObjectName(IfcRoot ifcRoot) {
		if ((ifcRoot.getName() != null)
				&& (!ifcRoot.getName().getDecodedValue().trim().equals(""))) {
			return ifcRoot.getName().getDecodedValue();
		} else
			return "";
	}

	/**
	 * Produces labels such as "IfcWall (#123)" from the class name and step line number.
	 */
	public static String getObjectLine(ClassInterface classInterface) {
		return classInterface.getClassName()
				+ " (" + "#" + classInterface.getStepLineNumber() + ")";
	}

}
