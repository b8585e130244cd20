// Stand-in for the maker's IFC library (not available): the IFC entity IfcElectricalBaseProperties, its attributes read
// from the STEP values of its instance.
package com.welvorix.ifctoolbox.ifc;

public interface IfcElectricalBaseProperties extends IfcEnergyProperties {
	default Object getElectricCurrentType() {
		return Attributes.get(this, 6);
	}

	default Object getInputVoltage() {
		return Attributes.get(this, 7);
	}

	default Object getInputFrequency() {
		return Attributes.get(this, 8);
	}

	default Object getFullLoadCurrent() {
		return Attributes.get(this, 9);
	}

	default Object getMinimumCircuitCurrent() {
		return Attributes.get(this, 10);
	}

	default Object getMaximumPowerInput() {
		return Attributes.get(this, 11);
	}

	default Object getRatedPowerInput() {
		return Attributes.get(this, 12);
	}

	default Object getInputPhase() {
		return Attributes.get(this, 13);
	}
}
