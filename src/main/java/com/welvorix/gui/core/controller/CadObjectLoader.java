package com.welvorix.gui.core.controller;

import com.welvorix.gui.core.model.cadobjectmodel.CadObject;
import com.welvorix.loader3d.core.CadTreeNode;

import java.util.List;

/**
 * Turns a loaded tree into CadObjects: fills the list, parent first, and returns the root.
 */
public interface CadObjectLoader {

	CadObject loadCadObjects(CadTreeNode rootNode, List<CadObject> visibleCadObjects);
}
