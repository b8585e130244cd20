/*
 * Collects mouse, wheel and key input into a pending forward distance and yaw angle in
 * processAWTEvents; integrateTransforms then applies both once to the view platform's transform
 * and clears them. Movement follows the view direction flattened onto the XY plane, so the eye's Z
 * never changes, and turning is about the world Z axis.
 */
package com.welvorix.gui.core.j3d.views.view3d;

import com.sun.j3d.utils.behaviors.vp.ViewPlatformAWTBehavior;

import java.awt.AWTEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

import javax.vecmath.Matrix3d;
import javax.vecmath.Vector3d;

/**
 * Walking through the model with Z up at the eye's height: dragging up and down or the up and down
 * keys and the wheel walk forward and back, dragging sideways or the left and right keys turn.
 */
public class WalkBehavior extends ViewPlatformAWTBehavior {

	private static final double STEP = 0.5;
	private static final double TURN = Math.toRadians(3);

	private double forward;
	private double yaw;
	private int lastX;
	private int lastY;

	public WalkBehavior(Ifc3DViewJ3D view) {
		super(view, MOUSE_LISTENER | MOUSE_MOTION_LISTENER | KEY_LISTENER | MOUSE_WHEEL_LISTENER);
	}

	@Override
	protected void processAWTEvents(AWTEvent[] events) {
		for (AWTEvent event : events) {
			if (event instanceof MouseWheelEvent)
				forward -= ((MouseWheelEvent) event).getWheelRotation() * STEP;
			else if (event instanceof MouseEvent) {
				MouseEvent e = (MouseEvent) event;
				if (e.getID() == MouseEvent.MOUSE_DRAGGED) {
					// Five pixels sideways turn by TURN (3°); ten pixels up walk STEP forward,
					// e.g. a 20-pixel upward drag adds 1.0.
					yaw -= (e.getX() - lastX) * TURN / 5;
					forward -= (e.getY() - lastY) * STEP / 10;
				}
				// Updated on every mouse event, so a drag is measured from the press or the last
				// move.
				lastX = e.getX();
				lastY = e.getY();
			} else if (event instanceof KeyEvent && event.getID() == KeyEvent.KEY_PRESSED) {
				int key = ((KeyEvent) event).getKeyCode();
				forward += key == KeyEvent.VK_UP ? STEP : key == KeyEvent.VK_DOWN ? -STEP : 0;
				yaw += key == KeyEvent.VK_LEFT ? TURN : key == KeyEvent.VK_RIGHT ? -TURN : 0;
			}
		}
		motion = forward != 0 || yaw != 0;
	}

	@Override
	protected void integrateTransforms() {
		targetTG.getTransform(targetTransform);
		Matrix3d rotation = new Matrix3d();
		Vector3d eye = new Vector3d();
		targetTransform.get(rotation, eye);
		// Minus the rotation's third column is the view direction; dropping Z keeps walking level.
		// Looking straight down leaves it zero, and only turning applies.
		Vector3d heading = new Vector3d(-rotation.m02, -rotation.m12, 0);
		if (heading.length() > 0) {
			heading.normalize();
			eye.scaleAdd(forward, heading, eye);
		}
		Matrix3d turn = new Matrix3d();
		turn.rotZ(yaw);
		turn.mul(rotation);
		targetTransform.set(turn, eye, 1);
		targetTG.setTransform(targetTransform);
		forward = 0;
		yaw = 0;
		motion = false;
	}
}
