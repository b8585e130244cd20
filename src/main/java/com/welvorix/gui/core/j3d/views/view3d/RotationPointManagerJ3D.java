/*
 * Keeps the orbit's rotation centre and a red marker sphere at it: setRotationCenter stores the
 * point, moves the marker there and hands the point to the OrbitBehavior, while a Switch shows or
 * hides the marker.
 */
package com.welvorix.gui.core.j3d.views.view3d;

import com.sun.j3d.utils.geometry.Sphere;
import com.sun.j3d.utils.universe.SimpleUniverse;
import com.welvorix.gui.core.j3d.util.j3d.AppearanceLoaderJ3D;
import com.welvorix.gui.core.views.view3d.RotationPointManager;

import java.awt.Color;

import javax.media.j3d.BranchGroup;
import javax.media.j3d.Switch;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

/**
 * The point the orbit turns around, with a small marker there, hidden at first.
 */
public class RotationPointManagerJ3D extends BranchGroup implements RotationPointManager {

	private final OrbitBehavior orbit;
	/**
	 * Starts at CHILD_NONE, so the marker is hidden until setRotationPointVisible(true).
	 */
	private final Switch visibility = new Switch(Switch.CHILD_NONE);
	private final TransformGroup marker = new TransformGroup();
	/**
	 * Private copy: the setter copies values in and the getter returns a new Point3d, so callers
	 * never share this object.
	 */
	private final Point3d rotationCenter = new Point3d();

	public RotationPointManagerJ3D(Ifc3DViewJ3D view, SimpleUniverse universe, OrbitBehavior orbit) {
		this.orbit = orbit;
		visibility.setCapability(Switch.ALLOW_SWITCH_READ);
		visibility.setCapability(Switch.ALLOW_SWITCH_WRITE);
		// Needed to move the marker after the group is live.
		marker.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
		marker.addChild(new Sphere(0.05f, AppearanceLoaderJ3D.createAppearance(Color.RED, 1f)));
		visibility.addChild(marker);
		addChild(visibility);
	}

	public void setRotationPointVisible(boolean visible) {
		visibility.setWhichChild(visible ? Switch.CHILD_ALL : Switch.CHILD_NONE);
	}

	public boolean isRotationPointVisible() {
		return visibility.getWhichChild() == Switch.CHILD_ALL;
	}

	public Point3d getRotationCenter() {
		return new Point3d(rotationCenter);
	}

	public void setRotationCenter(Point3d p) {
		rotationCenter.set(p);
		Transform3D t = new Transform3D();
		t.setTranslation(new Vector3d(p));
		marker.setTransform(t);
		// A fresh copy goes to the orbit too, so it shares no object with the caller.
		orbit.setRotationCenter(new Point3d(p));
	}
}
