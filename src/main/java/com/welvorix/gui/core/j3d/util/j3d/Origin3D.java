/*
 * Draws three coloured axis segments from a given point as one Shape3D under a Switch, which
 * setVisible and isVisible toggle and read.
 */
package com.welvorix.gui.core.j3d.util.j3d;

import javax.media.j3d.Appearance;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.LineArray;
import javax.media.j3d.LineAttributes;
import javax.media.j3d.Shape3D;
import javax.media.j3d.Switch;
import javax.vecmath.Color3f;
import javax.vecmath.Point3d;

/**
 * The coordinate axes at a point: X red, Y green, Z blue, each size metres long.
 */
public class Origin3D extends BranchGroup {

	private final Switch visibility = new Switch(Switch.CHILD_ALL);

	public Origin3D(Point3d position, double size) {
		// Without these capabilities the switch could not be read or changed once the group is
		// live.
		visibility.setCapability(Switch.ALLOW_SWITCH_READ);
		visibility.setCapability(Switch.ALLOW_SWITCH_WRITE);
		// Axes are size * 20 long; size 0.5 gives 10.
		double length = size * 20;
		// Six vertices form three separate segments, each vertex with its own RGB colour.
		LineArray axes = new LineArray(6, LineArray.COORDINATES | LineArray.COLOR_3);
		Color3f[] colors = { new Color3f(1, 0, 0), new Color3f(0, 0.7f, 0), new Color3f(0, 0, 1) };
		for (int i = 0; i < 3; i++) {
			Point3d end = new Point3d(position);
			end.x += i == 0 ? length : 0;
			end.y += i == 1 ? length : 0;
			end.z += i == 2 ? length : 0;
			// Axis i uses vertices 2i and 2i+1; e.g. i = 1 runs from position to position + (0,
			// length, 0) in green.
			axes.setCoordinate(2 * i, position);
			axes.setCoordinate(2 * i + 1, end);
			axes.setColor(2 * i, colors[i]);
			axes.setColor(2 * i + 1, colors[i]);
		}
		Appearance appearance = new Appearance();
		appearance.setLineAttributes(new LineAttributes(3f, LineAttributes.PATTERN_SOLID, true));
		visibility.addChild(new Shape3D(axes, appearance));
		addChild(visibility);
	}

	public void setVisible(boolean visible) {
		visibility.setWhichChild(visible ? Switch.CHILD_ALL : Switch.CHILD_NONE);
	}

	public boolean isVisible() {
		return visibility.getWhichChild() == Switch.CHILD_ALL;
	}
}
