// Stand-in for the maker's IFC library (not available): the IFC entity IfcQuantityWeight, its attributes read
// from the STEP values of its instance.
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.DOUBLE;

public interface IfcQuantityWeight extends IfcPhysicalSimpleQuantity {
	default DOUBLE getWeightValue() {
		return Attributes.real(this, 3);
	}
}
