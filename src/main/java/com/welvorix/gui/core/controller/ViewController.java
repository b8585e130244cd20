/*
 * Holds the view's display state and relays each view command to the registered listeners. Every
 * setter stores its value first, then calls fire, which skips the listener that issued the command
 * so it is not told of its own change; a null updater reaches every listener. Transparency,
 * selection visibility and select-all also walk every node under Kernel.getApplicationModelRoot
 * and change that node's visibility or selection model directly, and the last two fire no event.
 */
package com.welvorix.gui.core.controller;

import com.welvorix.gui.core.kernel.Kernel;
import com.welvorix.gui.core.model.applicationmodel.ApplicationModelNode;
import com.welvorix.gui.core.model.cadobjectmodel.CadObject;
import com.welvorix.gui.core.model.cadobjectmodel.CadObjectModel;
import com.welvorix.step.core.ClassInterface;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import javax.vecmath.Vector3d;

/**
 * The commands to the 3D view. Each is handed to the listeners but the one that gave it (the
 * updater); transparency, visibility and selection commands act on the loaded models.
 */
public class ViewController {

	/**
	 * Modes the 3D view navigates in; setNavigationMode only stores and relays the value.
	 */
	public enum NavigationMode { ORBIT, ORBIT_PARALLEL, WALK, SELECT, DRAW }

	public enum StandardView {
		X_POS_VIEW, X_NEG_VIEW, Y_POS_VIEW, Y_NEG_VIEW, Z_POS_VIEW, Z_NEG_VIEW,
		X_POS_Y_POS_VIEW, X_POS_Y_NEG_VIEW, X_NEG_Y_POS_VIEW, X_NEG_Y_NEG_VIEW
	}

	/**
	 * CopyOnWriteArrayList: fire iterates a snapshot, so a listener may add or remove listeners
	 * while being notified without disturbing the loop.
	 */
	private final List<ViewControllerListener> listeners = new CopyOnWriteArrayList<ViewControllerListener>();
	private NavigationMode navigationMode = NavigationMode.ORBIT;
	private boolean gridVisible = true;
	private boolean coordSystemVisible = true;
	private boolean edgeViewEnabled;
	private boolean wireframedViewEnabled;
	private boolean transparentViewEnabled;

	public void addListener(ViewControllerListener listener) {
		listeners.add(listener);
	}

	public void removeListener(ViewControllerListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Compares by identity, so only that very updater object is skipped; e.g. listeners A, B, C
	 * with updater B tell A and C, and updater null tells all three.
	 */
	private void fire(ViewControllerListener updater, Consumer<ViewControllerListener> event) {
		for (ViewControllerListener listener : listeners)
			if (listener != updater)
				event.accept(listener);
	}

	public NavigationMode getNavigationMode() {
		return navigationMode;
	}

	public void setNavigationMode(NavigationMode mode, ViewControllerListener updater) {
		// Fires on every call, even when the mode is unchanged; the field is set first, so a
		// listener reading getNavigationMode during the event sees the new mode.
		navigationMode = mode;
		fire(updater, l -> l.navigationModeChanged(mode));
	}

	public boolean isGridVisible() {
		return gridVisible;
	}

	public void setGridVisible(boolean visible, ViewControllerListener updater) {
		gridVisible = visible;
		fire(updater, l -> l.gridVisibilityChanged(visible));
	}

	public boolean isCoordSystemVisible() {
		return coordSystemVisible;
	}

	public void setCoordSystemVisible(boolean visible, ViewControllerListener updater) {
		coordSystemVisible = visible;
		fire(updater, l -> l.coordSystemVisibilityChanged(visible));
	}

	public boolean isEdgeViewEnabled() {
		return edgeViewEnabled;
	}

	public void setEdgeViewEnabled(boolean enabled, ViewControllerListener updater) {
		edgeViewEnabled = enabled;
		fire(updater, l -> l.edgeViewStateChanged(enabled));
	}

	public boolean isWireframedViewEnabled() {
		return wireframedViewEnabled;
	}

	public void setWireframedViewEnabled(boolean enabled, ViewControllerListener updater) {
		wireframedViewEnabled = enabled;
		fire(updater, l -> l.wireframedViewStateChanged(enabled));
	}

	public boolean isTransparentViewEnabled() {
		return transparentViewEnabled;
	}

	/** Makes every object of every model transparent, or resets their transparency. */
	public void setTransparentViewEnabled(boolean enabled, ViewControllerListener updater) {
		transparentViewEnabled = enabled;
		// Models are changed before listeners are told, so a listener reacting to
		// transparentViewStateChanged finds every object already set; disabling calls
		// resetTransparency rather than setTransparent with false.
		for (ApplicationModelNode node : Kernel.getApplicationModelRoot().getNodes()) {
			if (enabled)
				node.getVisibilityModel().setTransparent(node.getCadObjectModel().getCadObjects(), true, null);
			else
				node.getVisibilityModel().resetTransparency(node.getCadObjectModel().getCadObjects(), null);
		}
		fire(updater, l -> l.transparentViewStateChanged(enabled));
	}

	/**
	 * View commands keep no state here and are only relayed to listeners.
	 */
	public void setView(StandardView view, ViewControllerListener updater) {
		fire(updater, l -> l.viewSet(view));
	}

	public void resetView(ViewControllerListener updater) {
		fire(updater, ViewControllerListener::viewResetted);
	}

	public void flyForward(double distance, ViewControllerListener updater) {
		fire(updater, l -> l.flyForward(distance));
	}

	/** direction is the view direction, not a target point. */
	public void flyTo(Vector3d eye, Vector3d direction, Vector3d up, ViewControllerListener updater) {
		fire(updater, l -> l.flyTo(eye, direction, up));
	}

	/** Shows or hides the selected objects of every model. */
	public void setSelectedObjectsVisible(boolean visible) {
		for (ApplicationModelNode node : Kernel.getApplicationModelRoot().getNodes()) {
			CadObjectModel cadObjectModel = node.getCadObjectModel();
			// Gathers the selected CadObjects plus the CadObject of each selected step object that
			// has one; the Set keeps an object selected both ways from being counted twice, and
			// step objects without a CadObject are skipped.
			Set<CadObject> objects = new HashSet<CadObject>(node.getSelectionModel().getSelectedObjects(CadObject.class));
			for (ClassInterface stepObject : node.getSelectionModel().getSelectedObjects(ClassInterface.class))
				if (cadObjectModel.getCadObject(stepObject) != null)
					objects.add(cadObjectModel.getCadObject(stepObject));
			node.getVisibilityModel().setVisible(objects, visible, null);
		}
	}

	/** Selects all objects of every model, or clears their selection. */
	public void setAllObjectsSelected(boolean selected) {
		// Acts on each node's selection model directly; selecting passes all CadObjects of the
		// node's model, clearing passes Object.class as the type.
		for (ApplicationModelNode node : Kernel.getApplicationModelRoot().getNodes()) {
			if (selected)
				node.getSelectionModel().select(null, node.getCadObjectModel().getCadObjects());
			else
				node.getSelectionModel().clearSelection(null, Object.class);
		}
	}
}
