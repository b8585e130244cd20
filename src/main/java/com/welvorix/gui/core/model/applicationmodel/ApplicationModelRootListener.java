package com.welvorix.gui.core.model.applicationmodel;

import java.util.Collection;

/**
 * Told when loaded models are added to or removed from the application model root, on the thread
 * that changed it.
 */
public interface ApplicationModelRootListener {

	void nodesAdded(Collection<ApplicationModelNode> nodes);

	void nodesRemoved(Collection<ApplicationModelNode> nodes);
}
