// Stand-in for the maker's IFC library (not available): the IFC entity IfcPropertyEnumeratedValue, its attributes read
// from the STEP values of its instance.
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.LIST;

public interface IfcPropertyEnumeratedValue extends IfcSimpleProperty {
	default LIST<IfcValue> getEnumerationValues() {
		return Attributes.list(this, 2);
	}
}
