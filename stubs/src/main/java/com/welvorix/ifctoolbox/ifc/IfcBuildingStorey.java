// Stand-in for the maker's IFC library (not available): the IFC entity IfcBuildingStorey, its attributes read
// from the STEP values of its instance.
package com.welvorix.ifctoolbox.ifc;

public interface IfcBuildingStorey extends IfcSpatialStructureElement {
	default IfcLengthMeasure getElevation() {
		return Attributes.get(this, 9);
	}

	interface Ifc2x3 extends IfcBuildingStorey {
		default void setElevation(IfcLengthMeasure.Ifc2x3 value) {
			Attributes.put(this, 9, value);
		}
	}

	interface Ifc4 extends IfcBuildingStorey {
		default void setElevation(IfcLengthMeasure.Ifc4 value) {
			Attributes.put(this, 9, value);
		}
	}
}
