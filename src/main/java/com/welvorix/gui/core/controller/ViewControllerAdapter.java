/*
 * Empty ViewControllerListener: every method does nothing, so a listener can extend it and
 * override only the events it needs; registering it unchanged with ViewController has no visible
 * effect.
 */
package com.welvorix.gui.core.controller;

import javax.media.j3d.Transform3D;
import javax.vecmath.Vector3d;

/**
 * A ViewControllerListener that does nothing, to override in part.
 */
public class ViewControllerAdapter implements ViewControllerListener {

	public void navigationModeChanged(ViewController.NavigationMode mode) {
	}

	public void gridVisibilityChanged(boolean visible) {
	}

	public void coordSystemVisibilityChanged(boolean show) {
	}

	public void edgeViewStateChanged(boolean enabled) {
	}

	public void wireframedViewStateChanged(boolean enabled) {
	}

	public void transparentViewStateChanged(boolean enabled) {
	}

	public void viewSet(ViewController.StandardView viewOrientation) {
	}

	public void viewResetted() {
	}

	public void flyTo(Vector3d eye, Vector3d center, Vector3d up) {
	}

	/**
	 * ViewController.flyTo calls only the three-vector overload; this one and the next do nothing
	 * here as well.
	 */
	public void flyTo(Transform3D target, ViewControllerListener listener) {
	}

	public void flyTo(Vector3d eye, double ax, double ay, double az, ViewControllerListener listener) {
	}

	public void flyForward(double deltaZ) {
	}
}
