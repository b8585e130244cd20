// Stand-in for the maker's STEP library (not available): the FILE_SCHEMA record of a STEP header.
package com.welvorix.step.header;

import com.welvorix.step.core.EntityInstance;

import java.util.List;

public class File_Schema extends EntityInstance {

	public File_Schema(String record, List<Object> attributes) {
		setStepData(-1, "File_Schema", "File_Schema= " + record, attributes);
	}
}
