package com.welvorix.gui.core.util.filefilter;

/**
 * All IFC files the program reads (*.ifc, *.ifczip, *.zip).
 */
public class AllSupportedIfcFileFilter extends ExtensionBasedFileFilter {

	public AllSupportedIfcFileFilter() {
		super("All IFC files (*.ifc, *.ifczip, *.zip)", ".ifc", ".ifczip", ".zip");
	}
}
