// Stand-in for the maker's IFC library (not available): the IFC entity IfcSpace, its attributes read
// from the STEP values of its instance.
package com.welvorix.ifctoolbox.ifc;

public interface IfcSpace extends IfcSpatialStructureElement {
}
