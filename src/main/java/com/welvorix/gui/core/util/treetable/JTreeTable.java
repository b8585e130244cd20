/*
 * Extends JTable so that model column 0 draws a tree: the TreeTableModel supplies the node and
 * depth of each row, and a custom renderer indents the cell by depth and shows an expand or
 * collapse icon. A press in the handle zone, or any double click in that column, toggles the node
 * through setExpanded. setExpanded notifies the expansion listeners before and after handing the
 * model change to the TreeTableSelectionModel's rowsChanging. Model swaps and expansion work are
 * passed to TreeTableSelectionModel.onEventThread.
 */
package com.welvorix.gui.core.util.treetable;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * A table whose first column is a tree: its rows are indented by depth and carry a handle to
 * expand or collapse them (a click on the handle or a double click).
 */
public class JTreeTable extends JTable {

	private static final long serialVersionUID = 1L;
	/**
	 * Pixels per depth level, and also the width of the handle zone.
	 */
	private static final int INDENT = 16;

	private TreeTableModel treeTableModel;
	private TreeTableSelectionModel treeSelectionModel;
	private final List<TreeTableNodeExpansionListener> expansionListeners = new CopyOnWriteArrayList<TreeTableNodeExpansionListener>();
	private final boolean showHandles;
	private final boolean showRootHandles;
	private final TableCellRenderer treeRenderer = new TreeCellRenderer();

	public JTreeTable(TreeTableModel model) {
		this(model, true, true);
	}

	/**
	 * showHandles draws the expand handles, showRootHandles also on the rows of the top level.
	 */
	public JTreeTable(TreeTableModel model, boolean showHandles, boolean showRootHandles) {
		// JTable's constructor calls the overridden setModel before the fields below are set,
		// which is why setModel checks treeSelectionModel for null.
		super(model);
		this.showHandles = showHandles;
		this.showRootHandles = showRootHandles;
		treeSelectionModel = new TreeTableSelectionModel(this);
		addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				int row = rowAtPoint(e.getPoint());
				// The column is converted to its model index, so the tree column still works
				// wherever the user drags it.
				if (row < 0 || convertColumnIndexToModel(columnAtPoint(e.getPoint())) != 0)
					return;
				TreeTableNode node = treeTableModel.getNodeAt(row);
				Rectangle cell = getCellRect(row, columnAtPoint(e.getPoint()), false);
				// The handle zone starts one indent per depth level into the cell: at depth 2, in
				// a cell starting at x 0, it spans x 32 to 47.
				int handle = cell.x + INDENT * treeTableModel.getDepth(node);
				if (e.getClickCount() == 2 || (hasHandle(node) && e.getX() >= handle && e.getX() < handle + INDENT))
					setExpanded(node, !treeTableModel.isExpanded(node));
			}
		});
	}

	@Override
	public void setModel(TableModel model) {
		// both models swapped together on the event thread, which paints through both
		TreeTableSelectionModel.onEventThread(() -> {
			if (model instanceof TreeTableModel)
				treeTableModel = (TreeTableModel) model;
			if (treeSelectionModel != null)
				treeSelectionModel.reset();
			super.setModel(model);
		});
	}

	public TreeTableModel getTreeTableModel() {
		return treeTableModel;
	}

	public TreeTableSelectionModel getTreeSelectionModel() {
		return treeSelectionModel;
	}

	public void addTreeTableNodeExpansionListener(TreeTableNodeExpansionListener listener) {
		expansionListeners.add(listener);
	}

	public void removeTreeTableNodeExpansionListener(TreeTableNodeExpansionListener listener) {
		expansionListeners.remove(listener);
	}

	/** Expands or collapses a node that has children; the listeners are told before and after. */
	public void setExpanded(final TreeTableNode node, final boolean expanded) {
		// A leaf has nothing to show, so no listener is told.
		if (node.getChildCount() == 0)
			return;
		TreeTableSelectionModel.onEventThread(() -> {
			for (TreeTableNodeExpansionListener listener : expansionListeners)
				listener.nodeWillExpand(node, expanded);
			treeSelectionModel.rowsChanging(() -> treeTableModel.setExpanded(node, expanded));
			for (TreeTableNodeExpansionListener listener : expansionListeners)
				listener.nodeExpanded(node, expanded);
		});
	}

	/** Expands the collapsed rows that have children, or collapses the deepest expanded rows. */
	public void expandLowestLevel(final boolean expand) {
		TreeTableSelectionModel.onEventThread(() -> {
			// Nodes are collected first and changed afterwards, because every setExpanded changes
			// the rows this loop walks.
			List<TreeTableNode> nodes = new ArrayList<TreeTableNode>();
			int deepest = -1;
			for (int row = 0; row < treeTableModel.getRowCount(); row++) {
				TreeTableNode node = treeTableModel.getNodeAt(row);
				if (node.getChildCount() > 0 && treeTableModel.isExpanded(node) != expand) {
					// For collapse, only the deepest expanded level is kept: expanded parents at
					// depths 0, 1, 1 and 2 leave just the depth 2 node. For expand, every
					// collapsed parent shown now opens, one level down only.
					if (!expand && treeTableModel.getDepth(node) > deepest) {
						deepest = treeTableModel.getDepth(node);
						nodes.clear();
					}
					if (expand || treeTableModel.getDepth(node) == deepest)
						nodes.add(node);
				}
			}
			for (TreeTableNode node : nodes)
				setExpanded(node, expand);
		});
	}

	public void resizeColumns() {
		TableColumnResizer.autoResizeTable(this, true);
	}

	@Override
	public TableCellRenderer getCellRenderer(int row, int column) {
		if (convertColumnIndexToModel(column) == 0)
			return treeRenderer;
		return super.getCellRenderer(row, column);
	}

	private boolean hasHandle(TreeTableNode node) {
		// Rows at depth 0 get a handle only when showRootHandles is set.
		return showHandles && node.getChildCount() > 0
				&& (showRootHandles || treeTableModel.getDepth(node) > 0);
	}

	private class TreeCellRenderer extends DefaultTableCellRenderer {
		private static final long serialVersionUID = 1L;

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
				boolean hasFocus, int row, int column) {
			super.getTableCellRendererComponent(table, value == null ? "" : value, isSelected, hasFocus, row, column);
			TreeTableNode node = treeTableModel.getNodeAt(row);
			boolean handle = hasHandle(node);
			Icon icon = UIManager.getIcon(treeTableModel.isExpanded(node) ? "Tree.expandedIcon" : "Tree.collapsedIcon");
			setIcon(handle ? icon : null);
			setIconTextGap(4);
			// Rows without a handle get one extra indent in place of the icon: a leaf at depth 1
			// starts 32 pixels in, while a parent at depth 1 has 16 pixels and then its icon.
			setBorder(BorderFactory.createEmptyBorder(0,
					INDENT * treeTableModel.getDepth(node) + (handle ? 0 : INDENT), 0, 0));
			return this;
		}
	}
}
