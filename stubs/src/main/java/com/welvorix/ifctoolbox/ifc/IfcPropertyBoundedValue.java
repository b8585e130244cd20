// Stand-in for the maker's IFC library (not available): the IFC entity IfcPropertyBoundedValue, its attributes read
// from the STEP values of its instance.
package com.welvorix.ifctoolbox.ifc;

public interface IfcPropertyBoundedValue extends IfcSimpleProperty {
	default IfcValue getUpperBoundValue() {
		return Attributes.get(this, 2);
	}

	default IfcValue getLowerBoundValue() {
		return Attributes.get(this, 3);
	}
}
