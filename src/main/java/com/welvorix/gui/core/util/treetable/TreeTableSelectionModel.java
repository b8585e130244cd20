package com.welvorix.gui.core.util.treetable;

import java.awt.EventQueue;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The selected nodes of a JTreeTable. Rows the user selects or deselects are reported to the
 * listeners; nodes selected in code get their rows selected (expanding their parents) and are
 * reported to the listeners but the updater.
 */
public class TreeTableSelectionModel implements ListSelectionListener {

	private final JTreeTable table;
	private final List<TreeTableSelectionListener> listeners = new CopyOnWriteArrayList<TreeTableSelectionListener>();
	private final Set<TreeTableNode> selectedNodes = new LinkedHashSet<TreeTableNode>();
	private boolean updating;

	TreeTableSelectionModel(JTreeTable table) {
		this.table = table;
		table.getSelectionModel().addListSelectionListener(this);
	}

	public void addTreeSelectionListener(TreeTableSelectionListener listener) {
		listeners.add(listener);
	}

	public void removeTreeSelectionListener(TreeTableSelectionListener listener) {
		listeners.remove(listener);
	}

	public void valueChanged(ListSelectionEvent e) {
		if (e.getValueIsAdjusting() || updating)
			return;
		TreeTableModel model = table.getTreeTableModel();
		List<TreeTableNode> added = new ArrayList<TreeTableNode>();
		List<TreeTableNode> removed = new ArrayList<TreeTableNode>();
		for (int row = 0; row < model.getRowCount(); row++) {
			TreeTableNode node = model.getNodeAt(row);
			boolean selected = table.isRowSelected(row);
			if (selected && selectedNodes.add(node))
				added.add(node);
			else if (!selected && selectedNodes.remove(node))
				removed.add(node);
		}
		fire(removed, false, null);
		fire(added, true, null);
	}

	/** Selects or deselects the nodes, expanding their parents and scrolling to them. */
	public void setSelected(Collection<? extends TreeTableNode> nodes, boolean selected,
			TreeTableSelectionListener updater) {
		setSelected(nodes, selected, updater, false, true);
	}

	/**
	 * Selects or deselects the nodes; keepExpansion leaves collapsed parents as they are, scroll
	 * brings the first selected row into view.
	 */
	public void setSelected(Collection<? extends TreeTableNode> nodes, boolean selected,
			TreeTableSelectionListener updater, boolean keepExpansion, boolean scroll) {
		onEventThread(() -> {
			List<TreeTableNode> changed = new ArrayList<TreeTableNode>();
			for (TreeTableNode node : nodes) {
				if (selected && !keepExpansion)
					for (TreeTableNode parent = node.getParent(); parent != null; parent = parent.getParent())
						if (!table.getTreeTableModel().isExpanded(parent))
							table.setExpanded(parent, true);
				if (selected ? selectedNodes.add(node) : selectedNodes.remove(node))
					changed.add(node);
			}
			showSelection();
			int row = changed.isEmpty() ? -1 : table.getTreeTableModel().indexOf(changed.get(0));
			if (selected && scroll && row >= 0)
				table.scrollRectToVisible(table.getCellRect(row, 0, true));
			fire(changed, selected, updater);
		});
	}

	public void clearSelection() {
		onEventThread(() -> {
			selectedNodes.clear();
			showSelection();
		});
	}

	/** Runs a change of the rows and then selects the rows of the selected nodes again. */
	void rowsChanging(Runnable change) {
		updating = true;
		try {
			change.run();
		} finally {
			updating = false;
		}
		showSelection();
	}

	void reset() {
		selectedNodes.clear();
	}

	private void showSelection() {
		updating = true;
		try {
			table.clearSelection();
			for (TreeTableNode node : selectedNodes) {
				int row = table.getTreeTableModel().indexOf(node);
				if (row >= 0)
					table.addRowSelectionInterval(row, row);
			}
		} finally {
			updating = false;
		}
	}

	private void fire(List<TreeTableNode> nodes, boolean selected, TreeTableSelectionListener updater) {
		if (!nodes.isEmpty())
			for (TreeTableSelectionListener listener : listeners)
				if (listener != updater)
					listener.nodesSelected(nodes, selected);
	}

	static void onEventThread(Runnable runnable) {
		if (EventQueue.isDispatchThread())
			runnable.run();
		else
			try {
				EventQueue.invokeAndWait(runnable);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			} catch (InvocationTargetException e) {
				throw new IllegalStateException(e.getCause());
			}
	}
}
