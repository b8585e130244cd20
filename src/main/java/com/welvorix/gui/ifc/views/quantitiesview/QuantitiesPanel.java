/*
 * A Swing panel that shows the per-object quantity maps in a JTable and keeps the table's row
 * selection in step with the application's selection model in both directions. The constructor
 * registers the panel with the selection model, reads the quantities from the node's IFC model and
 * installs a QuantityTableModel built from them. A change in the table's row selection is turned
 * into GUIDs from the "GUID" column, looked up as model objects and passed on as deselect and
 * select calls. Notifications from the selection model are mapped back to rows while the panel's
 * own table listener is detached. destruct removes both listeners.
 */
package com.welvorix.gui.ifc.views.quantitiesview;

import com.welvorix.gui.core.model.applicationmodel.ApplicationModelNode;
import com.welvorix.gui.core.model.selectionmodel.SelectionModelListener;
import com.welvorix.gui.core.util.treetable.TableColumnResizer;
import com.welvorix.ifctoolbox.ifc.IfcRoot;
import com.welvorix.ifctoolbox.ifcmodel.IfcGuidHashMap;
import com.welvorix.ifctoolbox.ifcmodel.IfcModel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.TreeSet;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Base Quantities Panel.
 */
public class QuantitiesPanel extends JPanel implements SelectionModelListener, ListSelectionListener {
	
	private static final long serialVersionUID = 1L;

	protected ApplicationModelNode applicationModelNode;
	
	protected JTable table;
	protected JScrollPane scrollPane;
	
	/**
	 * Constructor.
	 * 
	 * @param applicationModelNode applicationModelNode
	 */
	public QuantitiesPanel(ApplicationModelNode applicationModelNode) {
		this.applicationModelNode = applicationModelNode;
		this.applicationModelNode.getSelectionModel().addSelectionModelListener(this);
		
		this.setMinimumSize(new Dimension(30, 20));
		this.setLayout(new BorderLayout());
		
		// Starts with an empty table model; the one filled from the reader replaces it below.
		this.table = new JTable(new QuantityTableModel());
		this.table.setAutoscrolls(true);
		this.table.getSelectionModel().addListSelectionListener(this);
		this.table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		
		this.scrollPane = new JScrollPane(this.table);
		
		this.add(scrollPane, BorderLayout.CENTER);
		
		// The whole model is read synchronously on the constructing thread.
		IfcBaseQuantityReader quantityReader = new IfcBaseQuantityReader((IfcModel) this.applicationModelNode.getStepModel());
		QuantityTableModel quantitiesTableModel = new QuantityTableModel(quantityReader.getMap());
		this.table.setModel(quantitiesTableModel);
		
		this.resizeTable();
	}
	
	
	/**
	 * Get Table Model.
	 * 
	 * @return table model
	 */
	public QuantityTableModel getTableModel() {
		return (QuantityTableModel) this.table.getModel();
	}
	
	
	/**
	 * Destructor.
	 */
	public void destruct() {
		this.applicationModelNode.getSelectionModel().removeSelectionModelListener(this);
		this.table.getSelectionModel().removeListSelectionListener(this);
		
		this.remove(scrollPane);
	}
	
