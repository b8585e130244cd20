package com.welvorix.gui.core.util.treetable;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Fits the columns of a table to the widest cell.
 */
public final class TableColumnResizer {

	private static final int MARGIN = 8;

	private TableColumnResizer() {
	}

	/** Sets each column's width to its widest cell, and its header when withHeader is set. */
	public static void autoResizeTable(final JTable table, final boolean withHeader) {
		SwingUtilities.invokeLater(() -> {
			for (int column = 0; column < table.getColumnCount(); column++) {
				int width = 0;
				TableColumn tableColumn = table.getColumnModel().getColumn(column);
				if (withHeader && table.getTableHeader() != null) {
					TableCellRenderer header = table.getTableHeader().getDefaultRenderer();
					width = header.getTableCellRendererComponent(table, tableColumn.getHeaderValue(), false, false, -1,
							column).getPreferredSize().width;
				}
				for (int row = 0; row < table.getRowCount(); row++) {
					Component cell = table.prepareRenderer(table.getCellRenderer(row, column), row, column);
					width = Math.max(width, cell.getPreferredSize().width);
				}
				tableColumn.setPreferredWidth(width + MARGIN);
			}
		});
	}
}
