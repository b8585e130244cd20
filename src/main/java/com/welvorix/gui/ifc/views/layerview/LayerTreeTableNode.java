/*
 * Tree-table node wrapping a layer assignment, a layered item or any other value, with three
 * columns: a label, the child count, and an editable selected flag. Labels follow the form "Name
 * (#line)", falling back to the class name.
 */
package com.welvorix.gui.ifc.views.layerview;

import com.welvorix.gui.core.util.treetable.AbstractTreeTableNode;
import com.welvorix.ifctoolbox.ifc.IfcLayeredItem;
import com.welvorix.ifctoolbox.ifc.IfcPresentationLayerAssignment;
import com.welvorix.step.core.ClassInterface;

public class LayerTreeTableNode extends AbstractTreeTableNode {

	private Object value;
	/**
	 * Starts true and changes only through setValueAt on column 2.
	 */
	private boolean selected;

	public LayerTreeTableNode(Object value) {
		this.value = value;
		selected = true;
	}

	public Object getValueAt(int column) {
		switch (column) {
		case 0:
			if (value instanceof IfcPresentationLayerAssignment) {
				String result;
				IfcPresentationLayerAssignment ifcPresentationLayerAssignment = (IfcPresentationLayerAssignment) value;
				// A missing or blank name falls back to the class name, as in
				// "IfcPresentationLayerAssignment (#42)".
				if ((ifcPresentationLayerAssignment.getName() != null)
						&& (!ifcPresentationLayerAssignment.getName()
								.getDecodedValue().trim().equals("")))
					result = ifcPresentationLayerAssignment.getName()
							.getDecodedValue()
							+ " ("
							+ "#"
							+ ifcPresentationLayerAssignment
									.getStepLineNumber() + ")";
				else
					result = ifcPresentationLayerAssignment.getClassName()
							+ " ("
							+ "#"
							+ ifcPresentationLayerAssignment
									.getStepLineNumber() + ")";
				return result;
			} else if (value instanceof IfcLayeredItem) {
				IfcLayeredItem ifcLayeredItem = (IfcLayeredItem) value;
				return ifcLayeredItem.getClassName()
						+ " (" + "#"
						+ ((ClassInterface) ifcLayeredItem).getStepLineNumber() + ")";
			}
			// Values of other types are returned unchanged for the table to render.
			return value;
		case 1:
			// Leaves show an empty cell; inner nodes show how many children they have.
			if (isLeaf())
				return "";
			else
				return getChildCount();
		case 2:
			return selected;
		default:
			return "?";
		}
	}

	public void setValueAt(int column, Object value) {
		switch (column) {
		case 2:
			// Expects a Boolean; other columns are ignored.
			this.selected = ((Boolean) value).booleanValue();
		}
	}

	/**
	 * Only the selected column can be edited.
	 */
	public boolean isCellEditable(int column) {
		switch (column) {
		case 2:
			return true;
		default:
			return false;
		}
	}
}
