// Stand-in for the maker's BCF library (not available): a component of a BCF viewpoint, by its IFC GUID.
package com.welvorix.bcf.classes.visinfo;

public class Component {

	private final String ifcGuid;

	public Component(String ifcGuid) {
		this.ifcGuid = ifcGuid;
	}

	public String getIfcGuid() {
		return ifcGuid;
	}
}
