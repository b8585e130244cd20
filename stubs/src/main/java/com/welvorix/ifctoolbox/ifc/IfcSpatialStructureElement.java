// Stand-in for the maker's IFC library (not available): the IFC entity IfcSpatialStructureElement, its attributes read
// from the STEP values of its instance.
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.STRING;

public interface IfcSpatialStructureElement extends IfcProduct {
	default STRING getLongName() {
		return Attributes.get(this, 7);
	}
}
