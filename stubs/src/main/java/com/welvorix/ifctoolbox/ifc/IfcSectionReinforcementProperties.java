// Stand-in for the maker's IFC library (not available): the IFC entity IfcSectionReinforcementProperties, its attributes read
// from the STEP values of its instance.
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.ClassInterface;

public interface IfcSectionReinforcementProperties extends ClassInterface {
	default Object getLongitudinalStartPosition() {
		return Attributes.get(this, 0);
	}

	default Object getLongitudinalEndPosition() {
		return Attributes.get(this, 1);
	}

	default Object getTransversePosition() {
		return Attributes.get(this, 2);
	}

	default Object getReinforcementRole() {
		return Attributes.get(this, 3);
	}

	default Object getSectionDefinition() {
		return Attributes.get(this, 4);
	}

	default Object getCrossSectionReinforcementDefinitions() {
		return Attributes.get(this, 5);
	}
}
