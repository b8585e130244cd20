package com.welvorix.gui.core.model.cadobjectmodel;

import java.util.Collection;

/**
 * Told when CadObjects are added to or removed from a CadObjectModel.
 */
public interface CadObjectModelListener {

	void cadObjectsAdded(Collection<CadObject> cadObjects);

	void cadObjectsRemoved(Collection<CadObject> cadObjects);

	void rootBranchGroupChanged(CadObject root);
}
