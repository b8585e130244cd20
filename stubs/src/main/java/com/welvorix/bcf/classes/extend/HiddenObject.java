// Stand-in for the maker's BCF library (not available): an object hidden when a topic was made.
package com.welvorix.bcf.classes.extend;

public class HiddenObject {

	private final String ifcGuid;

	public HiddenObject(String ifcGuid) {
		this.ifcGuid = ifcGuid;
	}

	public String getIfcGuid() {
		return ifcGuid;
	}
}
