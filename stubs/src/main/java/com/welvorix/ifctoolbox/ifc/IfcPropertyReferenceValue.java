// Stand-in for the maker's IFC library (not available): the IFC entity IfcPropertyReferenceValue, its attributes read
// from the STEP values of its instance.
package com.welvorix.ifctoolbox.ifc;

public interface IfcPropertyReferenceValue extends IfcSimpleProperty {
	default Object getPropertyReference() {
		return Attributes.get(this, 3);
	}
}
