// Stand-in for the maker's IFC library (not available): the IFC entity IfcPropertySet, its attributes read
// from the STEP values of its instance.
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.SET;

public interface IfcPropertySet extends IfcPropertySetDefinition {
	default SET<IfcProperty> getHasProperties() {
		return Attributes.set(this, 4);
	}
}
