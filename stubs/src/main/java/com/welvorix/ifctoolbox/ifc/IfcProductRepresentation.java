// Stand-in for the maker's IFC library (not available): the IFC entity IfcProductRepresentation, its attributes read
// from the STEP values of its instance.
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.ClassInterface;

public interface IfcProductRepresentation extends ClassInterface {
}
