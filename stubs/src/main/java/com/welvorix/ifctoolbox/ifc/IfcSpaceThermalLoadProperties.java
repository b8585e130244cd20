// Stand-in for the maker's IFC library (not available): the IFC entity IfcSpaceThermalLoadProperties, its attributes read
// from the STEP values of its instance.
package com.welvorix.ifctoolbox.ifc;

public interface IfcSpaceThermalLoadProperties extends IfcPropertySetDefinition {
	default Object getApplicableValueRatio() {
		return Attributes.get(this, 4);
	}

	default Object getThermalLoadSource() {
		return Attributes.get(this, 5);
	}

	default Object getPropertySource() {
		return Attributes.get(this, 6);
	}

	default Object getSourceDescription() {
		return Attributes.get(this, 7);
	}

	default Object getMaximumValue() {
		return Attributes.get(this, 8);
	}

	default Object getMinimumValue() {
		return Attributes.get(this, 9);
	}

	default Object getThermalLoadTimeSeriesValues() {
		return Attributes.get(this, 10);
	}

	default Object getUserDefinedThermalLoadSource() {
		return Attributes.get(this, 11);
	}

	default Object getUserDefinedPropertySource() {
		return Attributes.get(this, 12);
	}

	default Object getThermalLoadType() {
		return Attributes.get(this, 13);
	}
}
