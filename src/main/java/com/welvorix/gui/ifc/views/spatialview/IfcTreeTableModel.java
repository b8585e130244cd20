package com.welvorix.gui.ifc.views.spatialview;

import com.welvorix.gui.core.model.applicationmodel.ApplicationModelNode;
import com.welvorix.gui.core.model.cadobjectmodel.CadObject;
import com.welvorix.gui.core.util.treetable.DefaultTreeTableNode;
import com.welvorix.gui.core.util.treetable.TreeTableModel;
import com.welvorix.gui.core.util.treetable.TreeTableNode;
import com.welvorix.ifctoolbox.ifc.IfcRoot;
import com.welvorix.ifctoolbox.ifc.IfcSpatialStructureElement;
import com.welvorix.step.core.ClassInterface;

/**
 * Three columns: label, number of leaves below the node, and a visibility checkbox.
 */
public class IfcTreeTableModel extends TreeTableModel {

	private ApplicationModelNode applicationModelNode;
	
	public IfcTreeTableModel(ApplicationModelNode applicationModelNode) {
		// Placeholder root for a model without a spatial structure.
		this(applicationModelNode, new DefaultTreeTableNode("no objects"));
	}
	
	public IfcTreeTableModel(ApplicationModelNode applicationModelNode, TreeTableNode root) {
		super(root, new String[] { "Type", "Number", "visible" }, true);
		this.applicationModelNode=applicationModelNode;
	}

	/**
	 * Counts leaves, not all descendants. A storey with spaces holding 3 and 2 elements plus one
	 * direct element gives 6. An empty space counts as one leaf.
	 */
	private int countLeaves(TreeTableNode node) {
		int count = 0;
		for ( int i = 0; i < node.getChildCount(); i++ ) {
			if ( node.getChildAt(i).isLeaf() ) count = count + 1;
			else count = count + countLeaves(node.getChildAt(i));
		}
		return count;
	}

	/**
	 * True if any leaf below maps to a visible CadObject. Inner nodes' own objects are never
	 * checked, and the || skips later children once one is visible.
	 */
	private boolean hasVisibleLeaf(DefaultTreeTableNode node) {
		if ( node.isLeaf() ) {
			if (node.getUserObject() instanceof IfcRoot) {
				IfcRoot stepObject = (IfcRoot)node.getUserObject();
				CadObject cadObject = applicationModelNode.getCadObjectModel().getCadObject(stepObject);
				if (cadObject==null) return false;
				return applicationModelNode.getVisibilityModel().isVisible(cadObject);
			} else {
				return false;
			}
		} else {
			boolean visible = false;
			for ( int i = 0; i < node.getChildCount(); i++ ) visible = visible || hasVisibleLeaf((DefaultTreeTableNode) node.getChildAt(i));
			return visible;
		}
	}

	@Override
	public Object getValueAt(int row, int column) {
		DefaultTreeTableNode node = (DefaultTreeTableNode) getNodeAt(row);
		Object value = node.getUserObject();
		switch (column) {
		case 0:	// type
			if( value instanceof IfcRoot) {
				IfcRoot forwardReference = (IfcRoot) node.getUserObject();
				String result = "";
				// Label is the Name, then the LongName for spatial elements, or else the class
				// name, always followed by the step line number, as in "Level 1 (#123)".
				if (forwardReference.getName() != null ) result += forwardReference.getName().getDecodedValue().trim() + " ";
				if( forwardReference instanceof IfcSpatialStructureElement && ((IfcSpatialStructureElement) forwardReference).getLongName() != null ) {
					result += ((IfcSpatialStructureElement) forwardReference).getLongName().getDecodedValue().trim() + " ";
				}
				if (result.length()==0) result += forwardReference.getClassName()+" ";
				result +=  "(#"+forwardReference.getStepLineNumber()+")";
				return result;
			} 
			return value.toString();
		case 1: // count
			// Leaves show an empty count instead of 1.
			if( node.isLeaf() ) return "";
			return countLeaves((TreeTableNode) node);
		case 2:	//visible
			return hasVisibleLeaf(node);
		}
		return "?";
	}

	@Override
	public void setValueAt(Object value, int row, int column) {
		if( column == 2 ) {
			DefaultTreeTableNode node = (DefaultTreeTableNode)getNodeAt(row);
			Object object = node.getUserObject();
			// The cast relies on column 2 being declared Boolean in getColumnClass.
			boolean isChecked = (Boolean)value;
			// The subtree and the node's own object both get the checked state.
			setSubtreeVisible(isChecked, node);
			if (object instanceof IfcRoot) {
				CadObject cadObject = applicationModelNode.getCadObjectModel().getCadObject((ClassInterface) object);
				if (cadObject==null) return;
				applicationModelNode.getVisibilityModel().setVisible(cadObject, isChecked, null);
			}
		}
	}
	
	/**
	 * Depth-first, and each row is refreshed after its own subtree has been updated.
	 */
	private void setSubtreeVisible(boolean visible, DefaultTreeTableNode rootNode) {
		for (int i=0; i< rootNode.getChildCount(); i++) {
			DefaultTreeTableNode node = (DefaultTreeTableNode)rootNode.getChildAt(i);
			Object object = node.getUserObject();
			if( object instanceof ClassInterface) {
				CadObject cadObject = applicationModelNode.getCadObjectModel().getCadObject((ClassInterface) object);
				if ( cadObject!=null ) applicationModelNode.getVisibilityModel().setVisible(cadObject, visible, null);
			}
			setSubtreeVisible(visible, node);
			updateRow(node);
		}
	}

	@Override
	public Class<?> getColumnClass(int column) {
		switch (column) {
		case 0:
			return String.class;
		case 1:
			return Integer.class;
		case 2:
			return Boolean.class;
		}
		return Object.class;
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		if( super.isCellEditable(row, column)) return true;
		if( column == 2) return true;	// visible - checkbox
		return false;
	}
	
	public void updateRow(TreeTableNode node) {
		int row = indexOf(node);
		// A node with a negative index has no row and is skipped.
		if (row>=0) fireRowsUpdated(row,row);
	}
}
