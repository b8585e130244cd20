// Stand-in for the maker's IFC library (not available): the IFC entity IfcLayeredItem, its attributes read
// from the STEP values of its instance.
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.ClassInterface;

public interface IfcLayeredItem extends ClassInterface {
}
