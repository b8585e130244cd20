// Stand-in for the maker's IFC library (not available): the IFC entity IfcPropertyTableValue, its attributes read
// from the STEP values of its instance.
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.LIST;

public interface IfcPropertyTableValue extends IfcSimpleProperty {
	default LIST<IfcValue> getDefiningValues() {
		return Attributes.list(this, 2);
	}

	default LIST<IfcValue> getDefinedValues() {
		return Attributes.list(this, 3);
	}
}
