package com.welvorix.gui.core.model.selectionmodel;

import java.util.Collection;

/**
 * Told which objects of its class were selected (selected true) or deselected (false).
 */
public interface SelectionModelListener {

	void objectsSelected(Collection<Object> objects, boolean selected);
}
