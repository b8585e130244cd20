package com.welvorix.gui.ifc.views.quantitiesview;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;

import javax.swing.table.AbstractTableModel;

/**
 * The base quantities table: a row per object, its GUID, name and type, then a column per quantity
 * name found.
 */
public class QuantityTableModel extends AbstractTableModel {

	private static final long serialVersionUID = 1L;

	private final List<String> columns = new ArrayList<String>();
	private final List<String> guids = new ArrayList<String>();
	private final HashMap<String, HashMap<String, String>> quantities;

	public QuantityTableModel() {
		this(new HashMap<String, HashMap<String, String>>());
	}

	/** quantities: GUID to quantity name to value, with the entries Name and ObjectType. */
	public QuantityTableModel(HashMap<String, HashMap<String, String>> quantities) {
		this.quantities = quantities;
		TreeSet<String> names = new TreeSet<String>();
		for (HashMap<String, String> map : quantities.values())
			names.addAll(map.keySet());
		names.remove("Name");
		names.remove("ObjectType");
		columns.add("GUID");
		columns.add("Name");
		columns.add("ObjectType");
		columns.addAll(names);
		guids.addAll(new TreeSet<String>(quantities.keySet()));
	}

	public int getRowCount() {
		return guids.size();
	}

	public int getColumnCount() {
		return columns.size();
	}

	@Override
	public String getColumnName(int column) {
		return columns.get(column);
	}

	public Object getValueAt(int row, int column) {
		String guid = guids.get(row);
		return column == 0 ? guid : quantities.get(guid).get(columns.get(column));
	}
}
