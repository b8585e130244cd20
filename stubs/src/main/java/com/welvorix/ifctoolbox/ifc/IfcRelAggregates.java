// Stand-in for the maker's IFC library (not available): the IFC entity IfcRelAggregates, its attributes read
// from the STEP values of its instance.
package com.welvorix.ifctoolbox.ifc;

public interface IfcRelAggregates extends IfcRelDecomposes {
}
