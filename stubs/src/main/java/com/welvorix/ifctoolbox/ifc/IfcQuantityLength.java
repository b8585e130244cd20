// Stand-in for the maker's IFC library (not available): the IFC entity IfcQuantityLength, its attributes read
// from the STEP values of its instance.
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.DOUBLE;

public interface IfcQuantityLength extends IfcPhysicalSimpleQuantity {
	default DOUBLE getLengthValue() {
		return Attributes.real(this, 3);
	}
}
