// Stand-in for the maker's IFC library (not available): the IFC entity IfcComplexProperty, its attributes read
// from the STEP values of its instance.
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.SET;
import com.welvorix.step.core.STRING;

public interface IfcComplexProperty extends IfcProperty {
	default STRING getUsageName() {
		return Attributes.get(this, 2);
	}

	default SET<IfcProperty> getHasProperties() {
		return Attributes.set(this, 3);
	}
}
