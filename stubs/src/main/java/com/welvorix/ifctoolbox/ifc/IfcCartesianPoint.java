// Stand-in for the maker's IFC library (not available): the IFC entity IfcCartesianPoint, its attributes read
// from the STEP values of its instance.
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.LIST;

public interface IfcCartesianPoint extends IfcRepresentationItem {
	default LIST<IfcLengthMeasure> getCoordinates() {
		return Attributes.list(this, 0);
	}
}
