// Stand-in for the maker's IFC library (not available): the IFC entity IfcServiceLifeFactor, its attributes read
// from the STEP values of its instance.
package com.welvorix.ifctoolbox.ifc;

public interface IfcServiceLifeFactor extends IfcPropertySetDefinition {
	default Object getPredefinedType() {
		return Attributes.get(this, 4);
	}

	default Object getUpperValue() {
		return Attributes.get(this, 5);
	}

	default Object getMostUsedValue() {
		return Attributes.get(this, 6);
	}

	default Object getLowerValue() {
		return Attributes.get(this, 7);
	}
}
