/*
 * Tracks the selected objects of one model in a set kept in selection order and notifies the
 * registered listeners of each change. Every select, deselect and clear goes through setSelected,
 * which first changes the set under the model's lock and then, outside it, sends each listener the
 * part of the changed objects that matches its registered class.
 */
package com.welvorix.gui.core.model.selectionmodel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The selected objects of one model. Only instances of the selectable classes are selected. A
 * listener registered for a class is told of the changed objects of that class only, one registered
 * without a class of all; the listener that made the change (the updater) is not told.
 */
public class SelectionModel {

	private final Class<?>[] selectableClasses;
	private final Set<Object> selectedObjects = new LinkedHashSet<Object>();
	/**
	 * Copy-on-write, so listeners can register or unregister while a notification loop runs.
	 */
	private final List<Registration> listeners = new CopyOnWriteArrayList<Registration>();

	private static final class Registration {
		final Class<?> type;
		final SelectionModelListener listener;

		Registration(Class<?> type, SelectionModelListener listener) {
			this.type = type;
			this.listener = listener;
		}
	}

	public SelectionModel(Class<?>[] selectableClasses) {
		this.selectableClasses = selectableClasses;
	}

	public void addSelectionModelListener(Class<?> type, SelectionModelListener listener) {
		listeners.add(new Registration(type, listener));
	}

	public void addSelectionModelListener(SelectionModelListener listener) {
		addSelectionModelListener(null, listener);
	}

	public void removeSelectionModelListener(Class<?> type, SelectionModelListener listener) {
		// Iterates over a snapshot, so removing inside the loop is allowed; every registration
		// with this listener and this class, compared by identity, is removed, and a null class
		// matches the listeners added without one.
		for (Registration r : listeners)
			if (r.type == type && r.listener == listener)
				listeners.remove(r);
	}

	public void removeSelectionModelListener(SelectionModelListener listener) {
		removeSelectionModelListener(null, listener);
	}

	public void select(SelectionModelListener updater, Object object) {
		setSelected(updater, Collections.singleton(object), true);
	}

	public void deselect(SelectionModelListener updater, Object object) {
		setSelected(updater, Collections.singleton(object), false);
	}

	public void select(SelectionModelListener updater, Collection<?> objects) {
		setSelected(updater, objects, true);
	}

	public void deselect(SelectionModelListener updater, Collection<?> objects) {
		setSelected(updater, objects, false);
	}

	public void setSelected(SelectionModelListener updater, Collection<?> objects, boolean selected) {
		List<Object> changed = new ArrayList<Object>();
		synchronized (this) {
			for (Object object : objects)
				if (isSelectable(object) && (selected ? selectedObjects.add(object) : selectedObjects.remove(object)))
					changed.add(object);
		}
		// This loop runs outside the lock, so a listener that calls back into this model, as the
		// mirror in ApplicationModelNode does, does not run while holding it.
		for (Registration r : listeners) {
			if (r.listener == updater)
				continue;
			List<Object> subset = new ArrayList<Object>();
			for (Object object : changed)
				if (r.type == null || r.type.isInstance(object))
					subset.add(object);
			if (!subset.isEmpty())
				r.listener.objectsSelected(subset, selected);
		}
	}

	public void clearSelection(SelectionModelListener updater, Class<?> type) {
		setSelected(updater, getSelectedObjects(type), false);
	}

	public synchronized <T> Collection<T> getSelectedObjects(Class<T> type) {
		List<T> objects = new ArrayList<T>();
		for (Object object : selectedObjects)
			if (type.isInstance(object))
				objects.add(type.cast(object));
		return objects;
	}

	private boolean isSelectable(Object object) {
		// With no selectable classes nothing can ever be selected.
		for (Class<?> type : selectableClasses)
			if (type.isInstance(object))
				return true;
		return false;
	}
}
