package com.welvorix.gui.core.j3d.views.view3d;

/**
 * A view whose edge model is computed by WireFramedShapeCreator; told when that is given up.
 */
public interface WireFramedCanvas {

	void initWireFramedModelCancelled();
}
