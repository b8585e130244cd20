// Stand-in for the maker's IFC library (not available): the IFC entity IfcRelDecomposes, its attributes read
// from the STEP values of its instance.
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.SET;

public interface IfcRelDecomposes extends IfcRoot {
	default SET<IfcObjectDefinition> getRelatedObjects() {
		return Attributes.set(this, 5);
	}

	interface Ifc2x3 extends IfcRelDecomposes {
	}
}
