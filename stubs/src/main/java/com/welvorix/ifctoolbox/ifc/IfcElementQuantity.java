// Stand-in for the maker's IFC library (not available): the IFC entity IfcElementQuantity, its attributes read
// from the STEP values of its instance.
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.SET;

public interface IfcElementQuantity extends IfcPropertySetDefinition {
	default SET<IfcPhysicalQuantity> getQuantities() {
		return Attributes.set(this, 5);
	}
}
