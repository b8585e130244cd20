// Stand-in for the maker's IFC library (not available): the IFC entity IfcTypeObject, its attributes read
// from the STEP values of its instance.
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.SET;

public interface IfcTypeObject extends IfcObjectDefinition {
	default SET<IfcPropertySetDefinition> getHasPropertySets() {
		return Attributes.set(this, 5);
	}
}
