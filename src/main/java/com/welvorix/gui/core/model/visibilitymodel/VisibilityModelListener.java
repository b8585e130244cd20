package com.welvorix.gui.core.model.visibilitymodel;

import com.welvorix.gui.core.model.cadobjectmodel.CadObject;

import java.util.Collection;

/**
 * Told when the VisibilityModel shows, hides or changes the transparency of CadObjects. alpha is the
 * opacity (1 is opaque), null when the transparency is reset.
 */
public interface VisibilityModelListener {

	void objectsVisibilityStateChanged(Collection<CadObject> objects, boolean visible);

	void objectsTransparencyStateChanged(Collection<CadObject> objects, Float alpha);
}
