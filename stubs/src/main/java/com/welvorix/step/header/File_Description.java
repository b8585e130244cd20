// Stand-in for the maker's STEP library (not available): the FILE_DESCRIPTION record of a STEP header.
package com.welvorix.step.header;

import com.welvorix.step.core.EntityInstance;

import java.util.List;

public class File_Description extends EntityInstance {

	public File_Description(String record, List<Object> attributes) {
		setStepData(-3, "File_Description", "File_Description= " + record, attributes);
	}
}
