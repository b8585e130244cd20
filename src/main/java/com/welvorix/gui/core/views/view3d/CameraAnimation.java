package com.welvorix.gui.core.views.view3d;

import javax.vecmath.Vector3d;

/**
 * The camera of a 3D view.
 */
public interface CameraAnimation {

	/** Fills eye, view direction and up vector with the current camera. */
	void getCurrentCameraView(Vector3d eye, Vector3d center, Vector3d up);
}
