// Stand-in for the maker's IFC library (not available): the IFC entity IfcReinforcementDefinitionProperties, its attributes read
// from the STEP values of its instance.
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.LIST;

public interface IfcReinforcementDefinitionProperties extends IfcPropertySetDefinition {
	default LIST<IfcSectionReinforcementProperties> getReinforcementSectionDefinitions() {
		return Attributes.list(this, 5);
	}
}
