/*
 * Bundles the STEP model, selection model, visibility model and CAD object model of one loaded
 * model and wires them together in the constructor. One listener mirrors selection changes between
 * CadObjects and their STEP objects, visibility and transparency changes are pushed onto the
 * CadObjects, and CadObjects added later are shown through the visibility model. A string-keyed
 * user data map, guarded by the node's lock, carries extras such as the model name.
 */
package com.welvorix.gui.core.model.applicationmodel;

import com.welvorix.gui.core.model.cadobjectmodel.CadObject;
import com.welvorix.gui.core.model.cadobjectmodel.CadObjectModel;
import com.welvorix.gui.core.model.cadobjectmodel.CadObjectModelListener;
import com.welvorix.gui.core.model.selectionmodel.SelectionModel;
import com.welvorix.gui.core.model.selectionmodel.SelectionModelListener;
import com.welvorix.gui.core.model.visibilitymodel.VisibilityModel;
import com.welvorix.gui.core.model.visibilitymodel.VisibilityModelListener;
import com.welvorix.step.core.ClassInterface;
import com.welvorix.step.model.StepModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One loaded model: its STEP model and its selection, visibility and CAD object models, tied
 * together: selecting a CadObject selects its STEP object and the reverse, and what the visibility
 * model changes reaches the CadObjects.
 */
public class ApplicationModelNode {

	public static final String MODEL_NAME = "MODEL_NAME";

	private final StepModel stepModel;
	private final SelectionModel selectionModel;
	private final VisibilityModel visibilityModel;
	private final CadObjectModel cadObjectModel;
	private final Map<String, Object> userData = new HashMap<String, Object>();

	public ApplicationModelNode(StepModel stepModel, SelectionModel selectionModel, VisibilityModel visibilityModel,
			CadObjectModel cadObjectModel, Map<String, Object> additionalUserData) {
		this.stepModel = stepModel;
		this.selectionModel = selectionModel;
		this.visibilityModel = visibilityModel;
		this.cadObjectModel = cadObjectModel;
		// A null map just leaves the user data empty; entries are copied, so later changes to the
		// passed map don't reach the node.
		if (additionalUserData != null)
			userData.putAll(additionalUserData);
		// One mirror is registered for both classes and passes itself as updater, so the
		// SelectionModel skips it for the changes it causes and the mirroring never loops.
		// Example: selecting CadObject A whose STEP object is W reaches the mirror as [A]; it
		// selects [W], and if W's class is selectable the other listeners, not the mirror, are
		// told of W.
		SelectionMirror mirror = new SelectionMirror();
		selectionModel.addSelectionModelListener(CadObject.class, mirror);
		selectionModel.addSelectionModelListener(ClassInterface.class, mirror);
		visibilityModel.addVisibiltyModelListener(new VisibilityApplier());
		cadObjectModel.addListener(new CadObjectModelListener() {
			public void cadObjectsAdded(Collection<CadObject> cadObjects) {
				// New objects are shown through the visibility model rather than by setting them
				// visible directly.
				visibilityModel.setVisible(cadObjects, true, null);
			}

			public void cadObjectsRemoved(Collection<CadObject> cadObjects) {
			}

			public void rootBranchGroupChanged(CadObject root) {
			}
		});
	}

	/** Selects the STEP objects of selected CadObjects, and the CadObjects of selected STEP objects. */
	private class SelectionMirror implements SelectionModelListener {
		public void objectsSelected(Collection<Object> objects, boolean selected) {
			List<Object> mirrored = new ArrayList<Object>();
			for (Object object : objects) {
				// Only the ClassInterface registration delivers non-CadObjects, so the cast holds;
				// a missing counterpart, such as a STEP object without a CadObject, comes back
				// null and is dropped.
				Object other = object instanceof CadObject ? ((CadObject) object).getIfcObject()
						: cadObjectModel.getCadObject((ClassInterface) object);
				if (other != null)
					mirrored.add(other);
			}
			selectionModel.setSelected(this, mirrored, selected);
		}
	}

	private static class VisibilityApplier implements VisibilityModelListener {
		public void objectsVisibilityStateChanged(Collection<CadObject> objects, boolean visible) {
			for (CadObject object : objects)
				object.setVisible(visible);
		}

		public void objectsTransparencyStateChanged(Collection<CadObject> objects, Float alpha) {
			// A null alpha calls resetTransparency; any other value is applied as the opacity.
			for (CadObject object : objects)
				if (alpha == null)
					object.resetTransparency();
				else
					object.setTransparency(alpha);
		}
	}

	public StepModel getStepModel() {
		return stepModel;
	}

	public SelectionModel getSelectionModel() {
		return selectionModel;
	}

	public VisibilityModel getVisibilityModel() {
		return visibilityModel;
	}

	public CadObjectModel getCadObjectModel() {
		return cadObjectModel;
	}

	public synchronized boolean containsUserData(String key) {
		return userData.containsKey(key);
	}

	public synchronized Object getUserData(String key) {
		return userData.get(key);
	}

	public synchronized void setUserData(String key, Object value) {
		userData.put(key, value);
	}

	public String getModelName() {
		// Throws ClassCastException if something other than a String was stored under MODEL_NAME,
		// and gives null if nothing was stored.
		return (String) getUserData(MODEL_NAME);
	}

	public void setModelName(String modelName) {
		setUserData(MODEL_NAME, modelName);
	}
}
