package com.welvorix.gui.ifc.views.typeview;

import com.welvorix.gui.core.model.applicationmodel.ApplicationModelNode;
import com.welvorix.gui.core.model.cadobjectmodel.CadObject;
import com.welvorix.gui.core.util.treetable.DefaultTreeTableNode;
import com.welvorix.gui.core.util.treetable.TreeTableModel;
import com.welvorix.gui.core.util.treetable.TreeTableNode;
import com.welvorix.ifctoolbox.ifc.IfcRoot;
import com.welvorix.ifctoolbox.ifc.IfcSpatialStructureElement;
import com.welvorix.step.core.ClassInterface;

/**
 * 
 * TreeTable model for the type view
 */
public class IfcTypeTableModel extends TreeTableModel{

	private ApplicationModelNode applicationModel;
	
	/**
	 * Constructor with default root node
	 * @param applicationModel Application model node
	 */
	public IfcTypeTableModel(ApplicationModelNode applicationModel){
		// With this default root the tree shows a single childless "no objects" node.
		this(applicationModel, new DefaultTreeTableNode("no objects"));
	}
	
	/**
	 * Constructor with root node
	 * @param applicationModel Application model node
	 * @param root Root node
	 */
	public IfcTypeTableModel(ApplicationModelNode applicationModel, TreeTableNode root){
		// The order of column names must match the column indices used in getValueAt, setValueAt
		// and getColumnClass.
		super(root, new String[]{"Type", "Number", "visible"}, false);	
		this.applicationModel = applicationModel;
	}

	
	/**
	 * Returns true if this node has one or more child with visible cad objects. 
	 * @param node TreeNode
	 * @return true, if this node or one of its children has a visible cad object
	 */
	private boolean isNodeVisible(DefaultTreeTableNode node){
		// A leaf is visible only if it has a CAD object that is visible, and a group is visible if
		// any descendant is. Because of the short-circuit, later children are not checked once one
		// is found.
		if(node.isLeaf()){
			Object object = node.getUserObject();
			if(object instanceof IfcRoot){
				IfcRoot stepObject = (IfcRoot)node.getUserObject();
				CadObject cadObject = applicationModel.getCadObjectModel().getCadObject(stepObject);
				if(cadObject == null) return false;
				return applicationModel.getVisibilityModel().isVisible(cadObject);
			}
			// Not an IfcRoot object
			else{
				return false;
			}
		}
		else{
			boolean ret = false;
			for(int i = 0; i < node.getChildCount(); i++){
				ret = ret || isNodeVisible((DefaultTreeTableNode)node.getChildAt(i));
			}
			return ret;
		}
	}
	
	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		DefaultTreeTableNode node = (DefaultTreeTableNode)getNodeAt(rowIndex);
		Object userObject = node.getUserObject();
		switch(columnIndex){
		case 0:
			if(userObject instanceof IfcRoot){
				IfcRoot o = (IfcRoot)node.getUserObject();
				String ret = "";
				// Label is the name, plus the long name for spatial elements, with the class name
				// used only when both are missing. It always ends with the STEP line number, e.g.
				// name "Wall 1" on line 123 gives "Wall 1 (#123)".
				if(o.getName() != null) ret += o.getName().getDecodedValue().trim() + " ";
				if(o instanceof IfcSpatialStructureElement && ((IfcSpatialStructureElement)o).getLongName() != null) ret += ((IfcSpatialStructureElement)o).getLongName().getDecodedValue().trim() + " ";
				if(ret.length() == 0)  ret += o.getClassName() + " ";
				ret += "(#" + o.getStepLineNumber() + ")";
				return ret;
			}
			return userObject.toString();
		case 1:
			// Groups show their child count and leaves stay blank.
			if(node.isLeaf()){
				return "";
			}
			else{
				return node.getChildCount();
			}
		case 2:
			return isNodeVisible(node);
		default:
			return "?";
		}
	}

	@Override
	public void setValueAt(Object value, int row, int column) {
		if(column == 2){
			DefaultTreeTableNode node = (DefaultTreeTableNode)getNodeAt(row);
			Object userObject = node.getUserObject();
			// A group row passes the new value to every descendant. An object row has no children,
			// so only the toggle below applies, which flips its current visibility regardless of
			// the value.
			setSubtreeVisible((Boolean)value, node);
			if(userObject instanceof IfcRoot){
				CadObject cadObject = applicationModel.getCadObjectModel().getCadObject((ClassInterface)userObject);
				if(cadObject != null){
					boolean visible = applicationModel.getVisibilityModel().isVisible(cadObject);
					applicationModel.getVisibilityModel().setVisible(cadObject, !visible, null);
				}
			}
		}
	}
	
	/**
	 * Sets the subtree node to (not) visible
	 * @param visible true, if the cad object should be visible
	 * @param node Subtree root node
	 */
	private void setSubtreeVisible(boolean visible, DefaultTreeTableNode node){
		// Only the descendants of node are changed, depth first, and each child row is refreshed.
		for(int i = 0; i < node.getChildCount(); i++){
			DefaultTreeTableNode childNode = (DefaultTreeTableNode)node.getChildAt(i);
			Object userObject = childNode.getUserObject();
			if(userObject instanceof ClassInterface){
				CadObject cadObject = applicationModel.getCadObjectModel().getCadObject((ClassInterface)childNode.getUserObject());
				if(cadObject != null){
					applicationModel.getVisibilityModel().setVisible(cadObject, visible, null);
				}
			}
			setSubtreeVisible(visible, childNode);
			updateRow(childNode);
		}
	}
	
	/**
	 * Return column class of the specified column
	 * @param columnIndex Specified column index
	 * @return Column class
	 */
	public Class<?> getColumnClass(int columnIndex) {
		switch(columnIndex){
		case 0:
			return String.class;
		case 1:
			return Integer.class;
		// Boolean here makes the visible column use the BooleanEditor set by the panel.
		case 2:
			return Boolean.class;
		}
		return Object.class;
	}

	/**
	 * Returns true, if the cell is editable
	 */
	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex){
		// The visible column is always editable, in addition to whatever the superclass allows.
		if(super.isCellEditable(rowIndex, columnIndex)) return true;
		else if(columnIndex == 2) return true;
		else return false;
	}
	
	/**
	 * Update row with specified node
	 * @param node Node to update
	 */
	public void updateRow(TreeTableNode node){
		int row = indexOf(node);
		// No event is fired when indexOf returns a negative row.
		if(row >= 0) fireRowsUpdated(row, row);
	}
	
}
