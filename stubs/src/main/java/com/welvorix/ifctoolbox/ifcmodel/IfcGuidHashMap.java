// Stand-in for the maker's IFC library (not available): the rooted objects of a model by GlobalId.
package com.welvorix.ifctoolbox.ifcmodel;

import com.welvorix.ifctoolbox.ifc.IfcRoot;
import com.welvorix.step.core.ClassInterface;

import java.util.Collection;
import java.util.HashMap;

public class IfcGuidHashMap extends HashMap<String, IfcRoot> {

	public IfcGuidHashMap(IfcModel model) {
		for (IfcRoot root : model.getCollection(IfcRoot.class))
			if (root.getGlobalId() != null)
				put(root.getGlobalId().getDecodedValue(), root);
	}

	/** The objects of the GUIDs found; unknown GUIDs are left out. */
	public HashMap<String, IfcRoot> getIfcObjectsByIDs(Collection<String> guids) {
		HashMap<String, IfcRoot> found = new HashMap<String, IfcRoot>();
		for (String guid : guids)
			if (containsKey(guid))
				found.put(guid, get(guid));
		return found;
	}

	public ClassInterface getIfcObjectByID(String guid) {
		return get(guid);
	}
}
