package com.welvorix.gui.core.util.filefilter;

/**
 * IFC STEP files (*.ifc).
 */
public class IfcStepFileFilter extends ExtensionBasedFileFilter {

	public IfcStepFileFilter() {
		super("IFC file (*.ifc)", ".ifc");
	}
}
