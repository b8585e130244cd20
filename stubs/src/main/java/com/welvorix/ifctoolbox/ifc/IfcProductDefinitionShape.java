// Stand-in for the maker's IFC library (not available): the IFC entity IfcProductDefinitionShape, its attributes read
// from the STEP values of its instance.
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.SET;

public interface IfcProductDefinitionShape extends IfcProductRepresentation {
	default SET<IfcProduct> getShapeOfProduct_Inverse() {
		return Attributes.inverse(this, "ShapeOfProduct");
	}
}
