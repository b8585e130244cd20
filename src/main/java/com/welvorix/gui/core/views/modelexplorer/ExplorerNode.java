package com.welvorix.gui.core.views.modelexplorer;

import com.welvorix.gui.core.util.treetable.AbstractTreeTableNode;
import com.welvorix.step.core.ClassInterface;

/**
 * A node for the ExplorerTableModel.
 *
 */
public class ExplorerNode extends AbstractTreeTableNode implements Comparable<ExplorerNode> { 
	
	/**
	 * object1 is the first column (an attribute name or a ClassInterface object); object2 is the
	 * second column's value.
	 */
	private Object object1 = null;
	private Object object2 = null;
	
	/**
	 * Pseudo node constructor
	 */
	public ExplorerNode() {
	}
	
	/**
	 * Checks whether this is a pseudo node
	 * @return return true if it is an pseudo node
	 */
	public boolean isPseudoNode(){
		// Both values null marks a placeholder child. It makes a node expandable before its real
		// children exist, and nodeWillExpand replaces it.
		if ((object1 == null) && (object2 == null)){
			return true;
		}
		return false;
	}
	
	/**
	 * Create new entry that represents one line in the Model Explorer Tree.
	 * @param object1 Value for the first column.
	 * @param object2 Value for the second column.
	 */
	public ExplorerNode(Object object1, Object object2) {
		super();
		this.object1 = object1;
		this.object2 = object2;
	}

	/**
	 * @return the object1
	 */
	public Object getObject1() {
		return object1;
	}

	/**
	 * @param object1 to set
	 */
	public void setObject1(Object object1) {
		this.object1 = object1;
	}

	/**
	 * @return the object2
	 */
	public Object getObject2() {
		return object2;
	}

	/**
	 * @param object2 to set
	 */
	public void setObject2(Object object2) {
		this.object2 = object2;
	}

	/**
	 * ClassInterface objects are sorted by STEP line number, other elements alphabetically
	 * with inverse attributes after the normal ones.
	 */
	@Override
	public int compareTo(ExplorerNode o) {
		// Applies only when both first-column values are ClassInterface. A mixed pair falls
		// through to string comparison.
		if ((object1 instanceof ClassInterface) && (o.object1 instanceof ClassInterface)){
			Integer one = ((ClassInterface) this.object1).getStepLineNumber();
			Integer two = ((ClassInterface) o.object1).getStepLineNumber();
			// Objects of two models can share a line number; like equal names below, they fall
			// back to hash codes so that a TreeSet keeps both.
			if (!one.equals(two))
				return one.compareTo(two);
			return ((Integer)this.hashCode()).compareTo(o.hashCode());
		}
		// object1 must be non-null here, or toString throws a NullPointerException.
		String ownNodeString = object1.toString();
		String cmpNodeString = o.object1.toString();
		boolean ownEndsWithInverse = ownNodeString.endsWith("_Inverse");
		boolean cmpEndsWithInverse = cmpNodeString.endsWith("_Inverse");
		// For example "Name" sorts before "Address_Inverse" even though 'A' < 'N'.
		if (ownEndsWithInverse && !cmpEndsWithInverse){
			// first normal, then inverse
			return 1;
		}
		if (!ownEndsWithInverse && cmpEndsWithInverse){
			// first normal, then inverse
			return -1;
		}
		// Returning 0 would make a TreeSet treat the two nodes as duplicates and keep only one.
		// The hash code fallback keeps both.
		if (!ownNodeString.equals(cmpNodeString)){
			return ownNodeString.compareTo(cmpNodeString);
		}else{
			// Equal names: fall back to hash codes
			return ((Integer)this.hashCode()).compareTo(o.hashCode());
		}
	}

	/**
	 * Empty method signature
	 * @param column not used column number
	 * @return return null
	 */
	public Object getValueAt(int column) {
		return null;
	}

	/**
	 * Empty method signature
	 * @param column not used column number
	 * @param value not used value
	 */
	public void setValueAt(int column, Object value) {
		// unused
	}
	
}
