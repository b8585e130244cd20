// Stand-in for the maker's IFC library (not available): the IFC entity IfcDoorLiningProperties, its attributes read
// from the STEP values of its instance.
package com.welvorix.ifctoolbox.ifc;

public interface IfcDoorLiningProperties extends IfcPropertySetDefinition {
	default Object getLiningDepth() {
		return Attributes.get(this, 4);
	}

	default Object getThresholdDepth() {
		return Attributes.get(this, 6);
	}

	default Object getTransomOffset() {
		return Attributes.get(this, 9);
	}

	default Object getLiningOffset() {
		return Attributes.get(this, 10);
	}

	default Object getThresholdOffset() {
		return Attributes.get(this, 11);
	}

	default Object getCasingThickness() {
		return Attributes.get(this, 12);
	}

	default Object getCasingDepth() {
		return Attributes.get(this, 13);
	}

	default Object getShapeAspectStyle() {
		return Attributes.get(this, 14);
	}

	interface Ifc2x3 extends IfcDoorLiningProperties {
		default Object getLiningThickness() {
			return Attributes.get(this, 5);
		}
		default Object getThresholdThickness() {
			return Attributes.get(this, 7);
		}
		default Object getTransomThickness() {
			return Attributes.get(this, 8);
		}
	}

	interface Ifc4 extends IfcDoorLiningProperties {
		default Object getLiningThickness() {
			return Attributes.get(this, 5);
		}
		default Object getThresholdThickness() {
			return Attributes.get(this, 7);
		}
		default Object getTransomThickness() {
			return Attributes.get(this, 8);
		}
	}
}
