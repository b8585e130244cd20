// Stand-in for the maker's geometry loader (not available): the length unit of a model, from the
// IfcUnitAssignment of its project.
package com.welvorix.loader3d.ifc;

import com.welvorix.ifctoolbox.ifcmodel.IfcModel;
import com.welvorix.step.core.DOUBLE;
import com.welvorix.step.core.ENUM;
import com.welvorix.step.core.EntityInstance;

import java.util.Collection;

public class IfcUnitConverter {

	private double lengthFactor = 1;

	public IfcUnitConverter(IfcModel model) {
		EntityInstance project = (EntityInstance) model.getIfcProject();
		Object units = project == null ? null : project.getStepAttribute(8);
		if (units instanceof EntityInstance && ((EntityInstance) units).getStepAttribute(0) instanceof Collection)
			for (Object unit : (Collection<?>) ((EntityInstance) units).getStepAttribute(0))
				if (unit instanceof EntityInstance && isLengthUnit((EntityInstance) unit))
					lengthFactor = factor((EntityInstance) unit);
	}

	/** Metres per length unit of the model, e.g. 0.001 for millimetres. */
	public double getLengthFactor() {
		return lengthFactor;
	}

	private static boolean isLengthUnit(EntityInstance unit) {
		Object type = unit.getStepAttribute(1);
		return type instanceof ENUM && ((ENUM) type).getValue().equals("LENGTHUNIT");
	}

	private static double factor(EntityInstance unit) {
		if (unit.getClassName().equals("IfcSIUnit")) {
			Object prefix = unit.getStepAttribute(2);
			String p = prefix instanceof ENUM ? ((ENUM) prefix).getValue() : "";
			switch (p) {
			case "KILO": return 1e3;
			case "HECTO": return 1e2;
			case "DECA": return 1e1;
			case "DECI": return 1e-1;
			case "CENTI": return 1e-2;
			case "MILLI": return 1e-3;
			case "MICRO": return 1e-6;
			default: return 1;
			}
		}
		if (unit.getClassName().equals("IfcConversionBasedUnit") && unit.getStepAttribute(3) instanceof EntityInstance) {
			EntityInstance measure = (EntityInstance) unit.getStepAttribute(3);
			Object value = measure.getStepAttribute(0);
			Object base = measure.getStepAttribute(1);
			return (value instanceof DOUBLE ? ((DOUBLE) value).value : 1)
					* (base instanceof EntityInstance ? factor((EntityInstance) base) : 1);
		}
		return 1;
	}
}
