package com.welvorix.gui.core.util.treetable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.table.AbstractTableModel;

/**
 * The rows of a tree: the root (when it is shown) and the children of every expanded node, in
 * tree order. The cells come from the nodes.
 */
public class TreeTableModel extends AbstractTableModel {

	private final TreeTableNode root;
	private final String[] columnNames;
	private final boolean rootVisible;
	private final Set<TreeTableNode> expanded = Collections.synchronizedSet(new HashSet<TreeTableNode>());
	private volatile List<TreeTableNode> rows = new ArrayList<TreeTableNode>();

	public TreeTableModel(TreeTableNode root, String[] columnNames, boolean rootVisible) {
		this.root = root;
		this.columnNames = columnNames;
		this.rootVisible = rootVisible;
		if (!rootVisible)
			expanded.add(root);
		updateRows();
	}

	/** Lists the rows anew after nodes were expanded, collapsed, added or removed. */
	public void updateRows() {
		List<TreeTableNode> list = new ArrayList<TreeTableNode>();
		if (rootVisible)
			list.add(root);
		addVisibleChildren(root, list);
		rows = list;
		fireTableDataChanged();
	}

	private void addVisibleChildren(TreeTableNode node, List<TreeTableNode> list) {
		if (!expanded.contains(node))
			return;
		for (int i = 0; i < node.getChildCount(); i++) {
			list.add(node.getChildAt(i));
			addVisibleChildren(node.getChildAt(i), list);
		}
	}

	public TreeTableNode getRoot() {
		return root;
	}

	public boolean isRootVisible() {
		return rootVisible;
	}

	public boolean isExpanded(TreeTableNode node) {
		return expanded.contains(node);
	}

	public void setExpanded(TreeTableNode node, boolean expand) {
		if (expand)
			expanded.add(node);
		else
			expanded.remove(node);
		updateRows();
	}

	/** The depth of a row's node, the shown root being 0. */
	public int getDepth(TreeTableNode node) {
		int depth = rootVisible ? 0 : -1;
		for (TreeTableNode n = node.getParent(); n != null; n = n.getParent())
			depth++;
		return depth;
	}

	public TreeTableNode getNodeAt(int row) {
		return rows.get(row);
	}

	/** The row of the node, -1 when it is not shown. */
	public int indexOf(TreeTableNode node) {
		return rows.indexOf(node);
	}

	public void fireRowsUpdated(int firstRow, int lastRow) {
		fireTableRowsUpdated(firstRow, lastRow);
	}

	public int getRowCount() {
		return rows.size();
	}

	public int getColumnCount() {
		return columnNames.length;
	}

	@Override
	public String getColumnName(int column) {
		return columnNames[column];
	}

	public Object getValueAt(int row, int column) {
		return getNodeAt(row).getValueAt(column);
	}

	@Override
	public void setValueAt(Object value, int row, int column) {
		getNodeAt(row).setValueAt(column, value);
		fireTableCellUpdated(row, column);
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return getNodeAt(row).isCellEditable(column);
	}
}
