// Stand-in for the maker's IFC library (not available): the IFC entity IfcObjectDefinition, its attributes read
// from the STEP values of its instance.
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.SET;

public interface IfcObjectDefinition extends IfcRoot {
	interface Ifc2x3 extends IfcObjectDefinition {
		default SET<IfcRelDecomposes> getIsDecomposedBy_Inverse() {
			return Attributes.inverse(this, "IsDecomposedBy");
		}
	}

	interface Ifc4 extends IfcObjectDefinition {
		default SET<IfcRelAggregates> getIsDecomposedBy_Inverse() {
			return Attributes.inverse(this, "IsDecomposedBy");
		}
	}
}
