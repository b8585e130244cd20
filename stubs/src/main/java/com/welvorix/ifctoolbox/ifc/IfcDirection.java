// Stand-in for the maker's IFC library (not available): the IFC entity IfcDirection, its attributes read
// from the STEP values of its instance.
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.DOUBLE;
import com.welvorix.step.core.LIST;

public interface IfcDirection extends IfcRepresentationItem {
	default LIST<DOUBLE> getDirectionRatios() {
		return Attributes.list(this, 0);
	}
}
