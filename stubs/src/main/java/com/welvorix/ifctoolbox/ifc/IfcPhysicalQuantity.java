// Stand-in for the maker's IFC library (not available): the IFC entity IfcPhysicalQuantity, its attributes read
// from the STEP values of its instance.
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.ClassInterface;
import com.welvorix.step.core.STRING;

public interface IfcPhysicalQuantity extends ClassInterface {
	default STRING getName() {
		return Attributes.get(this, 0);
	}
}
