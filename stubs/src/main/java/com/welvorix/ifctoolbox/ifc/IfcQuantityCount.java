// Stand-in for the maker's IFC library (not available): the IFC entity IfcQuantityCount, its attributes read
// from the STEP values of its instance.
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.DOUBLE;

public interface IfcQuantityCount extends IfcPhysicalSimpleQuantity {
	default DOUBLE getCountValue() {
		return Attributes.real(this, 3);
	}
}
