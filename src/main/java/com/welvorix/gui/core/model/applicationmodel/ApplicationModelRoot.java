/*
 * Holds the loaded model nodes in order and tells the registered listeners after each addition or
 * removal. Both lists are copy-on-write, so listeners may be added or removed, and nodes read,
 * while a notification loop runs.
 */
package com.welvorix.gui.core.model.applicationmodel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The loaded models, one ApplicationModelNode each.
 */
public class ApplicationModelRoot {

	private final List<ApplicationModelNode> nodes = new CopyOnWriteArrayList<ApplicationModelNode>();
	private final List<ApplicationModelRootListener> listeners = new CopyOnWriteArrayList<ApplicationModelRootListener>();

	public void addListener(ApplicationModelRootListener listener) {
		listeners.add(listener);
	}

	public void removeListener(ApplicationModelRootListener listener) {
		listeners.remove(listener);
	}

	public void addNode(ApplicationModelNode node) {
		nodes.add(node);
		for (ApplicationModelRootListener listener : listeners)
			listener.nodesAdded(Collections.singletonList(node));
	}

	public void removeNode(ApplicationModelNode node) {
		// Listeners hear only of a node that was actually present.
		if (nodes.remove(node))
			for (ApplicationModelRootListener listener : listeners)
				listener.nodesRemoved(Collections.singletonList(node));
	}

	public void clearNodes() {
		// The snapshot is taken first, so exactly the removed nodes are reported in one call, and
		// an empty root reports nothing.
		List<ApplicationModelNode> removed = getNodes();
		nodes.removeAll(removed);
		if (!removed.isEmpty())
			for (ApplicationModelRootListener listener : listeners)
				listener.nodesRemoved(removed);
	}

	public ApplicationModelNode getNode(int index) {
		return nodes.get(index);
	}

	public int getNodeCount() {
		return nodes.size();
	}

	/** A copy of the nodes. */
	public List<ApplicationModelNode> getNodes() {
		return new ArrayList<ApplicationModelNode>(nodes);
	}
}
