// Stand-in for the maker's IFC library (not available): the IFC entity IfcEnergyProperties, its attributes read
// from the STEP values of its instance.
package com.welvorix.ifctoolbox.ifc;

public interface IfcEnergyProperties extends IfcPropertySetDefinition {
	default Object getEnergySequence() {
		return Attributes.get(this, 4);
	}

	default Object getUserDefinedEnergySequence() {
		return Attributes.get(this, 5);
	}
}
