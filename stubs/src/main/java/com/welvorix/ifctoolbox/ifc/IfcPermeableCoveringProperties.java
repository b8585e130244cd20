// Stand-in for the maker's IFC library (not available): the IFC entity IfcPermeableCoveringProperties, its attributes read
// from the STEP values of its instance.
package com.welvorix.ifctoolbox.ifc;

public interface IfcPermeableCoveringProperties extends IfcPropertySetDefinition {
	default Object getOperationType() {
		return Attributes.get(this, 4);
	}

	default Object getPanelPosition() {
		return Attributes.get(this, 5);
	}

	default Object getFrameDepth() {
		return Attributes.get(this, 6);
	}

	default Object getFrameThickness() {
		return Attributes.get(this, 7);
	}

	default Object getShapeAspectStyle() {
		return Attributes.get(this, 8);
	}
}
