/*
 * A tree table node that holds one user object: column 0 shows it, other columns are empty, and
 * edits are ignored.
 */
package com.welvorix.gui.core.util.treetable;

/**
 * A node showing its user object in the first column.
 */
public class DefaultTreeTableNode extends AbstractTreeTableNode {

	private Object userObject;

	public DefaultTreeTableNode(Object userObject) {
		this.userObject = userObject;
	}

	public Object getUserObject() {
		return userObject;
	}

	public void setUserObject(Object userObject) {
		this.userObject = userObject;
	}

	public Object getValueAt(int column) {
		return column == 0 ? userObject : null;
	}

	public void setValueAt(int column, Object value) {
	}
}
