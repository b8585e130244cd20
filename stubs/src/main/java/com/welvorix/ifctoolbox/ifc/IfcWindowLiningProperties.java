// Stand-in for the maker's IFC library (not available): the IFC entity IfcWindowLiningProperties, its attributes read
// from the STEP values of its instance.
package com.welvorix.ifctoolbox.ifc;

public interface IfcWindowLiningProperties extends IfcPropertySetDefinition {
	default Object getLiningDepth() {
		return Attributes.get(this, 4);
	}

	default Object getFirstTransomOffset() {
		return Attributes.get(this, 8);
	}

	default Object getSecondTransomOffset() {
		return Attributes.get(this, 9);
	}

	default Object getFirstMullionOffset() {
		return Attributes.get(this, 10);
	}

	default Object getSecondMullionOffset() {
		return Attributes.get(this, 11);
	}

	default Object getShapeAspectStyle() {
		return Attributes.get(this, 12);
	}

	interface Ifc2x3 extends IfcWindowLiningProperties {
		default Object getLiningThickness() {
			return Attributes.get(this, 5);
		}
		default Object getTransomThickness() {
			return Attributes.get(this, 6);
		}
		default Object getMullionThickness() {
			return Attributes.get(this, 7);
		}
	}

	/**
	 * IFC4 gives this entity three more attributes at 13 to 15 (LiningOffset,
	 * LiningToPanelOffsetX, LiningToPanelOffsetY), and this stub has no getter for them.
	 */
	interface Ifc4 extends IfcWindowLiningProperties {
		default Object getLiningThickness() {
			return Attributes.get(this, 5);
		}
		default Object getTransomThickness() {
			return Attributes.get(this, 6);
		}
		default Object getMullionThickness() {
			return Attributes.get(this, 7);
		}
	}
}
