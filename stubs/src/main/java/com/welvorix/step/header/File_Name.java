// Stand-in for the maker's STEP library (not available): the FILE_NAME record of a STEP header.
package com.welvorix.step.header;

import com.welvorix.step.core.EntityInstance;

import java.util.List;

public class File_Name extends EntityInstance {

	public File_Name(String record, List<Object> attributes) {
		setStepData(-2, "File_Name", "File_Name= " + record, attributes);
	}
}
