package com.welvorix.gui.core.util.filefilter;

/**
 * Zipped IFC files (*.ifczip, *.zip).
 */
public class IfcZipFileFilter extends ExtensionBasedFileFilter {

	public IfcZipFileFilter() {
		super("Zipped IFC file (*.ifczip, *.zip)", ".ifczip", ".zip");
	}
}
