// Stand-in for the maker's IFC library (not available): the IFC entity IfcPropertySetDefinition, its attributes read
// from the STEP values of its instance.
package com.welvorix.ifctoolbox.ifc;

public interface IfcPropertySetDefinition extends IfcRoot {
	interface Ifc4 extends IfcPropertySetDefinition, IfcPropertySetDefinitionSelect.Ifc4 {
	}
}
