// Stand-in for the maker's IFC library (not available): the IFC entity IfcPropertySingleValue, its attributes read
// from the STEP values of its instance.
package com.welvorix.ifctoolbox.ifc;

public interface IfcPropertySingleValue extends IfcSimpleProperty {
	default IfcValue getNominalValue() {
		return Attributes.get(this, 2);
	}
}
