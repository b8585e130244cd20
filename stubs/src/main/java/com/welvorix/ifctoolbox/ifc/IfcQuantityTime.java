// Stand-in for the maker's IFC library (not available): the IFC entity IfcQuantityTime, its attributes read
// from the STEP values of its instance.
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.DOUBLE;

public interface IfcQuantityTime extends IfcPhysicalSimpleQuantity {
	default DOUBLE getTimeValue() {
		return Attributes.real(this, 3);
	}
}
