// Stand-in for the maker's IFC library (not available): the IFC entity IfcObject, its attributes read
// from the STEP values of its instance.
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.SET;

public interface IfcObject extends IfcObjectDefinition {
	interface Ifc2x3 extends IfcObject, IfcObjectDefinition.Ifc2x3 {
		default SET<IfcRelDefines> getIsDefinedBy_Inverse() {
			return Attributes.inverse(this, "IsDefinedBy");
		}
	}

	interface Ifc4 extends IfcObject, IfcObjectDefinition.Ifc4 {
		default SET<IfcRelDefinesByProperties> getIsDefinedBy_Inverse() {
			return Attributes.inverse(this, "IsDefinedBy");
		}
	}
}
