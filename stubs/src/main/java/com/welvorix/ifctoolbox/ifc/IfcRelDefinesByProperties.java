// Stand-in for the maker's IFC library (not available): the IFC entity IfcRelDefinesByProperties, its attributes read
// from the STEP values of its instance.
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.SET;

public interface IfcRelDefinesByProperties extends IfcRelDefines {
	interface Ifc2x3 extends IfcRelDefinesByProperties {
		default SET<IfcObject> getRelatedObjects() {
			return Attributes.set(this, 4);
		}
		default IfcPropertySetDefinition getRelatingPropertyDefinition() {
			return Attributes.get(this, 5);
		}
	}

	interface Ifc4 extends IfcRelDefinesByProperties {
		default SET<IfcObjectDefinition> getRelatedObjects() {
			return Attributes.set(this, 4);
		}
		default IfcPropertySetDefinitionSelect.Ifc4 getRelatingPropertyDefinition() {
			return Attributes.get(this, 5);
		}
	}
}
