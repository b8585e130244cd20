/*
 * Explorer table model that renders points and directions as a parenthesized, comma-separated list
 * of numbers formatted by the inherited nf formatter. For coordinates 1, 2 and 3 it yields "(x, y,
 * z)" with each value formatted. A null list yields "()". Every other object goes to the
 * superclass.
 */
package com.welvorix.gui.ifc.views.modelexplorer;

import com.welvorix.gui.core.views.modelexplorer.ExplorerNode;
import com.welvorix.gui.core.views.modelexplorer.ExplorerTableModel;
import com.welvorix.ifctoolbox.ifc.IfcCartesianPoint;
import com.welvorix.ifctoolbox.ifc.IfcDirection;

public class IfcExplorerTableModel extends ExplorerTableModel {

	public IfcExplorerTableModel(ExplorerNode root) {
		super(root);
	}

	protected Object getObject2Value(ExplorerNode node,
			Object object, Object parentObject) {
		if (object instanceof IfcCartesianPoint) {
			StringBuilder sb = new StringBuilder();
			sb.append("(");
			IfcCartesianPoint value = (IfcCartesianPoint) object;
			if (value.getCoordinates() != null) {
				for (int i = 0; i < value.getCoordinates().size(); i++) {
					if (i > 0)
						sb.append(", ");
					// Coordinates are measure objects, so getValue extracts the number.
					sb.append(nf.format(value.getCoordinates().get(i).getValue()));
				}
			}
			sb.append(")");
			return sb.toString();
		} else if (object instanceof IfcDirection) {
			StringBuilder sb = new StringBuilder();
			sb.append("(");
			IfcDirection value = (IfcDirection) object;
			if (value.getDirectionRatios() != null) {
				for (int i = 0; i < value.getDirectionRatios().size(); i++) {
					if (i > 0)
						sb.append(", ");
					// Ratios are read as raw DOUBLE, while coordinates go through
					// IfcLengthMeasure.
					sb.append(nf.format(value.getDirectionRatios().get(i).value));
				}
			}
			sb.append(")");
			return sb.toString();
		} else
			return super.getObject2Value(node, object, parentObject);
	}
}
