// Stand-in for the maker's IFC library (not available): the IFC4 defined type
// IfcPropertySetDefinitionSet, written as IFCPROPERTYSETDEFINITIONSET((#1,#2)).
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.SET;

public interface IfcPropertySetDefinitionSet {

	class Ifc4 extends SET<IfcPropertySetDefinition> implements IfcPropertySetDefinitionSet,
			IfcPropertySetDefinitionSelect.Ifc4 {
	}
}
