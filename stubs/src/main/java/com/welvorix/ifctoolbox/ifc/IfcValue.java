// Stand-in for the maker's IFC library (not available): the IfcValue select, and the typed values
// such as IFCLABEL('x') or IFCBOOLEAN(.T.) that a file writes for it.
package com.welvorix.ifctoolbox.ifc;

import com.welvorix.step.core.BINARY;
import com.welvorix.step.core.BOOLEAN;
import com.welvorix.step.core.DOUBLE;
import com.welvorix.step.core.ENUM;
import com.welvorix.step.core.INTEGER;
import com.welvorix.step.core.LOGICAL;
import com.welvorix.step.core.STRING;

public interface IfcValue {

	class Text extends STRING implements IfcValue {
		public Text(String value) {
			super(value);
		}
	}

	class Real extends DOUBLE implements IfcValue {
		public Real(double value) {
			super(value);
		}
	}

	class Int extends INTEGER implements IfcValue {
		public Int(int value) {
			super(value);
		}
	}

	class Bool extends BOOLEAN implements IfcValue {
		public Bool(boolean value) {
			super(value);
		}
	}

	class Logical extends LOGICAL implements IfcValue {
		public Logical(LOGICAL.Value value) {
			super(value);
		}
	}

	class Enum extends ENUM implements IfcValue {
		public Enum(String value) {
			super(value);
		}
	}

	class Binary extends BINARY implements IfcValue {
		public Binary(String value) {
			super(value);
		}
	}
}
