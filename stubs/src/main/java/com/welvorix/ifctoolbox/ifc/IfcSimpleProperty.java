// Stand-in for the maker's IFC library (not available): the IFC entity IfcSimpleProperty, its attributes read
// from the STEP values of its instance.
package com.welvorix.ifctoolbox.ifc;

public interface IfcSimpleProperty extends IfcProperty {
}