	/**
	 * Resize Table to maximum width and height of cell contents.
	 */
	protected void resizeTable() {
		
		// Column sizing runs on a separate thread so that the constructor does not wait for it.
		Thread thread = new Thread(new Runnable() {
			
			public final void run() {
				
				TableColumnResizer.autoResizeTable(table, true);
			}
		});// end Thread
		
		thread.start();
	}
	
	
	/**
	 * Handle table value changed events.
	 * 
	 * @param event event
	 */
	public void valueChanged(final ListSelectionEvent event) {
		// Intermediate events during a drag are ignored; only the final state is forwarded.
		if (event.getValueIsAdjusting()) {
			return;
		}

		// Sent later on the event dispatch thread, which also reads the table, in the order of the
		// events.
		SwingUtilities.invokeLater(new Runnable() {
			public final void run() {
				
				HashSet<String> selectedGuids = new HashSet<String>();
				HashSet<String> deselectedGuids = new HashSet<String>();
				
				// The source is the table's selection model, which this panel registered itself
				// on.
				ListSelectionModel lsm = (ListSelectionModel) event.getSource();
				
				// The range covers every row whose state may have changed, both ends inclusive.
				// Each row in it is classified by its current state: for rows 2..4 with only row 3
				// selected, row 3 goes to selectedGuids and rows 2 and 4 go to deselectedGuids.
				int firstIndex = event.getFirstIndex();
				int lastIndex = event.getLastIndex();
				
				int guidColumnIndex = getGuidColumnIndex();

				for (int i = firstIndex; i <= lastIndex; i++) {

					String guid = (String) table.getValueAt(i, guidColumnIndex);

					if (lsm.isSelectedIndex(i)) {
						
						selectedGuids.add(guid);
						
					} else {
						
						deselectedGuids.add(guid);
					}
				}
				
				// A new GUID lookup is built from the model for every event.
				IfcGuidHashMap ifcGuidHashMap = new IfcGuidHashMap((IfcModel) applicationModelNode.getStepModel());
				
				// Deselection is sent before selection, and empty sets produce no call.
				if (deselectedGuids.size() > 0) {
					HashMap hashMap = ifcGuidHashMap.getIfcObjectsByIDs(deselectedGuids);
					applicationModelNode.getSelectionModel().deselect(QuantitiesPanel.this, hashMap.values());
				}

				if (selectedGuids.size() > 0) {												
					HashMap hashMap = ifcGuidHashMap.getIfcObjectsByIDs(selectedGuids);							
					applicationModelNode.getSelectionModel().select(QuantitiesPanel.this, hashMap.values());
				}
			}
		});
	}
	
	/**
	 * Get column index of the GUID column.
	 * 
	 * @return guid column index
	 */
	private int getGuidColumnIndex() {
		// Falls back to column 0 when no column is named "GUID".
		int guidColumnIndex = 0;
		
		for (int i = 0; i < this.table.getColumnCount(); i++) {
			if (this.table.getColumnName(i).equals("GUID")) {
				guidColumnIndex = i;
				break;
			}
		}
		
		return guidColumnIndex;
	}

	
	/**
	* Called whenever objects have been selected or deselected
	*/
	public void objectsSelected(Collection<Object> objects, boolean select) {		
		HashSet<String> guids = new HashSet<String>();
		
		// Objects that are not IfcRoot have no GlobalId and are ignored.
		for (Object object : objects) {			
			if (object instanceof IfcRoot) {
				IfcRoot ifcRoot = (IfcRoot) object;
				guids.add(ifcRoot.getGlobalId().getDecodedValue());	
			}		
		}
				
		// Detached so that the selection changes made below do not reach valueChanged and get sent
		// back to the selection model; reattached at the end.
		this.table.getSelectionModel().removeListSelectionListener(this);
		
		int guidColumnIndex = getGuidColumnIndex();
		
		// Matching row indices in ascending order; each index is added or removed as a one-row
		// interval.
		TreeSet<Integer> selectionIndices = new TreeSet<Integer>();
		for (int i = 0; i < this.table.getRowCount(); i++) {		
			String guid = (String) this.table.getValueAt(i, guidColumnIndex);
		
			if (guids.contains(guid)) {
				selectionIndices.add(i);
			}
		}
		
		// Add selected indices to selection
		if (select) {
			
			for (Integer index : selectionIndices) {				
				this.table.getSelectionModel().addSelectionInterval(index, index);				
			}
			
		// Remove selected indices from selection
		} else {

			for (Integer index : selectionIndices) {				
				this.table.getSelectionModel().removeSelectionInterval(index, index);
			}
		}
		
		this.table.getSelectionModel().addListSelectionListener(this);		
	}

}
