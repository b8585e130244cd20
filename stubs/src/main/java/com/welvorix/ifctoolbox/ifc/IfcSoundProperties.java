// Stand-in for the maker's IFC library (not available): the IFC entity IfcSoundProperties, its attributes read
// from the STEP values of its instance.
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.SET;

public interface IfcSoundProperties extends IfcPropertySetDefinition {
	default Object getIsAttenuating() {
		return Attributes.get(this, 4);
	}

	default Object getSoundScale() {
		return Attributes.get(this, 5);
	}

	default SET<IfcSoundValue> getSoundValues() {
		return Attributes.set(this, 6);
	}
}
