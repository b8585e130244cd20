/*
 * Holds the shapes of a DrawPanel in drawing order along with change listeners; each method that
 * changes anything runs all listeners afterwards, which the panel uses to repaint. The selection
 * flag lives on each DrawObject; the model sets it and then notifies.
 */
package com.welvorix.gui.bcf.views.commentview.painttool.model;

import java.util.Enumeration;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The shapes drawn on a DrawPanel, in the order they were drawn.
 */
public class PaintModel {

	private final Vector<DrawObject> drawObjects = new Vector<DrawObject>();
	private final List<Runnable> listeners = new CopyOnWriteArrayList<Runnable>();

	/** The listener runs after each change. */
	public void addChangeListener(Runnable listener) {
		listeners.add(listener);
	}

	public void addDrawObject(DrawObject drawObject) {
		drawObjects.add(drawObject);
		changed();
	}

	public Enumeration<DrawObject> getDrawObjects() {
		// Enumerates a copy, so shapes added while painting do not disturb the enumeration.
		return new Vector<DrawObject>(drawObjects).elements();
	}

	public void clearSelection() {
		for (DrawObject drawObject : drawObjects)
			drawObject.setSelected(false);
		changed();
	}

	public void setDrawObjectSelected(DrawObject drawObject, boolean selected) {
		drawObject.setSelected(selected);
		changed();
	}

	private void changed() {
		for (Runnable listener : listeners)
			listener.run();
	}
}
