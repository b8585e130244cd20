package com.welvorix.gui.core.util.treetable;

/**
 * Told before and after a node of a JTreeTable is expanded or collapsed.
 */
public interface TreeTableNodeExpansionListener {

	void nodeExpanded(TreeTableNode node, boolean expanded);

	void nodeWillExpand(TreeTableNode node, boolean expanded);
}
