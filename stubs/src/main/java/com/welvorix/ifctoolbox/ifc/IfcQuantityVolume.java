// Stand-in for the maker's IFC library (not available): the IFC entity IfcQuantityVolume, its attributes read
// from the STEP values of its instance.
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.DOUBLE;

public interface IfcQuantityVolume extends IfcPhysicalSimpleQuantity {
	default DOUBLE getVolumeValue() {
		return Attributes.real(this, 3);
	}
}
