package com.welvorix.gui.core.util.treetable;

/**
 * A row of a JTreeTable with its child rows.
 */
public interface TreeTableNode {

	int getChildCount();

	TreeTableNode getChildAt(int index);

	void addChild(TreeTableNode child);

	void removeChild(TreeTableNode child);

	boolean isLeaf();

	TreeTableNode getParent();

	Object getValueAt(int column);

	void setValueAt(int column, Object value);

	boolean isCellEditable(int column);
}
