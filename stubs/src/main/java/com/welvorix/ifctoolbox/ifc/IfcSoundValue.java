// Stand-in for the maker's IFC library (not available): the IFC entity IfcSoundValue, its attributes read
// from the STEP values of its instance.
package com.welvorix.ifctoolbox.ifc;

public interface IfcSoundValue extends IfcPropertySetDefinition {
	default Object getSoundLevelTimeSeries() {
		return Attributes.get(this, 4);
	}

	default Object getFrequency() {
		return Attributes.get(this, 5);
	}

	default Object getSoundLevelSingleValue() {
		return Attributes.get(this, 6);
	}
}
