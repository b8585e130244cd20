// Stand-in for the maker's STEP library (not available): an entity instance of a STEP file.
package com.welvorix.step.core;

public interface ClassInterface {

	/** The instance's STEP record on one line. */
	String getStepLine();

	/** The entity instance name n of #n. */
	int getStepLineNumber();

	/** The entity name in CamelCase, e.g. "IfcWall". */
	String getClassName();
}
