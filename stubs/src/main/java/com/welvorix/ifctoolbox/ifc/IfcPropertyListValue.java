// Stand-in for the maker's IFC library (not available): the IFC entity IfcPropertyListValue, its attributes read
// from the STEP values of its instance.
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.LIST;

public interface IfcPropertyListValue extends IfcSimpleProperty {
	default LIST<IfcValue> getListValues() {
		return Attributes.list(this, 2);
	}
}
