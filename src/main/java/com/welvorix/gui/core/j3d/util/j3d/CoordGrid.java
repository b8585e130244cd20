package com.welvorix.gui.core.j3d.util.j3d;

import javax.media.j3d.BranchGroup;
import javax.media.j3d.Switch;
import javax.media.j3d.TransformGroup;
import javax.vecmath.Color3f;

/**
 * A grid of GridLines in one plane around its origin, that can be rebuilt and hidden while live.
 */
public class CoordGrid extends TransformGroup {

	private final Switch visibility = new Switch(Switch.CHILD_ALL);

	public CoordGrid(double step, double xExtent, double yExtent, double zExtent, int plane) {
		setCapability(ALLOW_TRANSFORM_WRITE);
		visibility.setCapability(Switch.ALLOW_SWITCH_READ);
		visibility.setCapability(Switch.ALLOW_SWITCH_WRITE);
		visibility.setCapability(Switch.ALLOW_CHILDREN_WRITE);
		visibility.setCapability(Switch.ALLOW_CHILDREN_EXTEND);
		addChild(visibility);
		setParameters(step, xExtent, yExtent, zExtent, plane);
	}

	/** Replaces the lines: spacing step, from -extent to +extent in the plane (GridLines.PLANE_XY...). */
	public void setParameters(double step, double xExtent, double yExtent, double zExtent, int plane) {
		BranchGroup lines = new BranchGroup();
		lines.setCapability(BranchGroup.ALLOW_DETACH);
		lines.addChild(new GridLines(step, xExtent, yExtent, zExtent, plane, new Color3f(0.6f, 0.6f, 0.6f), 0.5f));
		visibility.removeAllChildren();
		visibility.addChild(lines);
	}

	public void setVisible(boolean visible) {
		visibility.setWhichChild(visible ? Switch.CHILD_ALL : Switch.CHILD_NONE);
	}

	public boolean isVisible() {
		return visibility.getWhichChild() == Switch.CHILD_ALL;
	}
}
