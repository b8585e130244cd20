// Stand-in for the maker's IFC library (not available): the IFC entity IfcPresentationLayerAssignment, its attributes read
// from the STEP values of its instance.
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.ClassInterface;
import com.welvorix.step.core.SET;
import com.welvorix.step.core.STRING;

public interface IfcPresentationLayerAssignment extends ClassInterface {
	default STRING getName() {
		return Attributes.get(this, 0);
	}

	default SET<IfcLayeredItem> getAssignedItems() {
		return Attributes.set(this, 2);
	}
}
