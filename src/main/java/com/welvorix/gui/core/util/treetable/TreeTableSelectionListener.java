package com.welvorix.gui.core.util.treetable;

import java.util.Collection;

/**
 * Told which nodes of a JTreeTable were selected (selected true) or deselected.
 */
public interface TreeTableSelectionListener {

	void nodesSelected(Collection<TreeTableNode> nodes, boolean selected);
}
