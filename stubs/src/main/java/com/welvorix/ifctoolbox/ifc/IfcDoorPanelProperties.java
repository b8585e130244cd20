// Stand-in for the maker's IFC library (not available): the IFC entity IfcDoorPanelProperties, its attributes read
// from the STEP values of its instance.
package com.welvorix.ifctoolbox.ifc;

public interface IfcDoorPanelProperties extends IfcPropertySetDefinition {
	default Object getPanelDepth() {
		return Attributes.get(this, 4);
	}

	default Object getPanelOperation() {
		return Attributes.get(this, 5);
	}

	default Object getPanelWidth() {
		return Attributes.get(this, 6);
	}

	default Object getPanelPosition() {
		return Attributes.get(this, 7);
	}

	default Object getShapeAspectStyle() {
		return Attributes.get(this, 8);
	}
}
