/*
 * Keeps the CadObjects of one model in a list and indexes those that have a STEP object in a map
 * keyed by that object, so code can go from either side to the other. Objects added later are
 * gathered with their nested CadObjects, registered, and reported to the listeners in one call.
 */
package com.welvorix.gui.core.model.cadobjectmodel;

import com.welvorix.step.core.ClassInterface;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.media.j3d.Node;

/**
 * The CadObjects of one model, found by their STEP objects, with the root object of the scene.
 */
public class CadObjectModel {

	private final List<CadObject> cadObjects = new CopyOnWriteArrayList<CadObject>();
	private final Map<ClassInterface, CadObject> byStepObject = new ConcurrentHashMap<ClassInterface, CadObject>();
	private final List<CadObjectModelListener> listeners = new CopyOnWriteArrayList<CadObjectModelListener>();
	private final CadObject rootCadObject;

	public CadObjectModel(Collection<CadObject> cadObjects, CadObject rootCadObject) {
		this.rootCadObject = rootCadObject;
		register(cadObjects);
	}

	private void register(Collection<CadObject> objects) {
		cadObjects.addAll(objects);
		for (CadObject object : objects)
			if (object.getIfcObject() != null)
				byStepObject.put(object.getIfcObject(), object);
	}

	public Collection<CadObject> getCadObjects() {
		return new ArrayList<CadObject>(cadObjects);
	}

	public CadObject getCadObject(ClassInterface stepObject) {
		// ConcurrentHashMap rejects null keys, so null is answered here instead of being looked
		// up.
		return stepObject == null ? null : byStepObject.get(stepObject);
	}

	public ClassInterface getStepObject(CadObject cadObject) {
		return cadObject.getIfcObject();
	}

	public boolean containsCadObject(CadObject cadObject) {
		return cadObjects.contains(cadObject);
	}

	public CadObject getRootBranchGroup() {
		return rootCadObject;
	}

	/** Adds the object with the CadObjects nested in it. */
	public void addCadObject(CadObject cadObject) {
		List<CadObject> added = new ArrayList<CadObject>();
		collect(cadObject, added);
		register(added);
		for (CadObjectModelListener listener : listeners)
			listener.cadObjectsAdded(added);
	}

	/**
	 * Depth first, each object before its children: a CadObject holding child CadObject C, which
	 * holds D, yields [root, C, D].
	 */
	private static void collect(CadObject cadObject, List<CadObject> objects) {
		objects.add(cadObject);
		for (Node node : cadObject.getAllNodes())
			if (node instanceof CadObject)
				collect((CadObject) node, objects);
	}

	public void addListener(CadObjectModelListener listener) {
		listeners.add(listener);
	}

	public void removeListener(CadObjectModelListener listener) {
		listeners.remove(listener);
	}
}
