// Stand-in for the maker's BCF library (not available): the program's own data of a topic beside the
// BCF viewpoint: hidden objects and storey shifts.
package com.welvorix.bcf.classes.extend;

import java.util.List;

public class ExtendedData {

	private final List<HiddenObject> hiddenObjects;
	private final List<StoreyShifting> shiftedStoreys;

	public ExtendedData(List<HiddenObject> hiddenObjects, List<StoreyShifting> shiftedStoreys) {
		this.hiddenObjects = hiddenObjects;
		this.shiftedStoreys = shiftedStoreys;
	}

	public List<HiddenObject> getHiddenObjects() {
		return hiddenObjects;
	}

	public List<StoreyShifting> getShiftedStoreys() {
		return shiftedStoreys;
	}
}
