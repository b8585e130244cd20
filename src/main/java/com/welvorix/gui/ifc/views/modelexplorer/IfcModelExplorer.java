/*
 * Model explorer whose only change is to supply IfcExplorerTableModel, so points and directions
 * show as number tuples.
 */
package com.welvorix.gui.ifc.views.modelexplorer;

import com.welvorix.gui.core.views.modelexplorer.ExplorerNode;
import com.welvorix.gui.core.views.modelexplorer.ExplorerTableModel;
import com.welvorix.gui.core.views.modelexplorer.ModelExplorer;

public class IfcModelExplorer extends ModelExplorer {

	private static final long serialVersionUID = 1L;

	protected ExplorerTableModel createModel(ExplorerNode root) {
		return new IfcExplorerTableModel(root);
	}
}
