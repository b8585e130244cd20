// Stand-in for the maker's IFC library (not available): the IfcLengthMeasure defined type.
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.DOUBLE;

public interface IfcLengthMeasure extends IfcValue {

	double getValue();

	class Ifc2x3 extends DOUBLE implements IfcLengthMeasure {
		public Ifc2x3(double value) {
			super(value);
		}
	}

	class Ifc4 extends DOUBLE implements IfcLengthMeasure {
		public Ifc4(double value) {
			super(value);
		}
	}
}
