// Stand-in for the maker's IFC library (not available): the IFC entity IfcRepresentation, its attributes read
// from the STEP values of its instance.
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.SET;

public interface IfcRepresentation extends IfcLayeredItem {
	default SET<IfcProductRepresentation> getOfProductRepresentation_Inverse() {
		return Attributes.inverse(this, "OfProductRepresentation");
	}

	default SET<IfcRepresentationItem> getItems() {
		return Attributes.set(this, 3);
	}
}
