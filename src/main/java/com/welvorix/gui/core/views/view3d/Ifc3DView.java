package com.welvorix.gui.core.views.view3d;

import java.awt.image.BufferedImage;

/**
 * The 3D view of the models.
 */
public interface Ifc3DView {

	/** The image the view shows now. */
	BufferedImage createSnapshot();

	CameraAnimation getCameraAnimation();

	RotationPointManager getRotationPointManager();
}
