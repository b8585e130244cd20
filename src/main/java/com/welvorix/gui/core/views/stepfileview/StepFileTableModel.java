/*
 * Holds the rows that the STEP panel shows: the file description, file name and file schema first,
 * then every entity instance in ascending order of its instance name. Each row's text is its
 * object's STEP line, and the model also keeps the set of row indices whose objects are selected,
 * with lookups of the nearest selected row above or below a given row.
 */
package com.welvorix.gui.core.views.stepfileview;

import com.welvorix.gui.core.model.applicationmodel.ApplicationModelNode;
import com.welvorix.step.core.ClassInterface;
import com.welvorix.step.header.File_Description;
import com.welvorix.step.header.File_Name;
import com.welvorix.step.header.File_Schema;

import java.util.ArrayList;
import java.util.Collection;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.swing.table.DefaultTableModel;

public class StepFileTableModel extends DefaultTableModel
{
	private static final long serialVersionUID = 1L;
	private TreeMap<Integer, ClassInterface> objectsByInstanceName;
	private ArrayList<ClassInterface> rowObjects;
	/**
	 * Row indices whose objects are selected; sorted so that the next and previous lookups are
	 * plain set queries.
	 */
	private TreeSet<Integer> selectedRows;
	
	public StepFileTableModel(ApplicationModelNode objectModelNode)
	{
		objectsByInstanceName = objectModelNode.getStepModel().getObjectsSortedByEntityInstanceName();
		// Room for all entity instances plus the three header rows at indices 0 to 2.
		rowObjects = new ArrayList<ClassInterface>(objectsByInstanceName.values().size()+3);
		rowObjects.add(objectModelNode.getStepModel().getFile_Description());
		rowObjects.add(objectModelNode.getStepModel().getFile_Name());
		rowObjects.add(objectModelNode.getStepModel().getFile_Schema());
		// The map is sorted by instance name, so entity rows start at index 3 in that order.
		rowObjects.addAll(objectsByInstanceName.values());
		selectedRows = new TreeSet<Integer>();
	}

	public ClassInterface getIfcObject(int rowIndex)
	{
		return rowObjects.get(rowIndex);
	}

	public SortedSet<Integer> getSelectedRows()
	{
		// Returns the model's own set, so changes made through objectsSelected are visible to any
		// caller holding it.
		return selectedRows;
	}
	
	public boolean isSelectedRow(int rowIndex)
	{
		return selectedRows.contains(rowIndex);
	}

	public Integer getRow(ClassInterface ifcObject)
	{
		// Returns -1 when the object is not in any row.
		return rowObjects.indexOf(ifcObject);
	}

	public Integer getRowOfNextSelectedIfcObject(int row)
	{
		// Strictly after row, or null when none follows, e.g. with selected rows {3, 8, 15} and
		// row 8 this gives 15, and with row 15 null; the previous lookup from 8 gives 3.
		return selectedRows.higher(row);
	}
	
	public Integer getRowOfPreviousSelectedIfcObject(int row)
	{
		return selectedRows.lower(row);
	}

	public int getColumnCount()
	{
		return 1;
	}
	
	public int getRowCount()
	{
		// Guards against rowObjects being null, which it is until this class's constructor assigns
		// it.
		return ((rowObjects != null) ? rowObjects.size() : 0);
	}
	
	public Object getValueAt(int rowIndex, int columnIndex)
	{
		if(columnIndex > 0)
			return null;
		if(rowIndex >= rowObjects.size())
			return null;
		ClassInterface ifcObject = rowObjects.get(rowIndex);
		if(ifcObject == null)
			return null;

		// File_Description, File_Name and File_Schema are no Entity Instances
		if(ifcObject instanceof File_Description || ifcObject instanceof File_Name || ifcObject instanceof File_Schema)
			return ifcObject.getStepLine().split("=")[1].trim();
		else
			return ifcObject.getStepLine();
	}

	public Class<?> getColumnClass(int columnIndex)
	{
		switch(columnIndex)
		{
			case 0:
				return String.class;
			default:
				return Object.class;
		}
	}

	public boolean isCellEditable(int rowIndex, int columnIndex)
	{
		return false;
	}

	public void objectsSelected(Collection<Object> objects, boolean select)
	{
		for(Object o : objects)
		{
			// Objects without a row are ignored, and adding a row already present or removing one
			// that is absent changes nothing.
			if(rowObjects.contains(o))
			{
				int row = rowObjects.indexOf(o);
				if(select)
					selectedRows.add(row);
				else
					selectedRows.remove(row);
			}
		}
	}
}
