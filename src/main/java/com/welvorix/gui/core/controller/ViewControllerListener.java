/*
 * Callbacks ViewController makes for its commands; each is skipped for the listener passed as that
 * command's updater. Implement every method, or extend ViewControllerAdapter.
 */
package com.welvorix.gui.core.controller;

import javax.media.j3d.Transform3D;
import javax.vecmath.Vector3d;

/**
 * Told of the ViewController's commands to the 3D view.
 */
public interface ViewControllerListener {

	void navigationModeChanged(ViewController.NavigationMode mode);

	void gridVisibilityChanged(boolean visible);

	void coordSystemVisibilityChanged(boolean show);

	void edgeViewStateChanged(boolean enabled);

	void wireframedViewStateChanged(boolean enabled);

	void transparentViewStateChanged(boolean enabled);

	void viewSet(ViewController.StandardView viewOrientation);

	void viewResetted();

	/** center is the view direction. */
	void flyTo(Vector3d eye, Vector3d center, Vector3d up);

	/**
	 * ViewController itself invokes neither of the two flyTo overloads that take a listener.
	 */
	void flyTo(Transform3D target, ViewControllerListener listener);

	void flyTo(Vector3d eye, double ax, double ay, double az, ViewControllerListener listener);

	/**
	 * deltaZ receives the distance given to ViewController.flyForward.
	 */
	void flyForward(double deltaZ);
}
