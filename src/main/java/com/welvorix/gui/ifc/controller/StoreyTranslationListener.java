package com.welvorix.gui.ifc.controller;

import com.welvorix.ifctoolbox.ifc.IfcBuildingStorey;

/**
 * Told by the StoreyTranslationController when storeys are moved apart.
 */
public interface StoreyTranslationListener {

	void storeyTranslationChanged(StoreyTranslation storeyTranslation);

	void storeyTranslationOnGoing(IfcBuildingStorey storey);

	void storeyTranslationFinished(IfcBuildingStorey storey);
}
