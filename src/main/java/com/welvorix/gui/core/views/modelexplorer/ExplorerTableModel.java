/*
 * Supplies the model explorer's two columns from ExplorerNode rows, with the root row shown.
 * Column 0 renders the node's first object as text. Column 1 formats its second object:
 * collections show their size in brackets, and non-integer numbers go through one shared
 * locale-independent format.
 */
package com.welvorix.gui.core.views.modelexplorer;

import com.welvorix.gui.core.util.treetable.TreeTableModel;
import com.welvorix.step.core.ClassInterface;
import com.welvorix.step.core.DOUBLE;

import java.text.NumberFormat;
import java.util.Collection;
import java.util.Locale;

/**
 * The model explorer's rows: an object or attribute name, and its value.
 */
public class ExplorerTableModel extends TreeTableModel {

	private static final long serialVersionUID = 1L;

	protected NumberFormat nf = NumberFormat.getNumberInstance(Locale.ROOT);

	public ExplorerTableModel(ExplorerNode root) {
		super(root, new String[] { "Object/Attribute", "Value" }, true);
		// Six fraction digits and no grouping, so 1234.5678912 shows as 1234.567891 and large
		// values get no separators.
		nf.setMaximumFractionDigits(6);
		nf.setGroupingUsed(false);
	}

	@Override
	public Object getValueAt(int row, int column) {
		ExplorerNode node = (ExplorerNode) getNodeAt(row);
		if (column == 0)
			return toText(node.getObject1());
		// The root row has no parent, so it passes null as the parent object.
		Object parentObject = node.getParent() == null ? null : ((ExplorerNode) node.getParent()).getObject1();
		return getObject2Value(node, node.getObject2(), parentObject);
	}

	protected Object getObject2Value(ExplorerNode node, Object object, Object parentObject) {
		if (object instanceof Collection)
			return "[" + ((Collection<?>) object).size() + "]";
		if (object instanceof DOUBLE)
			return nf.format(((DOUBLE) object).value);
		// Integer values skip the format and fall through to toText, printing as plain toString,
		// while Long, Float and other numbers are formatted.
		if (object instanceof Number && !(object instanceof Integer))
			return nf.format(object);
		return toText(object);
	}

	private static String toText(Object object) {
		if (object == null)
			return "";
		if (object instanceof ClassInterface)
			return "#" + ((ClassInterface) object).getStepLineNumber() + " " + ((ClassInterface) object).getClassName();
		return object.toString();
	}
}
