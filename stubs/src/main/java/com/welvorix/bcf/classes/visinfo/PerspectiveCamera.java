// Stand-in for the maker's BCF library (not available): the camera of a BCF viewpoint; the direction
// is a view direction, not a target point.
package com.welvorix.bcf.classes.visinfo;

import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

public class PerspectiveCamera {

	private final Point3d viewPoint;
	private final Vector3d direction;
	private final Vector3d upVector;

	public PerspectiveCamera(Point3d viewPoint, Vector3d direction, Vector3d upVector) {
		this.viewPoint = viewPoint;
		this.direction = direction;
		this.upVector = upVector;
	}

	public Point3d getCameraViewPoint() {
		return viewPoint;
	}

	public Vector3d getCameraDirection() {
		return direction;
	}

	public Vector3d getCameraUpVector() {
		return upVector;
	}
}
