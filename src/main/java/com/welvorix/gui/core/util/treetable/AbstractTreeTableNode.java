/*
 * Keeps the children of a tree table node in insertion order and links the parent of children that
 * are themselves AbstractTreeTableNodes. Values and cell editing are left to subclasses, whose
 * cells are read-only unless they override isCellEditable.
 */
package com.welvorix.gui.core.util.treetable;

import java.util.ArrayList;
import java.util.List;

/**
 * A TreeTableNode keeping its children in order; subclasses give the cell values.
 */
public abstract class AbstractTreeTableNode implements TreeTableNode {

	private final List<TreeTableNode> childs = new ArrayList<TreeTableNode>();
	private TreeTableNode parent;

	public int getChildCount() {
		return childs.size();
	}

	public TreeTableNode getChildAt(int index) {
		return childs.get(index);
	}

	public void addChild(TreeTableNode child) {
		childs.add(child);
		if (child instanceof AbstractTreeTableNode)
			((AbstractTreeTableNode) child).parent = this;
	}

	public void removeChild(TreeTableNode child) {
		childs.remove(child);
	}

	public List<TreeTableNode> getChilds() {
		// The live list is returned, and additions made through it do not set the child's parent.
		return childs;
	}

	public boolean isLeaf() {
		return childs.isEmpty();
	}

	public TreeTableNode getParent() {
		return parent;
	}

	public boolean isCellEditable(int column) {
		return false;
	}

	public abstract Object getValueAt(int column);

	public abstract void setValueAt(int column, Object value);
}
