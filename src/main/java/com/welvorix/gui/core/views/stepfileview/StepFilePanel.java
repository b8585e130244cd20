/*
 * Shows each line of a STEP model as a read-only one-column table, highlights the rows whose
 * objects are selected in the application's selection model, and lets the user jump between them.
 * The constructor registers for ClassInterface selections, then builds the toolbar with its
 * navigation buttons and search panel, the table with its model and renderer, the scroll pane and
 * the highlight panel. Selection changes arrive through objectsSelected and update the model's set
 * of highlighted rows, which the renderer, the buttons and the highlight panel all read. Mouse
 * actions send selection changes back to the selection model, and destruct undoes the
 * registrations made by the constructor and buildToolbar.
 */
package com.welvorix.gui.core.views.stepfileview;

import com.welvorix.gui.core.model.applicationmodel.ApplicationModelNode;
import com.welvorix.gui.core.model.selectionmodel.SelectionModelListener;
import com.welvorix.gui.core.util.treetable.TableColumnResizer;
import com.welvorix.step.core.ClassInterface;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.net.URL;
import java.text.NumberFormat;
import java.util.Collection;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

public class StepFilePanel extends JPanel
	implements SelectionModelListener, ActionListener, AdjustmentListener, MouseListener
{

	private static final long serialVersionUID = 1L;

	/**
	 * Source of both the STEP model and the selection model, and it is kept so destruct can
	 * unregister from the same selection model.
	 */
	protected ApplicationModelNode applicationModelNode;
	/**
	 * Shared with the highlight panel, so both read the same set of highlighted rows.
	 */
	protected StepFileTableModel ifcStepFileTableModel;
	protected JTable table;
	protected JScrollPane scrollPane;
	protected JButton topButton, bottomButton, nextSelectedButton, prevSelectedButton;
	protected HighlightPanel highlightPanel;
	protected JToolBar toolBar;
	protected SearchPanel searchPanel;
	
	/**
	 * Background for rows that are selected in the table but whose object is not selected in the
	 * selection model.
	 */
	public static final Color yellow = new Color(245,232, 172);
	
	public StepFilePanel(ApplicationModelNode nodeObject)
	{
		// register SelectionModelListener
		this.applicationModelNode = nodeObject;
		// Registers only for ClassInterface objects, so objectsSelected receives only those.
		nodeObject.getSelectionModel().addSelectionModelListener(ClassInterface.class, this);
		
		setLayout(new BorderLayout());
		add(buildToolbar(), BorderLayout.NORTH);

        // table
        ifcStepFileTableModel = new StepFileTableModel(applicationModelNode);
		table = new JTable(ifcStepFileTableModel);
		table.setTableHeader(null);
		table.setFont(new JTextArea().getFont());
		table.setShowGrid(false);
		table.setDefaultRenderer(String.class, new SelectedRowRenderer());
		table.addMouseListener(this);
		// Runs the column resize on a new thread, so the constructor returns without waiting for
		// it.
		resizeTable();
		
		// scroll pane
		scrollPane = new JScrollPane(table, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
			JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		// Scrolling changes which rows are visible, and so the row that the previous and next
		// searches start from.
		scrollPane.getVerticalScrollBar().addAdjustmentListener(this);
		add(scrollPane, BorderLayout.CENTER);
		
		// highlight panel
		highlightPanel = new HighlightPanel(applicationModelNode, this, ifcStepFileTableModel);
		add(highlightPanel, BorderLayout.EAST);
		
		// init buttons
		updateButtons();
	}
	
	public void destruct()
	{
		applicationModelNode.getSelectionModel().removeSelectionModelListener(ClassInterface.class, this);
		table.removeMouseListener(this);
		// The table gets a plain renderer and an empty model, so it no longer refers to this
		// panel's inner renderer or its model.
		table.setDefaultRenderer(String.class, new DefaultTableCellRenderer());
		table.setModel(new DefaultTableModel());
		scrollPane.getVerticalScrollBar().removeAdjustmentListener(this);
		topButton.removeActionListener(this);
		bottomButton.removeActionListener(this);
		nextSelectedButton.removeActionListener(this);
		prevSelectedButton.removeActionListener(this);
		remove(highlightPanel);
		remove(toolBar);
		remove(scrollPane);
		// The search panel and the highlight panel are each told to release what they set up.
		searchPanel.destruct();
		highlightPanel.destruct();
	}

	protected void resizeTable()
	{
		(new Thread(new Runnable()
		{
			public final void run()
			{
				TableColumnResizer.autoResizeTable(table, true);
			}
		})).start();
	}

	protected JToolBar buildToolbar()
	{
		toolBar = new JToolBar();
		toolBar.setFloatable(false);
		
		// buttons
		topButton = createButton("icons/arrow_top.png", "go to the beginning of the document", this);
		bottomButton = createButton("icons/arrow_bottom.png", "go to the end of the document", this);
		prevSelectedButton = createButton("icons/arrow_up_orange.png", "previous selected IFC object", this);
		nextSelectedButton = createButton("icons/arrow_down_orange.png", "next selected IFC object", this);
		toolBar.add(topButton);
		toolBar.add(bottomButton);
		toolBar.add(prevSelectedButton);
		toolBar.add(nextSelectedButton);
		
		// search field
		searchPanel = new SearchPanel(toolBar, this);
		return toolBar;
	}
	
	protected JButton createButton(String iconFilename, String tooltip, ActionListener listener)
	{
        URL url = Thread.currentThread().getContextClassLoader().getResource(iconFilename);
        // scale image
		ImageIcon icon = new ImageIcon(url);
		int size = 16;
		// Every icon is scaled to 16 by 16 pixels, whatever its file size, so all buttons are the
		// same size.
		icon = new ImageIcon(icon.getImage().getScaledInstance(size,size,java.awt.Image.SCALE_SMOOTH));
		JButton result = new JButton(icon);
		result.setToolTipText(tooltip);
		result.setBorderPainted(false);
		result.setOpaque(false);
		result.setFocusable(false);
		result.setMargin(new Insets(0,0,0,0));
		// With a null listener the button is returned with no action attached.
		if(listener != null)
			result.addActionListener(listener);
		return result;
	}
	
	protected String getLineCountText()
	{
		// Uses grouping separators for the default locale, e.g. 12345 rows and 2 selected objects
		// give "Lines: 12,345   Selected: 2" in an English locale.
		NumberFormat formatter = NumberFormat.getNumberInstance(Locale.getDefault());
		formatter.setGroupingUsed(true);
		return "Lines: " + formatter.format(getRowCount())
			+ "   Selected: " + applicationModelNode.getSelectionModel().getSelectedObjects(ClassInterface.class).size();
	}
	
	protected int getSelectedRow()
	{
		return table.getSelectedRow();
	}
	
	/**
	 * When the table's selected row is on screen the search starts there; otherwise it starts at
	 * the edge it moves away from. E.g. with rows 10 to 40 visible and row 5 selected, a downward
	 * search starts at 10 and an upward one at 40; since the model looks strictly past the start
	 * row, the start row itself is never returned.
	 */
	protected int getStartSearchRow(boolean scrollDown)
	{
		int selRow = getSelectedRow();
		int firstRow = getFirstVisibleRow();
		int lastRow = getLastVisibleRow();
		if(selRow >= firstRow && selRow <= lastRow)
			return selRow;
		return scrollDown ? firstRow : lastRow;
	}

	/**
	 * Makes the same start-row and lookup calls as actionPerformed, so a button is enabled only
	 * when pressing it would find a highlighted row.
	 */
	protected void updateButtons()
	{
		int row = getStartSearchRow(false);
		Integer foundRow = ifcStepFileTableModel.getRowOfPreviousSelectedIfcObject(row);
		prevSelectedButton.setEnabled(foundRow != null);
		row = getStartSearchRow(true);
		foundRow = ifcStepFileTableModel.getRowOfNextSelectedIfcObject(row);
		nextSelectedButton.setEnabled(foundRow != null);
	}
	
	/**
	 * paints the rows which are referred to a selected IFC object in the highlight colors
	 */
	final class SelectedRowRenderer extends DefaultTableCellRenderer
	{
		private static final long serialVersionUID = 1L;

		public final Component getTableCellRendererComponent(JTable table,
			Object value, boolean isSelected, boolean hasFocus, int row, int column)
		{
			// The renderer is one component reused for every cell, so each branch below sets both
			// colors to keep a previous cell's colors from carrying over.
			Component result = super.getTableCellRendererComponent(table,
				value, isSelected, hasFocus, row, column);
			// Rows whose object is selected get the highlight colors, darker when the row is also
			// selected in the table.
			if(ifcStepFileTableModel.isSelectedRow(row))
			{
				if(isSelected)
				{
					result.setBackground(HighlightPanel.select_dark);
					result.setForeground(Color.WHITE);
				}
				else
				{
					result.setBackground(HighlightPanel.select_light);
					result.setForeground(Color.BLACK);
				}
			}
			else if(isSelected)
			{
				result.setBackground(yellow);
				result.setForeground(Color.BLACK);
			}
			else
			{
				// A null background lets the cell show the table's own background.
				result.setBackground(null);
				result.setForeground(Color.BLACK);
			}
			return result;
		}
	}
	
	public boolean changeTableSelectionByEntityInstanceName(int entityInstanceName)
	{
		ClassInterface ifcObject = applicationModelNode.getStepModel().getObjectByEntityInstanceName(entityInstanceName);
		if(ifcObject != null)
		{
			Integer row = ifcStepFileTableModel.getRow(ifcObject);
			// getRow returns -1 when the object has no row, which this check turns into a false
			// result.
			if(row.intValue() >= 0)
			{
				changeTableSelection(row);
				return true;
			}
		}
		return false;
	}
	
	public void changeTableSelection(int row)
	{
		// Moves the table selection to one row, discarding any other selected rows, and scrolls it
		// into view; the buttons are then updated for the new start row.
		table.changeSelection(row, 0, false, false);
		updateButtons();
	}

	public String getRow(int row)
	{
		return (String)table.getValueAt(row, 0);
	}

	public int getRowCount()
	{
		// Returns 0 while table is still null, as it is during buildToolbar, which runs before the
		// constructor creates the table.
		return ((table != null) ? table.getRowCount() : 0);
	}
	
	protected int getFirstVisibleRow()
	{
		// The row at the top-left corner of the visible area, or -1 when no row is there, as in an
		// empty table.
		return table.rowAtPoint(table.getVisibleRect().getLocation());
	}
	
	protected int getLastVisibleRow()
	{
		Rectangle visibleRect = table.getVisibleRect();
		// Below the last row, as when the whole table is shown, the last row is the last visible one.
		int row = table.rowAtPoint(new Point(0,visibleRect.y+visibleRect.height));
		return row >= 0 ? row : table.getRowCount()-1;
	}
	
	/**
	 * Runs later on the event dispatch thread, so the caller does not wait and selections apply in
	 * order. The model is updated first so that the highlight panel, the buttons and the line count
	 * all read the new selected rows.
	 */
	public void objectsSelected(final Collection<Object> objects, final boolean select)
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			public final void run()
			{
				ifcStepFileTableModel.objectsSelected(objects, select);
				highlightPanel.objectsSelected(objects, select);
				updateButtons();
				searchPanel.updateLineCountText();
				repaint();
			}
		});
	}
	
	/**
	 * The previous and next buttons move to the nearest highlighted row from the start row; top
	 * and bottom move to the first and last row and do nothing on an empty table.
	 */
	public void actionPerformed(ActionEvent e)
	{
		Integer result = null;
		if(e.getSource() == prevSelectedButton)
		{
			int row = getStartSearchRow(false);
			result = ifcStepFileTableModel.getRowOfPreviousSelectedIfcObject(row);
		}
		else if(e.getSource() == nextSelectedButton)
		{
			int row = getStartSearchRow(true);
			result = ifcStepFileTableModel.getRowOfNextSelectedIfcObject(row);
		}
		else if(e.getSource() == topButton)
		{
			// scroll to the top
			int rowCount = table.getRowCount();
			if(rowCount > 0)
				result = 0;
		}
		else if(e.getSource() == bottomButton)
		{
			// scroll to the bottom
			int rowCount = table.getRowCount();
			if(rowCount > 0)
				result = rowCount-1;
		}
		if(result != null)
			changeTableSelection(result);
	}

	public void adjustmentValueChanged(AdjustmentEvent e)
	{
		// Waits until the scrollbar stops moving, so the button state is computed once per scroll
		// instead of on every intermediate value.
		if(!e.getValueIsAdjusting())
			updateButtons();
	}
	
	public void mouseClicked(MouseEvent e)
	{
		// The row may be -1 when the click falls below the last row.
		int row = table.rowAtPoint(e.getPoint());
		// handle double clicks *and* right clicks
		if(e.getClickCount() == 2 && e.getButton() == MouseEvent.BUTTON1)
		{
			// get IFC object from row
			ClassInterface ifcObject = ifcStepFileTableModel.getIfcObject(row);
			if(ifcObject != null)
			{
				// select or deselect object
				if(ifcStepFileTableModel.isSelectedRow(row))
				{
					applicationModelNode.getSelectionModel().deselect(null, ifcObject);
				}
				else
				{
					applicationModelNode.getSelectionModel().select(null, ifcObject);
				}
			}
		}
		if(e.getButton() == MouseEvent.BUTTON3)
		{
			// Adds the clicked row without clearing the table's other selected rows, so the menu
			// acts on the whole selection plus this row.
			if(!table.getSelectionModel().isSelectedIndex(row))
				table.getSelectionModel().addSelectionInterval(row, row);
			Point p = e.getPoint();
			final JPopupMenu popupMenu = new JPopupMenu();
			ClassInterface ifcObject = ifcStepFileTableModel.getIfcObject(row);
			// The label depends only on the clicked row and the number of selected table rows,
			// e.g. with the highlighted row 4 and the plain row 7 selected, a right click on 4
			// shows "deselect IFC Objects".
			String text = ifcStepFileTableModel.isSelectedRow(row) ? "de" : "";
			text += "select IFC Object";
			text += table.getSelectedRowCount() > 1 ? "s" : "";
			// select/deselect menu item
			JMenuItem menuItem = new JMenuItem(text);
			menuItem.setEnabled(ifcObject != null);
			menuItem.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// first select/deselect all selected rows
					int[] selectedRows = table.getSelectedRows();
					// A set, so an object reached from several rows is passed once; rows without
					// an object are skipped.
					Set<ClassInterface> ifcObjects = new HashSet<ClassInterface>();
					for(int r : selectedRows)
					{
						ClassInterface ifcObject = ifcStepFileTableModel.getIfcObject(r);
						if(ifcObject != null)
							ifcObjects.add(ifcObject);
					}
					// select/deselect IFC objects
					if(ifcStepFileTableModel.isSelectedRow(row))
					{
						applicationModelNode.getSelectionModel().deselect(null, ifcObjects);
					}
					else
					{
						applicationModelNode.getSelectionModel().select(null, ifcObjects);
					}
				}
			});
			popupMenu.add(menuItem);
			// copy to clipboard menu item
			menuItem = new JMenuItem("copy text to clipboard");
			menuItem.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// get row text
					int[] selectedRows = table.getSelectedRows();
					StringBuffer text = new StringBuffer();
					for(int r : selectedRows)
						text.append(getRow(r) + "\n");
					StringSelection stringSelection = new StringSelection(text.toString());
					Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
					clipboard.setContents(stringSelection, null);
				}
			});
			popupMenu.add(menuItem);
			popupMenu.show(table, p.x, p.y);
		}
	}
	public void mouseEntered(MouseEvent e)
	{
	}
	public void mouseExited(MouseEvent e)
	{
	}
	public void mousePressed(MouseEvent e)
	{
	}
	public void mouseReleased(MouseEvent e)
	{
	}
}
