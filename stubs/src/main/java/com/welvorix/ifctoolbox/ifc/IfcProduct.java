// Stand-in for the maker's IFC library (not available): the IFC entity IfcProduct, its attributes read
// from the STEP values of its instance.
package com.welvorix.ifctoolbox.ifc;

public interface IfcProduct extends IfcObject {
	default IfcProductRepresentation getRepresentation() {
		return Attributes.get(this, 6);
	}
}
