// Stand-in for the maker's IFC library (not available): the IFC entity IfcFluidFlowProperties, its attributes read
// from the STEP values of its instance.
package com.welvorix.ifctoolbox.ifc;

public interface IfcFluidFlowProperties extends IfcPropertySetDefinition {
	default Object getPropertySource() {
		return Attributes.get(this, 4);
	}

	default Object getFlowConditionTimeSeries() {
		return Attributes.get(this, 5);
	}

	default Object getVelocityTimeSeries() {
		return Attributes.get(this, 6);
	}

	default Object getFlowrateTimeSeries() {
		return Attributes.get(this, 7);
	}

	default Object getFluid() {
		return Attributes.get(this, 8);
	}

	default Object getPressureTimeSeries() {
		return Attributes.get(this, 9);
	}

	default Object getUserDefinedPropertySource() {
		return Attributes.get(this, 10);
	}

	default Object getTemperatureSingleValue() {
		return Attributes.get(this, 11);
	}

	default Object getWetBulbTemperatureSingleValue() {
		return Attributes.get(this, 12);
	}

	default Object getWetBulbTemperatureTimeSeries() {
		return Attributes.get(this, 13);
	}

	default Object getTemperatureTimeSeries() {
		return Attributes.get(this, 14);
	}

	default Object getFlowrateSingleValue() {
		return Attributes.get(this, 15);
	}

	default Object getFlowConditionSingleValue() {
		return Attributes.get(this, 16);
	}

	default Object getVelocitySingleValue() {
		return Attributes.get(this, 17);
	}

	default Object getPressureSingleValue() {
		return Attributes.get(this, 18);
	}
}
