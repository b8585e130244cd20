// Stand-in for the maker's BCF library (not available): a storey moved apart when a topic was made.
package com.welvorix.bcf.classes.extend;

import javax.vecmath.Vector3d;

public class StoreyShifting {

	private final String ifcGuid;
	private final Vector3d translation;

	public StoreyShifting(String ifcGuid, Vector3d translation) {
		this.ifcGuid = ifcGuid;
		this.translation = translation;
	}

	public String getIfcGuid() {
		return ifcGuid;
	}

	public Vector3d getTranslation() {
		return translation;
	}
}
