// Stand-in for the maker's IFC library (not available): the IFC entity IfcPhysicalComplexQuantity, its attributes read
// from the STEP values of its instance.
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.SET;

public interface IfcPhysicalComplexQuantity extends IfcPhysicalQuantity {
	default SET<IfcPhysicalQuantity> getHasQuantities() {
		return Attributes.set(this, 2);
	}
}
