// Stand-in for the maker's IFC library (not available): the IFC entity IfcQuantityArea, its attributes read
// from the STEP values of its instance.
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.DOUBLE;

public interface IfcQuantityArea extends IfcPhysicalSimpleQuantity {
	default DOUBLE getAreaValue() {
		return Attributes.real(this, 3);
	}
}
